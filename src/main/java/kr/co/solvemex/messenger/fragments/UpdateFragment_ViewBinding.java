/*
 * Binds the current-version label, the update button and the latest-version label of the update
 * layout into UpdateFragment's fields, throwing on a missing id or wrong type; unbind clears
 * nothing.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class UpdateFragment_ViewBinding implements Unbinder {
    public UpdateFragment_ViewBinding(UpdateFragment target, View view) {
        target.currentVersion = Utils.findRequiredViewAsType(view, R.id.currentVersion, "field 'currentVersion'", TextView.class);
        target.updateBtn = Utils.findRequiredView(view, R.id.updateBtn, "field 'updateBtn'");
        target.recentlyVersion = Utils.findRequiredViewAsType(view, R.id.recentlyVersion, "field 'recentlyVersion'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
