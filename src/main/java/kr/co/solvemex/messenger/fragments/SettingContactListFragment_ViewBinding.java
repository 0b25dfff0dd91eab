/*
 * Binds the two status labels of the contact-list settings layout into
 * SettingContactListFragment's TextView fields, throwing if either id is missing or not a
 * TextView; unbind does nothing.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class SettingContactListFragment_ViewBinding implements Unbinder {
    public SettingContactListFragment_ViewBinding(SettingContactListFragment target, View view) {
        target.showProfileImageText = Utils.findRequiredViewAsType(view, R.id.showProfileImageText, "field 'showProfileImageText'", TextView.class);
        target.showPositionText = Utils.findRequiredViewAsType(view, R.id.showPositionText, "field 'showPositionText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
