/*
 * Binds the activity's webView field to the view with id officeMail under the given root; the
 * lookup fails if that id is missing or is not a WebView, and unbind does nothing, so the field
 * keeps its view.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class OfficePasswordChangeWebViewActivity_ViewBinding implements Unbinder {
    public OfficePasswordChangeWebViewActivity_ViewBinding(OfficePasswordChangeWebViewActivity target, View source) {
        target.webView = Utils.findRequiredViewAsType(source, R.id.officeMail, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
    }
}
