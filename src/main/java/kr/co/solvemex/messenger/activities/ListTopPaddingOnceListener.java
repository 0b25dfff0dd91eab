/*
 * Waits for layout so the absence text view has a real height, copies that height into the chat
 * list's top padding, and unregisters so it runs once.
 */
package kr.co.solvemex.messenger.activities;

import android.view.ViewTreeObserver;

class ListTopPaddingOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatNotificationListener listener;

    ListTopPaddingOnceListener(ChatNotificationListener ChatNotificationListener) {
        listener = ChatNotificationListener;
    }

    @Override
    public final void onGlobalLayout() {
        // The height is read only here because before layout it can still be zero.
        listener.activity.chatView.setListTopPadding(listener.activity.absenceTextView.getHeight());
        listener.activity.absenceTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
