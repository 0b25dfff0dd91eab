package kr.co.solvemex.messenger.activities;

import android.widget.Toast;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.models.Room;

class FavoriteToastRunnable implements Runnable {
    final Room room;
    final ChatNotificationListener listener;

    FavoriteToastRunnable(ChatNotificationListener ChatNotificationListener, Room room) {
        this.listener = ChatNotificationListener;
        this.room = room;
    }

    @Override
    public final void run() {
        // The favorite flag is read when this runs, not when it is built.
        Toast.makeText(this.listener.activity, room.isFavorite() ? R.string.favorite_added : R.string.favorite_deleted, Toast.LENGTH_SHORT).show();
    }
}
