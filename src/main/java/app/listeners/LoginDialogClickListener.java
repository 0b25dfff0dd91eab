/*
 * Dialog button handler that opens the password change step on LoginActivity. It passes the login
 * id and password captured when the dialog was created, and ignores the button index.
 */
package app.listeners;

import android.content.DialogInterface;

import kr.co.solvemex.messenger.activities.LoginActivity;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {

    public final LoginActivity activity;
    public final String loginId;
    public final String password;

    public LoginDialogClickListener(LoginActivity loginActivity, String str, String str2) {
        this.activity = loginActivity;
        this.loginId = str;
        this.password = str2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        LoginActivity.openPasswordChange(this.activity, this.loginId, this.password);
    }
}
