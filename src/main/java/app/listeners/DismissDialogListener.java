/*
 * Dialog button handler that only dismisses the dialog it belongs to, whichever button index is
 * pressed.
 */
package app.listeners;

import android.content.DialogInterface;

import kr.co.solvemex.messenger.activities.LoginActivity;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener() {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = LoginActivity.DEFAULT_VALUE;
        dialogInterface.dismiss();
    }
}
