/*
 * Shows the chat screen's network state for a ChatListener, picked by kind. Kind 0 shows the
 * not-connected banner on the error background colour, kind 1 hides it, and any other value opens
 * a retry message dialog.
 */
package kr.co.solvemex.messenger.activities;

import android.app.AlertDialog;
import android.view.View;

import androidx.core.content.ContextCompat;

import kr.co.solvemex.messenger.R;

public final class NetworkStatusRunnable implements Runnable {
    public final int kind;
    public final ChatListener target;

    public NetworkStatusRunnable(ChatListener target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                ChatActivity activity = target.activity;
                activity.notConnectedNetworkView.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_textbox_error));
                activity.notConnectedNetworkView.setVisibility(View.VISIBLE);
                return;
            }

            case 1: {
                target.activity.notConnectedNetworkView.setVisibility(View.GONE);
                return;
            }

            default: {
                ChatListener listener = target;

                ChatActivity activity = listener.activity;
                // The only button set uses DialogClickListener kind 0, which closes the chat
                // activity, so confirming the dialog leaves the chat.
                AlertDialog alertDialogObj = new AlertDialog.Builder(activity)
                    .setMessage(R.string.chat_retry_msg)
                    .setPositiveButton(R.string.confirm_check,
                        new DialogClickListener(0, listener))
                    .create();
                alertDialogObj.show();
            }
        }
    }
}
