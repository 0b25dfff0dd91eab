/*
 * Click handler for the note read screen, chosen by mode. It downloads all attachments, expands or
 * collapses the receiver list, clears the attachment list, and toggles the star. It can also
 * confirm deleting the note or open a menu whose choices lead to the note writer.
 */
package kr.co.solvemex.messenger.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.adapters.NoteAttachmentAdapter;
import kr.co.solvemex.messenger.utils.Utility;

public final class NoteReadClickListener implements View.OnClickListener {

    public final int mode;
    public final NoteReadFragment fragment;

    @SuppressWarnings("all")
    public NoteReadClickListener(NoteReadFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (mode == 0) {
            NoteReadFragment.downloadAllAttachments(fragment);
            return;
        }

        if (mode == 1) {
            // Mode 1 must be attached to a CheckBox, because the clicked view is cast to one.
            CheckBox checkBox = (CheckBox) v;
            boolean checked = checkBox.isChecked();
            // The receiver section follows the box's new state: checked shows it, unchecked
            // removes it from layout.
            fragment.receiverExpandLayout.setVisibility(checked? View.VISIBLE : View.GONE);
            return;
        }

        if (mode == 2) {
            // With no adapter set, the click does nothing.
            if (fragment.attachmentRecyclerView.getAdapter() != null) {
                NoteAttachmentAdapter adapter = (NoteAttachmentAdapter)fragment.attachmentRecyclerView.getAdapter();
                adapter.removeAll();
            }
            return;
        }

        if (mode == 3) {
            NoteReadFragment.handleStarClick(fragment, v);
            return;
        }

        // NoteReadFragment
        if (mode == 4) {
            // Confirming deletion runs NoteReadDialogListener in mode 1.
            Context context = fragment.activity;
            DialogInterface.OnClickListener callback = new NoteReadDialogListener(fragment, 1);
            Utility.showConfirmDialog(context, context.getString(R.string.note_delete), R.string.delete, callback, null);
        } else {
            // The menu comes from a string array, and the chosen row index arrives as which in
            // NoteReadDialogListener mode 2.
            new AlertDialog.Builder(fragment.activity, android.R.style.Theme_DeviceDefault_Dialog_Alert)
                    .setItems(fragment.getResources().getStringArray(R.array.note_read_menu), new NoteReadDialogListener(fragment, 2)).setCancelable(true).show();
        }
    }
}
