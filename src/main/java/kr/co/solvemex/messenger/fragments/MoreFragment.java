/*
 * Shows the "more" menu with the user's profile photo and entries for profile, notices, settings
 * and two other apps. onResume finds the current user's URL in the activity's map of profile image
 * URLs and, if it is there, stores it on the account and redraws the photo on the UI thread.
 * onClick sends each entry to its target: an activity, PrefsFragment inside MainActivity, a web
 * page, or an app or its store page.
 */
package kr.co.solvemex.messenger.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.concurrent.ConcurrentHashMap;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.BaseActivity;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.activities.MyProfileActivity;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.iv_my_photo)
    CircularNetworkImageView mMyPhoto;

    public MoreFragment() {
        super();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_more, container, false);
        ButterKnife.bind(this, root);

        root.findViewById(R.id.rl_my_profile).setOnClickListener(this);
        root.findViewById(R.id.ll_notice).setOnClickListener(this);
        root.findViewById(R.id.ll_setting).setOnClickListener(this);
        root.findViewById(R.id.officeLinearLayout).setOnClickListener(this);
        root.findViewById(R.id.ll_cehckon).setOnClickListener(this);

        // Shown until a profile image is loaded, and kept when none is.
        mMyPhoto.setDefaultImageResId(R.drawable.img_member);
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The host must be a BaseActivity; a null map leaves the photo as it is.
        ConcurrentHashMap<Long, String> imageUrls = ((BaseActivity) activity).getProfileImageUrls();
        if (imageUrls == null) {
            return;
        }

        // Scans the map for the current user's id and stops at the first match.
        for (Long id : imageUrls.keySet()) {
            if (id == account.getUserSeq()) {
                String profileImageUrl = imageUrls.get(id);
                account.setProfileImageUrl(profileImageUrl);
                refreshProfileImage();
                break;
            }
        }
    }

    public final void refreshProfileImage() {
        if (account == null) {
            return;
        }

        // Posts the redraw to the UI thread, so it also works when called from a background
        // thread.
        activity.runOnUiThread(new ActionRunnable(2, this));
    }

    @Override
    public final void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_my_profile:
                Intent myProfileIntent = new Intent(activity, MyProfileActivity.class);
                startActivity(myProfileIntent);
                break;
            case R.id.ll_cehckon:
                openOrInstallApp("com.example.commutecheck");
                break;
            case R.id.ll_setting:
                // Settings only works when the host is a MainActivity.
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.showFragment(new PrefsFragment());
                mainActivity.showSubToolBar();
                break;
            case R.id.ll_notice:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.messenger.example/cs/notice"));
                startActivity(intent);
                break;
            case R.id.officeLinearLayout:
                openOrInstallApp("com.example.office");
                break;
        }
    }

    // Opens the installed app, or its store page when it is not installed
    private void openOrInstallApp(String packageName) {
        PackageManager manager = activity.getPackageManager();
        Intent intent = manager.getLaunchIntentForPackage(packageName);

        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity; a market: URI then opens its store page.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        startActivity(intent);
    }
}
