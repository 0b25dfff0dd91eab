/*
 * Refreshes the chat screen after a user change: it updates the in-room user count, then replaces
 * the shown fragment with the name fragment.
 */
package kr.co.solvemex.messenger.activities;

class UsersUpdatedRunnable implements Runnable {
    final ChatNotificationListener listener;

    UsersUpdatedRunnable(ChatNotificationListener ChatNotificationListener) {
        listener = ChatNotificationListener;
    }

    @Override
    public final void run() {
        listener.activity.updateInUserCount();
        listener.activity.replaceWithNameFragment();
    }
}
