/*
 * Network callback for the login screen: a successful reply restarts the login activity as the
 * only screen of a new task, while an error only shows a short failure toast.
 */
package kr.co.solvemex.messenger.activities;

import android.widget.Toast;


import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.networks.WebService;

class RestartLoginListener extends WebService.SolvemexNetworkListener {

    final LoginActivity activity;

    RestartLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    public final void onError(int statusCode, String errorMessage) {
        Toast.makeText(activity, R.string.login_restart_failed,
                Toast.LENGTH_SHORT).show();
    }

    public final void onSuccess(String response) {
        LoginActivity.startLoginActivity(activity);
    }
}
