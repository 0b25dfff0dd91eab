/*
 * Packages a dialog request as a Runnable so it can be posted and run later; at run time it checks
 * the captured activity's state before building the dialog from the separately captured context.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import kr.co.solvemex.messenger.R;

// Runnable that, unless the activity is finishing, shows a non-cancelable AlertDialog
// with the given message and a positive button.
public final class ShowDialogTask implements Runnable {

    public final Activity activity;
    public final Context context;
    public final String message;
    public final int buttonTextRes;
    public final DialogInterface.OnClickListener listener;

    public ShowDialogTask(Activity activity, Context context, String message, int buttonTextRes, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.context = context;
        this.message = message;
        this.buttonTextRes = buttonTextRes;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // A finishing activity gets no dialog at all, and the listener is never attached.
        if (!activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(buttonTextRes, listener);
            AlertDialog alert = builder.create();
            // The icon and the non-cancelable flag are applied to the built dialog after create(),
            // the flag for a second time.
            alert.setIcon(R.drawable.ic_decision_logo);
            alert.setCancelable(false);
            alert.show();
        }
    }
}
