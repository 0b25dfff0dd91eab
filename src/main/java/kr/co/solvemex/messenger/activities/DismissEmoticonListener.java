/*
 * Hides the chat activity's emoticon footer view each time the popup it listens to is dismissed.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.widget.PopupWindow;

public final class DismissEmoticonListener implements PopupWindow.OnDismissListener {
    public final ChatActivity activity;

    public DismissEmoticonListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.mEmoticonFooterView.setVisibility(View.GONE);
    }
}
