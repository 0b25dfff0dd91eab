package kr.co.solvemex.messenger.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Handles a button press on a login dialog, choosing its action by the id fixed at construction.
 * Id 0 clears the password field and opens a web login page in the browser through an ACTION_VIEW
 * intent. Every other id kills the app's own process.
 */
public final class LoginDialogClickListener implements DialogInterface.OnClickListener {

    public final int id;

    public final LoginActivity activity;

    public LoginDialogClickListener(final LoginActivity activity, final int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (this.id) {
            case 0: {
                final LoginActivity activity = this.activity;
                final int oriColor = LoginActivity.DEFAULT_VALUE;
                final Uri uri = Uri.parse("https://www.login-portal.example/member/login");
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Clearing the password before the browser opens means the field is empty when the
                // user comes back to this screen.
                activity.mPasswordInput.setText("");
                activity.startActivity(intent);
                return;
            }
            default: {
                final LoginActivity activity = this.activity;
                final int oriColor = LoginActivity.DEFAULT_VALUE;
                android.os.Process.killProcess(android.os.Process.myPid());
                activity.finish();
                return;
            }
        }
    }
}
