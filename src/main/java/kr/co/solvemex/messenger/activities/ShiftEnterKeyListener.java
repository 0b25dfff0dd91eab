/*
 * Sends the input on Shift+Enter key-down and consumes that event, so the edit view does not also
 * handle it; any other key, Enter without Shift, or key-up returns false for normal handling.
 */
package kr.co.solvemex.messenger.activities;

import android.view.KeyEvent;
import android.view.View;

class ShiftEnterKeyListener implements View.OnKeyListener {
    final ChatActivity activity;

    ShiftEnterKeyListener(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER || !keyEvent.isShiftPressed()) {
            return false;
        }
        this.activity.sendInputText();
        return true;
    }
}
