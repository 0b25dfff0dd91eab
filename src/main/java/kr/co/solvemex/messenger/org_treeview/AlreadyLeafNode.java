/*
 * A LeafNode variant whose a() returns the same fixed value as AlreadyLeafNodeBinder.a().
 */
package kr.co.solvemex.messenger.org_treeview;

public class AlreadyLeafNode extends LeafNode {

    public AlreadyLeafNode(Long id, Long directoryId, String imageUrl, String position, int depth) {
        super(id, directoryId, imageUrl, position, depth);
    }

    @Override
    public int a() {
        return 2131492904;
    }
}
