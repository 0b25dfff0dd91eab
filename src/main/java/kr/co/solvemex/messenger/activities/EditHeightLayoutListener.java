/*
 * Stores the edit view's height as its original height at the first global layout after
 * registration, then removes itself so later layouts cannot overwrite that value.
 */
package kr.co.solvemex.messenger.activities;

import android.view.ViewTreeObserver;

class EditHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatActivity activity;

    EditHeightLayoutListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    public final void onGlobalLayout() {
        this.activity.mEditView.setOriginalHeight(this.activity.mEditView.getHeight());
        this.activity.mEditView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
