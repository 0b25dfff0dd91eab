/*
 * Shows a short toast on the listener's activity saying whether chat notifications are on or off
 * for the room. It reads the room's notify flag when the runnable executes, not when it is built,
 * so it reflects the latest setting.
 */
package kr.co.solvemex.messenger.activities;

import android.widget.Toast;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.models.Room;

class NotifyToastRunnable implements Runnable {
    final Room room;
    final ChatNotificationListener listener;

    NotifyToastRunnable(ChatNotificationListener ChatNotificationListener, Room room) {
        this.listener = ChatNotificationListener;
        this.room = room;
    }

    @Override
    public final void run() {
        // isNotify() returns a Boolean. If it is null, booleanValue() throws a
        // NullPointerException.
        Toast.makeText(this.listener.activity, room.isNotify().booleanValue() ? R.string.toast_chat_notification_on : R.string.toast_chat_notification_off, Toast.LENGTH_SHORT).show();
    }
}
