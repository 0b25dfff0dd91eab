/*
 * Reruns the search for the activity's stored searchKeyword, calling requestSearch before
 * startSearch with that same keyword.
 */
package kr.co.solvemex.messenger.activities;

class SearchRefreshRunnable implements Runnable {
    final ChatNotificationListener listener;

    SearchRefreshRunnable(ChatNotificationListener ChatNotificationListener) {
        listener = ChatNotificationListener;
    }

    @Override
    public final void run() {
        ChatActivity chatActivity = listener.activity;
        chatActivity.requestSearch(chatActivity.searchKeyword);
        chatActivity.startSearch(chatActivity.searchKeyword);
    }
}
