/*
 * Click listener shared by two adapters that picks its action by kind: 0 calls
 * ContactRecyclerAdapter.ViewHolder.dial, and any other value calls
 * NoteReceiverAutoCompleteAdapter.handleItemClick. owner and data are cast to the types the chosen
 * branch needs, so a mismatched pair fails with ClassCastException only when clicked.
 */
package kr.co.solvemex.messenger.adapters;

import android.view.View;

import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object data;

    public MultiClickListener(int kind, Object owner, Object data) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch(kind) {
            case 0: ContactRecyclerAdapter.ViewHolder.dial((ContactRecyclerAdapter.ViewHolder)owner, (ContactRecyclerAdapter.ContactRowItem)data); break;
            default: NoteReceiverAutoCompleteAdapter.handleItemClick((NoteReceiverAutoCompleteAdapter)owner, (UnitAndUsersCrossRef)data); break;
        }
    }
}
