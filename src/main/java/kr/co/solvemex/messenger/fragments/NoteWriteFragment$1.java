package kr.co.solvemex.messenger.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs a receiver search after every edit. This includes setText(""), which clears the
 * suggestions.
 */
class NoteWriteFragment$1 implements TextWatcher {
    final NoteWriteFragment fragment;

    NoteWriteFragment$1(NoteWriteFragment noteWriteFragment) {
        fragment = noteWriteFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int p1, int p2, int p3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int p1, int p2, int p3) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        NoteWriteFragment.searchReceivers(fragment, editable.toString());
    }
}
