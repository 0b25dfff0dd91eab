/*
 * Hides the recent-message banner on click, then either leaves search mode when the search layout
 * is visible or scrolls the chat to the bottom.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;

class RecentMessageClickListener implements View.OnClickListener {
    final ChatActivity activity;

    RecentMessageClickListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    public void onClick(View view) {
        this.activity.recentMessageLayout.setVisibility(View.GONE);
        if (ChatActivity.isSearchLayoutVisible(this.activity)) {
            this.activity.exitSearch();
        } else {
            this.activity.chatView.scrollToBottom();
        }
    }
}
