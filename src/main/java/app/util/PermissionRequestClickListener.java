package app.util;

import android.app.Activity;
import android.content.DialogInterface;

// Dialog button listener that reports the captured permission as denied (-1) to the
// activity's onRequestPermissionsResult with the captured request code.
public final class PermissionRequestClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final int requestCode;
    public final String permission;

    public PermissionRequestClickListener(int requestCode, Activity activity, String permission) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.permission = permission;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String[] permissions = {permission};
        int[] grantResults = new int[1];
        // -1 equals PackageManager.PERMISSION_DENIED, so the activity handles this click as a
        // refused permission.
        grantResults[0] = -1;
        // This is a direct call, so the system makes no permission request.
        activity.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
