/*
 * Switches the chat input on or off: the edit field and the emoticon and attachment buttons follow
 * the flag, and the hint becomes the normal or the kicked text. The menu popup items are then
 * rebuilt from buildMenuItems after the controls change.
 */
package kr.co.solvemex.messenger.activities;

import kr.co.solvemex.messenger.R;

public final class ChatInputEnableRunnable implements Runnable {
    public final ChatListener target;
    public final boolean enabled;

    public ChatInputEnableRunnable(ChatListener target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }

    public final void run() {
        ChatActivity activity = target.activity;
        activity.mEditView.setHint(activity.getString(enabled ? R.string.hint_chat_input : R.string.hint_kicked_chat_input));
        activity.mEditView.setEnabled(enabled);
        activity.mEmoticonBtn.setEnabled(enabled);
        activity.attachmentBtn.setEnabled(enabled);
        activity.menuPopup.setItems(activity.buildMenuItems());
    }
}
