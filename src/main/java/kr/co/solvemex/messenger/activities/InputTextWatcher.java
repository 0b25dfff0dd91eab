package kr.co.solvemex.messenger.activities;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {
    final ChatActivity this$0;

    InputTextWatcher(ChatActivity chatActivity) {
        this$0 = chatActivity;
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void afterTextChanged(Editable editable) {
        // Whitespace-only text keeps send disabled unless an emoticon is selected, i.e. the
        // layout's tag is non-null.
        this.this$0.mSendBtn.setEnabled(editable.toString().trim().length() > 0 || this.this$0.contentEmoticonLayout.getTag() != null);
    }
}
