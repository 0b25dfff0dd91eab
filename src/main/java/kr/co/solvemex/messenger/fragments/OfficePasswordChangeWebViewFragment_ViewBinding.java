/*
 * Fills OfficePasswordChangeWebViewFragment's WebView field from the root view by the newWebView
 * id, using a required, type-checked lookup; unbind does nothing.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class OfficePasswordChangeWebViewFragment_ViewBinding implements Unbinder {
    public OfficePasswordChangeWebViewFragment_ViewBinding(final OfficePasswordChangeWebViewFragment target, View source) {
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.newWebView, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind() {
    }
}
