/*
 * Shows the receiver scroll view of the note write screen while the expand box is checked, and
 * removes it from layout while the box is unchecked.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 전체 펼보기/접기 클래스.
 * */
public final class ReceiverExpandCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final NoteWriteFragment fragment;

    public ReceiverExpandCheckListener(NoteWriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // GONE rather than INVISIBLE, so the collapsed list takes no space.
        fragment.receiverScrollView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
