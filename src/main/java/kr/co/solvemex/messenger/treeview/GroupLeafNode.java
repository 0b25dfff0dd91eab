/*
 * A leaf node for group rows. It differs from LeafNode only in the layout id it reports, which
 * routes it to the item_group_leaf_node binder.
 */
package kr.co.solvemex.messenger.treeview;

import kr.co.solvemex.messenger.R;

public class GroupLeafNode extends LeafNode {
    public GroupLeafNode(Long _id, Long userId, String name, String profileImageUrl, int _level) {
        super(_id, userId, name, profileImageUrl, _level);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.item_group_leaf_node;
    }
}
