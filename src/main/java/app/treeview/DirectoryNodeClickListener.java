/*
 * Binds a tree row's click to the binder by capturing the binder, node and view holder when the
 * listener is created, so a later click acts on the row as it was bound.
 */
package app.treeview;

import android.view.View;

import kr.co.solvemex.messenger.treeview.DirectoryNode;
import kr.co.solvemex.messenger.treeview.NoteCheckDirectoryNodeBinder;

// Row click listener for NoteCheckDirectoryNodeBinder. `kind` selects the handler:
//   0 = onNameClick
//   1 = onCheckboxClick
// Both receive the binder, the node and its view holder.
public final class DirectoryNodeClickListener implements View.OnClickListener {

    public final int kind;
    public final NoteCheckDirectoryNodeBinder binder;
    public final DirectoryNode node;
    public final NoteCheckDirectoryNodeBinder.ViewHolder holder;

    public DirectoryNodeClickListener(NoteCheckDirectoryNodeBinder binder, DirectoryNode node, NoteCheckDirectoryNodeBinder.ViewHolder holder, int kind) {
        this.kind = kind;
        this.binder = binder;
        this.node = node;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 routes to onNameClick; every other kind, not just 1, routes to onCheckboxClick.
        // The clicked View argument is ignored.
        switch (kind) {
            case 0: NoteCheckDirectoryNodeBinder.onNameClick(binder, node, holder); break;
            default: NoteCheckDirectoryNodeBinder.onCheckboxClick(binder, node, holder); break;
        }
    }
}
