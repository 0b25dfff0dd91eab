/*
 * Dialog handler for the note read screen. Mode 0 goes back, mode 1 deletes the note, and any
 * other mode opens the note writer using the chosen item index.
 */
package kr.co.solvemex.messenger.fragments;

import android.content.DialogInterface;

public final class NoteReadDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final NoteReadFragment fragment;

    @SuppressWarnings("all")
    public NoteReadDialogListener(NoteReadFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            fragment.activity.onBackPressed();
        } else if (mode == 1) {
            NoteReadFragment.deleteNote(fragment);
        } else {
            // The which value here is the row index of the menu built in NoteReadClickListener.
            NoteReadFragment.openNoteWrite(fragment, which);
        }
    }
}
