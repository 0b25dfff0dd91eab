/*
 * Sends the user from a dialog button to this app's system settings page; an optional callback,
 * when present, runs before the settings screen is started.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.listeners.LoginPermissionCallback;

import kr.co.solvemex.messenger.utils.Utility;

// Dialog button listener: runs the optional onPermissionChecked callback, then opens
// the application details settings page for this package.
public final class PermissionSettingsClickListener implements DialogInterface.OnClickListener {

    /**
     * Typed as the Utility interface, so the LoginPermissionCallback passed in must implement it.
     */
    public final Utility.OnCheckSelfPermissionListener listener;
    public final Activity activity;

    public PermissionSettingsClickListener(LoginPermissionCallback listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (listener != null) {
            listener.onPermissionChecked();
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI has the form package: followed by the app's package name.
        activity.startActivity(intent.setData(Uri.parse("package:" + activity.getPackageName())));
    }
}
