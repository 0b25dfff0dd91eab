/*
 * Click handler for the note write screen. Mode 0 opens the receiver picker activity with the
 * current selection. Any other mode removes the given receiver node from the note.
 */
package kr.co.solvemex.messenger.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import kr.co.solvemex.messenger.activities.NoteActivity;
import kr.co.solvemex.messenger.treeview.Node;

public final class NoteWriteActionListener implements View.OnClickListener {

    public final int mode;
    public final NoteWriteFragment fragment;
    public final Object target;

    @SuppressWarnings("all")
    public NoteWriteActionListener(NoteWriteFragment fragment, Object target, int type) {
        this.mode = type;
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        if (mode == 0) {
            // In mode 0 the target must be an Activity, which is used as the intent's context.
            final Activity activity = (Activity) target;
            final int REQ_CODE = NoteWriteFragment.DEFAULT_VALUE;
            fragment.getClass();
            {
                final Activity _this = activity;
                Intent intent = new Intent(_this, NoteActivity.class);
                // Passes the current receivers so the picker starts with them selected.
                intent.putParcelableArrayListExtra("selectedNodes", fragment.selectedNodes);

                // Request code 7 is the value the fragment's onActivityResult receives back with
                // the picker's result.
                fragment.startActivityForResult(intent, 7);
            }
            return;
        }

        Node node = (Node) target;
        // In other modes the target must be a Node.
        NoteWriteFragment.removeReceiver(fragment, node);
    }
}
