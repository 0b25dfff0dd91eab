/*
 * Resets or advances screens when a dialog closes, choosing what to do by the id fixed at
 * construction. Id 0 brings the login box back, hides the OTP panel and clears the OTP and
 * password fields. Id 1 completes authentication on the login activity. Any other id passes the
 * dialog to the activity's own dismissDialog. Ids 0 and 1 need a LoginActivity and others need a
 * BaseActivity, or the cast throws ClassCastException.
 */
package kr.co.solvemex.messenger.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final int id;

    public final Activity activity;

    public DialogDismissListener(final Activity activity, final int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        switch (this.id) {
            case 0: {
                final LoginActivity activity = (LoginActivity) this.activity;

                activity.mLoginBoxWrapper.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the OTP panel's layout space, so the login box
                // does not shift when the panel hides.
                activity.mOtpAuthWrapper.setVisibility(View.INVISIBLE);
                activity.mOtpEditor.setText("");
                activity.mPasswordInput.setText("");
                break;
            }
            case 1: {
                LoginActivity.completeAuthentication((LoginActivity) this.activity);
                break;
            }
            default: {
                final BaseActivity activity = (BaseActivity) this.activity;
                final int oriColor = BaseActivity.NO_REQUEST;

                activity.dismissDialog(dialog);
                break;
            }
        }
    }
}
