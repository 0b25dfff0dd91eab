package kr.co.solvemex.messenger.activities;

import kr.co.solvemex.messenger.chat.NotificationListener;

/**
 * Socket listener bound to one chat screen. The runnables it posts reach the screen through
 * activity.
 */
class ChatNotificationListener extends NotificationListener {
    final ChatActivity activity;

    ChatNotificationListener(ChatActivity activity) {
        this.activity = activity;
    }
}
