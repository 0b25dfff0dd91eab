/*
 * Fills the update screen from a latest version name and a minimum version code. run shows the
 * higher of the installed and latest version names, compared part by part with compareVersions. It
 * enables the update button only when the minimum code is above the installed code, and otherwise
 * gives the button a disabled colour.
 */
package kr.co.solvemex.messenger.fragments;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;


import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.SolvemexApp;

public final class UpdateCheckRunnable implements Runnable {
    public final kr.co.solvemex.messenger.fragments.UpdateFragment fragment;
    public final int minVersionCode;
    public final String latestVersion;

    public UpdateCheckRunnable(kr.co.solvemex.messenger.fragments.UpdateFragment fragment, String latestVersion, int minVersionCode) {
        this.fragment = fragment;
        this.latestVersion = latestVersion;
        this.minVersionCode = minVersionCode;
    }

    @Override
    public final void run() {
        int defaultVersionCode = UpdateFragment.DEFAULT_VERSION_CODE;
        kr.co.solvemex.messenger.fragments.UpdateFragment localUpdateFragment = this.fragment;
        Context context = localUpdateFragment.activity;
        int defaultFlag = SolvemexApp.DEFAULT_FLAG;
        String lastVersionName;
        try {
            lastVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, 1.0.0 is used as the installed name so that the
            // comparison below still has input.
            lastVersionName = "1.0.0";
        }

        // 설치된 버전과 최신 버전 중 큰 쪽을 표시
        if (this.latestVersion == null || compareVersions(lastVersionName, this.latestVersion) > 0) {
            localUpdateFragment.recentlyVersion.setText(lastVersionName);
        } else {
            localUpdateFragment.recentlyVersion.setText(this.latestVersion);
        }

        int versionCode = SolvemexApp.getVersionCode(localUpdateFragment.activity);

        boolean updateAvailable = false;
        // Equal codes leave the button disabled; for example, minimum 12 against installed 12
        // gives false.
        if (this.minVersionCode > versionCode) {
            updateAvailable = true;
        }

        localUpdateFragment.updateBtn.setEnabled(updateAvailable);
        if (!updateAvailable) {
            localUpdateFragment.updateBtn.setBackgroundColor(ContextCompat.getColor(localUpdateFragment.getActivity(), R.color.update_button_disabled));
        }
    }

    /**
     * Returns a positive, zero or negative value. Each dot-separated part is cut at its first
     * non-digit and stripped of leading zeros, and a missing part is empty. A longer digit string
     * wins; strings of equal length compare as text. For example, 1.10.0 against 1.9.5 gives 10
     * against 9, so the result is 2 - 1 = 1, and 2.0 against 2.0.0 gives 0 because "0" becomes
     * empty.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = versionPart(pa, i);
            String y = versionPart(pb, i);
            int diff = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static String versionPart(String[] parts, int i) {
        return i < parts.length ? parts[i].replaceAll("\\D.*", "").replaceFirst("^0+", "") : "";
    }
}
