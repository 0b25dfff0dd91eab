/*
 * Enables the send button only when the input holds non-blank text or the emoticon content layout
 * carries a tag, so whitespace alone with no attached emoticon keeps it disabled.
 */
package kr.co.solvemex.messenger.activities;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {
    final ChatActivity activity;

    InputTextWatcher(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void afterTextChanged(Editable editable) {
        this.activity.mSendBtn.setEnabled(editable.toString().trim().length() > 0 || this.activity.contentEmoticonLayout.getTag() != null);
    }
}
