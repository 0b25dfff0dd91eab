/*
 * Shows an alert with the room access error and an OK button on the listener's activity.
 * DialogClickListener handles the click and is given the code 1 and this runnable.
 */
package kr.co.solvemex.messenger.activities;

import android.app.AlertDialog;

import kr.co.solvemex.messenger.R;

class ErrorDialogRunnable implements Runnable {
    final ChatNotificationListener listener;

    ErrorDialogRunnable(ChatNotificationListener ChatNotificationListener) {
        listener = ChatNotificationListener;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(listener.activity).setMessage(R.string.room_access_error).setPositiveButton(R.string.ok, new DialogClickListener(1, this)).create().show();
    }
}
