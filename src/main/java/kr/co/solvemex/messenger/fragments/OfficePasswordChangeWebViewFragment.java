/*
 * Shows a password-change web page in a WebView and closes the hosting activity when the page
 * reports that it is done. onActivityCreated runs the setup in a fixed order: keyboard resize
 * mode, WebView settings, the clients from setupWebView, then the load from the
 * "CHANGE_PASSWD_URL_BUNDLE" argument. The page calls back through the WebViewInterface bridge,
 * where a "closed" command removes the fragment and finishes the activity. Script alerts and
 * confirms are shown as native dialogs. An about:blank page makes the stored URL reload with
 * history cleared.
 */
package kr.co.solvemex.messenger.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.networks.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficePasswordChangeWebViewFragment extends Fragment {

    /**
     * Set when about:blank has just finished and the stored URL is being reloaded; the next
     * finished page clears history once and resets it.
     */
    private boolean blankPageShown;
    /**
     * Reset to false on each load of the password URL; the blank-page history clearing runs only
     * while it is false.
     */
    private boolean loadFinished;
    /**
     * Kept so the about:blank handler can reload it; null until the first load.
     */
    private String changePasswordUrl;

    public OfficePasswordChangeWebViewFragment() {
        // Required empty public constructor
    }

    @BindView(R.id.newWebView)
    WebView mWebView;

    /**
     * Does nothing when isAdded() returns false. The URL is kept in a field so the about:blank handler
     * can load it again.
     */
    public void loadChangePasswordUrl() {
        boolean available = isAdded();

        if (!available) return;

        // The fragment must have been given arguments; with no argument bundle, the next line
        // throws.
        Bundle bundle = getArguments();

        changePasswordUrl = WebService.applyServerHost(bundle.getString("CHANGE_PASSWD_URL_BUNDLE"));
        mWebView.loadUrl(changePasswordUrl);
        loadFinished = false;
        blankPageShown = false;
    }

    public void setupWebView() {
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After a reload triggered by about:blank, the page that finishes next clears
                // history again, so back cannot return to the blank page. Resetting the flag makes
                // this happen once per blank page.
                if (blankPageShown && !loadFinished) {
                    mWebView.clearHistory();
                    blankPageShown = false;
                }
                // Runs after the block above, so a blank page sets the flag again and reloads the
                // stored URL instead of staying empty.
                if (url.equals("about:blank")) {
                    mWebView.clearHistory();
                    blankPageShown = true;
                    mWebView.loadUrl(changePasswordUrl);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation, link clicks included, is loaded in this same WebView.
                // Returning true stops the URL from being handed to another app.
                mWebView.loadUrl(url);
                return true;
            }

        });
        // The bridge is registered only on API 17 and up; on older devices the page has no
        // WebViewInterface object to call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(new WebViewInterface(), "WebViewInterface");
        }

        // Set web chrome client
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {

                // If building or showing the dialog throws a NullPointerException, it is only
                // logged, and true is still returned.
                try {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.app_name)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            result.confirm();
                                        }
                                    })
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(true)
                        .setOnCancelListener(dialog -> result.cancel())
                        .create()
                        .show();

                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    public class WebViewInterface {
        @JavascriptInterface
        public void logEvent(String eventName, String param) {


            try {
                JSONObject jsonobject = new JSONObject(param);
                String command = jsonobject.optString("command", "");
                if (command.equals("closed")) {
                    // Fragment work runs on the UI thread; the host is kept, as the removed fragment loses it.
                    final FragmentActivity host = getActivity();
                    // If the fragment is already detached when the page calls in, the activity is
                    // null and the call ends without closing anything.
                    if (host == null) return;
                    host.runOnUiThread(() -> {
                    FragmentManager fm = host.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(OfficePasswordChangeWebViewFragment.this);
                    transaction.commit();
                    // Runs the removal right away, so the fragment is gone before finish tears
                    // down the activity.
                    fm.executePendingTransactions();

                    host.finish();
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the window to adjust-nothing before super. onActivityCreated sets adjust-resize.
     */
    @Override
    public void onDestroyView() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_office_password_change_web_view, container, false);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resize mode lets the keyboard shrink the page area instead of covering it; onDestroyView
        // switches the window back.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        if (getResources() != null) {
            // 화면의 글자 크기 %를 웹뷰의 글자 크기 %로 적용
            int textZoomValue = (int) (getResources().getConfiguration().fontScale * 100);
            webSettings.setTextZoom(textZoomValue);
            // The zoom is capped: a font scale of 1.0 gives 100, while 1.5 gives 150, which is
            // then replaced by 130.
            if (textZoomValue > 130) {
                webSettings.setTextZoom(130);
            }
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);

        // The clients must be installed before the load below; otherwise the first page would
        // finish without the about:blank handling and the dialogs.
        setupWebView();

        loadChangePasswordUrl();
    }
}
