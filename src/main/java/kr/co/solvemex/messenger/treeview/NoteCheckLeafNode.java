/*
 * A person node that reports item_note_check_leaf_node, so the adapter renders it with
 * NoteCheckLeafNodeBinder's checkbox layout instead of the plain row.
 */
package kr.co.solvemex.messenger.treeview;

import kr.co.solvemex.messenger.R;

public class NoteCheckLeafNode extends LeafNode {

    public NoteCheckLeafNode(Long _id, Long userId, String name, String profileImageUrl, int _level) {
        super(_id, userId, name, profileImageUrl, _level);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.item_note_check_leaf_node;
    }
}
