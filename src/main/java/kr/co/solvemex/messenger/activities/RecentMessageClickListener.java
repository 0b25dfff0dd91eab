package kr.co.solvemex.messenger.activities;

import android.view.View;

class RecentMessageClickListener implements View.OnClickListener {
    final ChatActivity this$0;

    RecentMessageClickListener(ChatActivity chatActivity) {
        this$0 = chatActivity;
    }

    public void onClick(View view) {
        // Hides the recent-message banner. In search mode it exits search instead of scrolling to
        // the bottom.
        this.this$0.recentMessageLayout.setVisibility(View.GONE);
        if (ChatActivity.isSearchLayoutVisible(this.this$0)) {
            this.this$0.exitSearch();
        } else {
            this.this$0.chatView.scrollToBottom();
        }
    }
}
