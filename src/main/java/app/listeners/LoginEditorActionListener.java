/*
 * Editor action handler for the login screen. When the keyboard's done action fires, it starts a
 * login as if the login button had been clicked with no view.
 */
package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import kr.co.solvemex.messenger.activities.LoginActivity;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        int i2 = LoginActivity.DEFAULT_VALUE;
        LoginActivity loginActivity = this.activity;
        // 6 is EditorInfo.IME_ACTION_DONE
        if (i != 6) {
            loginActivity.getClass();
        } else {
            loginActivity.onLoginButtonClick(null);
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
