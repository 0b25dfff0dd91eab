/*
 * Dialog confirm handler for two note screens. Mode 0 deletes the notes checked in the note list.
 * Any other mode resets the note being written and navigates back.
 */
package kr.co.solvemex.messenger.fragments;

import android.content.DialogInterface;

import java.util.ArrayList;

import kr.co.solvemex.messenger.adapters.NoteAdapter;
import kr.co.solvemex.messenger.models.Note;

/**
 * Controls to callback method of dialog instance.
 * */
public final class NoteDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final BaseFragment fragment;

    @SuppressWarnings("all")
    public NoteDialogClickListener(BaseFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            // NoteListFragment
            NoteListFragment noteListFragment = (NoteListFragment) fragment;
            // The checked notes are read at click time, so notes checked after the dialog opened
            // are included.
            NoteAdapter adapter = (NoteAdapter) noteListFragment.noteRecyclerView.getAdapter();
            ArrayList<Note> checkedNotes = adapter.getCheckedNotes();
            // The same list goes to both the delete request and its listener, so the listener can
            // act on exactly the notes sent.
            noteListFragment.networkController.deleteMemos(checkedNotes, new NoteListFragment.DeleteNotesListener(noteListFragment, checkedNotes));
        }  else {
            NoteWriteFragment.resetAndGoBack((NoteWriteFragment) fragment);
        }
    }
}
