/*
 * Forwards any click it receives to the held view holder's check box through performClick, so the
 * check box reacts as if tapped directly.
 */
package kr.co.solvemex.messenger.adapters;

import android.view.View;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final NoteAdapter.NoteViewHolder holder;

    public CheckBoxClickListener(NoteAdapter.NoteViewHolder noteViewHolder) {
        this.holder = noteViewHolder;
    }

    @Override
    public final void onClick(View view) {
        holder.checkBox.performClick();
    }
}
