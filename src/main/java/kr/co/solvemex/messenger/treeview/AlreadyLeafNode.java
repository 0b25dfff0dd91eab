/*
 * A LeafNode drawn with the item_already_leaf_node layout; every constructor argument goes
 * straight to LeafNode.
 */
package kr.co.solvemex.messenger.treeview;

import kr.co.solvemex.messenger.R;

public class AlreadyLeafNode extends LeafNode {

    public AlreadyLeafNode(Long parentId, Long userId, String displayName, String introduce, int sortOrder) {
        super(parentId, userId, displayName, introduce, sortOrder);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.item_already_leaf_node;
    }
}
