/*
 * Runnable for LoginActivity that uses its action code to choose the work: 0 registers the device,
 * and any other value shows a short login failure toast.
 */
package app.listeners;

import android.widget.Toast;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.LoginActivity;

public final class LoginRunnable implements Runnable {

    public final LoginActivity activity;
    public final int action;

    public LoginRunnable(LoginActivity loginActivity, int i) {
        this.action = i;
        this.activity = loginActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        LoginActivity loginActivity = this.activity;
        switch (i) {
            case 0:
                LoginActivity.registerDevice(loginActivity);
                return;
            default:
                int i2 = LoginActivity.DEFAULT_VALUE;
                // Toast needs a thread with a Looper, so this branch must run on such a thread,
                // for example the main thread.
                Toast.makeText(loginActivity, loginActivity.getString(R.string.login_fail_message2), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
