/*
 * Shows a fixed agreement page inside the fragment's WebView, with JavaScript enabled and UTF-8 as
 * the default text encoding, and sets the host activity's toolbar title.
 */
package kr.co.solvemex.messenger.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.utils.Utility;

public class PersonalInfoFragment extends BaseFragment {
    @BindView(R.id.webview)
    WebView webview;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host layout must contain barTitleText; if findViewById finds nothing, setText throws
        // on null.
        TextView barTitleText = getActivity().findViewById(R.id.barTitleText);
        barTitleText.setText(R.string.drawer_menu_personal_info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        ButterKnife.bind(this, view);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // A bare WebViewClient keeps link taps loading inside this WebView rather than handing
        // them to another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl("https://www.service.example/agreement/index?num=3");
        // Dark styling is applied after the load call; requireActivity throws if the fragment is
        // not attached.
        Utility.applyWebViewDarkMode(requireActivity(), webview);

        return view;
    }
}
