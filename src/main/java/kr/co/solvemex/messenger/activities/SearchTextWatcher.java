package kr.co.solvemex.messenger.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final ChatActivity activity;

    SearchTextWatcher(ChatActivity chatActivity) {
        activity = chatActivity;
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Any edit of the search text hides next, previous and count, as they belong to the
        // previous search.
        this.activity.searchNextBtn.setVisibility(View.GONE);
        this.activity.searchPrevBtn.setVisibility(View.GONE);
        this.activity.searchCountText.setVisibility(View.GONE);
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void afterTextChanged(Editable editable) {
    }
}
