/*
 * Shows the installed version name and fetches the latest version information from the version
 * URL. It then hands the parsed result to UpdateCheckRunnable on the UI thread. The success and
 * error callbacks both end in handleVersionResponse, the error callback passing null. The update
 * button opens the store listing for this app's package id through a market URI.
 */
package kr.co.solvemex.messenger.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.networks.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.currentVersion)
    TextView currentVersion;
    @BindView(R.id.updateBtn)
    View updateBtn;
    @BindView(R.id.recentlyVersion)
    TextView recentlyVersion;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final FragmentActivity activity = this.activity;
        View searchBtn = activity.findViewById(R.id.barSearchBtn);
        searchBtn.setVisibility(View.INVISIBLE);

        TextView barTitleText = activity.findViewById(R.id.barTitleText);
        barTitleText.setText(R.string.title_prefs_update);
        String versionName;
        // A failed lookup of this app's own package is logged, and the label falls back to 1.0.0
        // instead of staying blank.
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        currentVersion.setText(versionName);

        // The request starts only after the current version is shown, so that label is filled even
        // if the network call fails.
        WebService.get(WebService.getVersionUrl(), new WebService.SolvemexNetworkListener() {
            @Override
            public void onSuccess(String response) {
                handleVersionResponse(response);
            }
            @Override
            public void onError(int statusCode, String errorString) {
                handleVersionResponse(null);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update, container, false);
        ButterKnife.bind(this, view);
        updateBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.updateBtn:
                String appId = getActivity().getPackageName();
                Intent intent =
                    new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appId));
                activity.startActivity(intent);
                break;
        }
    }

    public static final int DEFAULT_VERSION_CODE = 0;
    /**
     * Parses response into a trimmed version name and a version code; values that are not parsed
     * keep null and DEFAULT_VERSION_CODE. Example: JSON with version " 2.1 " but no max_appversion
     * gives name "2.1" and code 0, because getInt throws after the name was already set.
     */
    private void handleVersionResponse(String response) {
        int versionCode = DEFAULT_VERSION_CODE;
        String remoteVersionName = null;
        // a failed request passes null; keep the defaults then
        if (response != null) {
            try {
                JSONObject jsonResult = new JSONObject(response);
                remoteVersionName = jsonResult.getString("version");
                if (remoteVersionName != null) {
                    remoteVersionName = remoteVersionName.trim();
                }
                versionCode = jsonResult.getInt("max_appversion");
            } catch (JSONException e) {
            }
        }

        // Posting to the UI thread lets this run from any callback thread; the runnable receives
        // this fragment along with the parsed values.
        activity.runOnUiThread(new UpdateCheckRunnable(this, remoteVersionName, versionCode));
    }
}
