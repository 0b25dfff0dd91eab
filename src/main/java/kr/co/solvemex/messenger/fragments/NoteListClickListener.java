/*
 * Click handler for the note list screen, chosen by mode. It opens the note writer, shows, resets
 * and clears the search, toggles all check marks, confirms deletion of the checked notes, and
 * marks the checked notes as read.
 */
package kr.co.solvemex.messenger.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.adapters.NoteAdapter;
import kr.co.solvemex.messenger.models.Note;
import kr.co.solvemex.messenger.utils.Utility;

/**
 * 멤버 변수에 영향을 주는 메소드를 같은 클래스로 그룹화합니다.
 * Controls to method that have effect instance field.
 * */
public final class NoteListClickListener implements View.OnClickListener {

    public final int mode;
    public final NoteListFragment fragment;

    @SuppressWarnings("all")
    public NoteListClickListener(NoteListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Mode 6 and any unknown value both clear the search text.
        switch (mode) {
            case 0:
                final int ZERO = NoteListFragment.ZERO;
                MainActivity activity = (MainActivity) fragment.activity;
                // The write fragment is shown first and then the sub toolbar is revealed on the
                // same MainActivity.
                activity.showFragment(new NoteWriteFragment());
                activity.showSubToolBar();
                return;
            case 1:
                // The layout is made visible before requesting focus, because a view that is not
                // visible cannot take focus.
                fragment.searchLayout.setVisibility(View.VISIBLE);
                fragment.searchEdit.requestFocus();
                Utility.showKeyboard(fragment.activity, fragment.searchEdit);
                return;
            case 2:
                final int INITIAL_CALLBACK = NoteListFragment.ZERO;
                fragment.resetSearch();
                return;
            case 3:
                // Casts without a null check, so the list must already have its NoteAdapter.
                NoteAdapter adapter = (NoteAdapter)fragment.noteRecyclerView.getAdapter();
                adapter.toggleAllChecked();
                return;
            case 4:
                final int INITIAL_FLAG = NoteListFragment.ZERO;
                Context context = fragment.activity;

                // Confirming the dialog runs the delete path of NoteDialogClickListener in mode 0;
                // the null argument passes no listener for the other button.
                DialogInterface.OnClickListener callback = new NoteDialogClickListener(fragment, 0);
                Utility.showConfirmDialog(context, context.getString(R.string.note_delete_description), R.string.common_delete, callback, null);
                return;
            case 5:
                NoteAdapter adapter2 = (NoteAdapter)fragment.noteRecyclerView.getAdapter();
                ArrayList<Note> checkedNotes = adapter2.getCheckedNotes();
                // The checked notes are read once and passed to both the request and its listener.
                fragment.networkController.markMemos(checkedNotes, new NoteListFragment.MarkNotesReadListener(fragment, checkedNotes));
                return;
            case 6:
            default:
                fragment.searchEdit.setText("");
        }
    }
}
