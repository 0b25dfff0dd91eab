/*
 * Binds the single WebView of the personal-info layout into the fragment's field, throwing if the
 * id is missing or not a WebView; unbind clears nothing.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class PersonalInfoFragment_ViewBinding implements Unbinder {
    public PersonalInfoFragment_ViewBinding(PersonalInfoFragment target, View view) {
        target.webview = Utils.findRequiredViewAsType(view, R.id.webview, "field 'webview'", WebView.class);
    }

    @Override
    public void unbind() {
    }
}
