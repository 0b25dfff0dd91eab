/*
 * TreeNode subclass whose protected constructor passes null content to the base class.
 */
package kr.co.solvemex.messenger.treeview;

import tellh.com.recyclertreeview_lib.TreeNode;

public class VisibleTreeNode extends TreeNode {
    protected VisibleTreeNode() {
        super(null);
    }
}
