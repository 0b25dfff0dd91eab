package kr.co.solvemex.messenger.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import kr.co.solvemex.messenger.fragments.OfficePasswordChangeWebViewFragment;

/**
 * Shows the office password-change page, started from the login screen. The URL comes in the
 * CHANGE_PASSWD_URL_BUNDLE extra and is handed on as the arguments of
 * OfficePasswordChangeWebViewFragment, which loads it and finishes this screen when the page
 * reports "closed".
 */
public class OfficePasswordChangeWebViewActivity extends FragmentActivity {

    // The field OfficePasswordChangeWebViewActivity_ViewBinding fills from the view officeMail.
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            OfficePasswordChangeWebViewFragment fragment = new OfficePasswordChangeWebViewFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }
}
