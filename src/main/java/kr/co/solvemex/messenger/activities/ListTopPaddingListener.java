/*
 * After a layout pass, sets the chat list's top padding to the measured height of the absence text
 * view. It then removes itself, so it acts only on the first layout after registration.
 */
package kr.co.solvemex.messenger.activities;

import android.view.ViewTreeObserver;

class ListTopPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatNotificationListener listener;

    ListTopPaddingListener(ChatNotificationListener ChatNotificationListener) {
        listener = ChatNotificationListener;
    }

    @Override
    public final void onGlobalLayout() {
        listener.activity.chatView.setListTopPadding(listener.activity.absenceTextView.getHeight());
        // Without this removal the padding would be reset on every later layout pass of the tree.
        listener.activity.absenceTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
