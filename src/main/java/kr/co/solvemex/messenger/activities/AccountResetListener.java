/*
 * Handles a network reply for the login screen by resetting the activity's account and destroying
 * the local store. Success and error take the same action, and the response body, status and
 * message are ignored.
 */
package kr.co.solvemex.messenger.activities;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.networks.WebService;

class AccountResetListener extends WebService.SolvemexNetworkListener {

    final LoginActivity activity;

    AccountResetListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(String response) {
        activity.account.reset(activity);
        LocalStore.getInstance(activity).destroy();
    }

    @Override
    public final void onError(int statusCode, String errorMessage) {
        Account account = activity.account;
        account.reset(activity);
        LocalStore.getInstance(activity).destroy();
    }
}
