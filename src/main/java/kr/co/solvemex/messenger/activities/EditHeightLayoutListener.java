package kr.co.solvemex.messenger.activities;

import android.view.ViewTreeObserver;

class EditHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatActivity this$0;

    EditHeightLayoutListener(ChatActivity chatActivity) {
        this$0 = chatActivity;
    }

    public final void onGlobalLayout() {
        // Records the height from the first layout only. Removing the listener keeps later height
        // changes from overwriting it.
        this.this$0.mEditView.setOriginalHeight(this.this$0.mEditView.getHeight());
        this.this$0.mEditView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
