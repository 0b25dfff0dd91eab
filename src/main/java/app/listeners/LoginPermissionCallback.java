/*
 * Callback object for LoginActivity that serves two roles. After a permission check it marks a
 * relogin as pending, and when a task completes it saves the task's String result as the account's
 * registration id.
 */
package app.listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.activities.LoginActivity;
import kr.co.solvemex.messenger.utils.Utility;

public final class LoginPermissionCallback implements Utility.OnCheckSelfPermissionListener, OnCompleteListener {
    public final LoginActivity activity;

    public LoginPermissionCallback(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        int i = LoginActivity.DEFAULT_VALUE;
        LoginActivity loginActivity = this.activity;
        loginActivity.getClass();
        // The registration id is stored only when the task succeeded with a non-null String.
        // Otherwise nothing happens.
        if (task.isSuccessful()) {
            // The result is cast to String, so a task that produces any other type makes this
            // throw ClassCastException.
            String str = (String) task.getResult();
            if (str != null) {
                Account.getInstance(loginActivity).setRegistrationId(str);
            }
        }
    }

    @Override // kr.co.solvemex.messenger.utils.Utility.OnCheckSelfPermissionListener
    public final void onPermissionChecked() {
        LoginActivity.setReloginPending(this.activity);
    }
}
