/*
 * Abstract Node base built with null id, parent id and name at depth 0.
 */
package kr.co.solvemex.messenger.org_treeview;

public abstract class BinaryTreeNode extends Node {

    protected BinaryTreeNode() {
        super(null, null, null, 0);
    }

    @Override
    public int a() {
        return 2131492907;
    }
}
