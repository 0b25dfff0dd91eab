/*
 * Click handler for a note row. The action code given to the constructor picks one of three
 * NoteAdapter handlers: 0 for the star, 1 for the check, and any other value for the row itself.
 */
package app.clicklisteners;

import android.view.View;

import kr.co.solvemex.messenger.adapters.NoteAdapter;
import kr.co.solvemex.messenger.models.Note;

public final class NoteClickListener implements View.OnClickListener {
    public final int action;
    public final NoteAdapter adapter;
    public final Note note;

    public NoteClickListener(NoteAdapter noteAdapter, Note note, int i) {
        this.action = i;
        this.adapter = noteAdapter;
        this.note = note;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        Note note = this.note;
        NoteAdapter noteAdapter = this.adapter;
        // The note is the one bound at construction and the field is final, so a row that shows a
        // different note needs a new listener. The star and check handlers also receive the
        // clicked view.
        switch (i) {
            case 0:
                NoteAdapter.handleStarChanged(noteAdapter, note, view);
                return;
            case 1:
                NoteAdapter.handleCheckChanged(noteAdapter, note, view);
                return;
            default:
                NoteAdapter.handleItemClick(noteAdapter, note);
                return;
        }
    }
}
