package kr.co.solvemex.messenger.activities;

import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.User;

/**
 * Passes the same room and user arguments to one of three ChatListener updates chosen by kind: 0
 * updateUserList, 1 refreshUsers, and any other value updateUsersView.
 */
public final class ChatRoomRunnable implements Runnable {
    public final int kind;
    public final ChatListener activity;
    public final boolean enabled;
    public final Room room;
    public final User[] users;

    public ChatRoomRunnable(ChatListener activity, boolean enabled, Room room, User[] users, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.enabled = enabled;
        this.room = room;
        this.users = users;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                ChatListener.updateUserNotice(activity, enabled, room, users);
                return;
            }

            case 1: {
                ChatListener.updateUserNoticeAndView(activity, enabled, room, users);
                return;
            }

            default: {
                ChatListener.updateUserNoticeForStatus(activity, enabled, room, users);
            }
        }
    }
}
