/*
 * A BinaryTreeNode subclass that overrides a() to return the leaf row layout.
 */
package kr.co.solvemex.messenger.org_treeview;

import kr.co.solvemex.messenger.R;

public class LeafNodeBinary extends BinaryTreeNode {

    @Override
    public int a() {
        return R.layout.item_banshee_tree_leaf;
    }
}
