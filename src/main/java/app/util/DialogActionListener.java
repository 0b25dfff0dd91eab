package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

// Dialog button listener whose action is selected by `kind`:
//   0 = target is an Activity: open the Play Store page for this package and finish the activity
//   1 = target is an optional OnClickListener: dismiss the dialog, then forward the click to it
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    /**
     * target must match kind: an Activity for 0, and a DialogInterface.OnClickListener or null for
     * any other kind. A mismatch throws ClassCastException.
     */
    public DialogActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0: {
                Activity activity = (Activity) target;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                // The activity is finished after the store page is launched.
                activity.finish();
                break;
            }
            default: {
                DialogInterface.OnClickListener onClickListener = (DialogInterface.OnClickListener) target;
                // The dialog is dismissed even when no listener was given.
                dialogInterface.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(dialogInterface, i);
                    break;
                } else {
                    break;
                }
            }
        }
    }
}
