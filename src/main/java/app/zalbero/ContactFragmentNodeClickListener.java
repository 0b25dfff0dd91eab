/*
 * Tree-view click handler for ContactFragment. Leaf clicks are routed by the action code given at
 * construction, while directory check changes always go to checkDirectory, whatever the action
 * code is.
 */
package app.zalbero;

import kr.co.solvemex.messenger.fragments.ContactFragment;
import kr.co.solvemex.messenger.treeview.BaseLeafNodeBinder;
import kr.co.solvemex.messenger.treeview.DirectoryNode;
import kr.co.solvemex.messenger.treeview.GroupLeafNodeBinder;
import kr.co.solvemex.messenger.treeview.LeafNode;
import kr.co.solvemex.messenger.treeview.NoteCheckDirectoryNodeBinder;

public final class ContactFragmentNodeClickListener implements BaseLeafNodeBinder.LeafNodeClickListener, GroupLeafNodeBinder.LeafNodeClickListener, NoteCheckDirectoryNodeBinder.DirectoryClickListener {
    public final int action;
    public final ContactFragment fragment;

    public ContactFragmentNodeClickListener(ContactFragment contactFragment, int i) {
        this.action = i;
        this.fragment = contactFragment;
    }

    @Override // kr.co.solvemex.messenger.treeview.BaseLeafNodeBinder.LeafNodeClickListener, kr.co.solvemex.messenger.treeview.GroupLeafNodeBinder.LeafNodeClickListener
    public final void onLeafNodeClick(LeafNode leafNode, int i) {
        int i2 = this.action;
        ContactFragment contactFragment = this.fragment;
        // Action 0 toggles node selection, 1 toggles share selection, 2 opens the node detail, and
        // any other value falls back to ContactFragment.onLeafNodeClick. The position argument is
        // not used in any branch, so only the leaf node identifies what was clicked.
        switch (i2) {
            case 0:
                ContactFragment.toggleNodeSelection(contactFragment, leafNode);
                return;
            case 1:
                ContactFragment.toggleShareSelection(contactFragment, leafNode);
                return;
            case 2:
                ContactFragment.openNodeDetail(contactFragment, leafNode);
                return;
            default:
                ContactFragment.onLeafNodeClick(contactFragment, leafNode);
                return;
        }
    }

    @Override // kr.co.solvemex.messenger.treeview.NoteCheckDirectoryNodeBinder.DirectoryClickListener
    public final void onDirectoryChecked(DirectoryNode directoryNode, boolean isChecked) {
        // The directory node and the checked state from the binder are passed through unchanged.
        // The action field plays no part here, so any instance handles directory checks the same
        // way.
        ContactFragment.checkDirectory(this.fragment, directoryNode, isChecked);
    }
}
