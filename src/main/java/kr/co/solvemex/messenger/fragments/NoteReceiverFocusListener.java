/*
 * Focus handler for the note receiver field in the write screen. In both modes, gaining focus
 * unchecks the receiver expand box, and losing focus changes nothing.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;

public final class NoteReceiverFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final NoteWriteFragment fragment;

    @SuppressWarnings("all")
    public NoteReceiverFocusListener(NoteWriteFragment fragment, int type) {
        this.mode = type;
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Modes 0 and other values behave the same way.
        if (mode == 0) {
            if (hasFocus) {
                // Unchecking the box collapses the expanded receiver list while the field is being
                // edited.
                fragment.receiverExpandCheck.setChecked(false);
            } else {
                final int DEFAULT_VALUE = NoteWriteFragment.DEFAULT_VALUE;
                fragment.getClass();
            }
            return;
        }

        if (hasFocus) {
            fragment.receiverExpandCheck.setChecked(false);
        } else {
            int DEFAULT_VALUE = NoteWriteFragment.DEFAULT_VALUE;
            fragment.getClass();
        }
    }
}
