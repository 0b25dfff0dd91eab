/*
 * A BinaryTreeNode whose a() repeats its parent's value, which is also what
 * DirectoryNodeBinaryBinder.a() returns.
 */
package kr.co.solvemex.messenger.org_treeview;

public class DirectoryNodeBinary extends BinaryTreeNode {
    @Override
    public int a() {
        return 2131492907;
    }
}
