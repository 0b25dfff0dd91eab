/*
 * Click handler that tells NoteSearchOptionAdapter.selectOption which option was picked.
 */
package app.clicklisteners;

import android.view.View;

import kr.co.solvemex.messenger.adapters.NoteSearchOptionAdapter;

public final class NoteSearchOptionClickListener implements View.OnClickListener {
    public final NoteSearchOptionAdapter adapter;
    public final int position;

    public NoteSearchOptionClickListener(NoteSearchOptionAdapter noteSearchOptionAdapter, int i) {
        this.adapter = noteSearchOptionAdapter;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The position is fixed at construction and is not updated if the adapter's items shift.
        NoteSearchOptionAdapter.selectOption(this.adapter, this.position);
    }
}
