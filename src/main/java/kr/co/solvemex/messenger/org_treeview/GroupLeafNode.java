/*
 * A LeafNode variant whose a() returns a fixed value different from the ones returned by
 * CheckLeafNode and AlreadyLeafNode.
 */
package kr.co.solvemex.messenger.org_treeview;

public class GroupLeafNode extends LeafNode {
    public GroupLeafNode(Long id, Long directoryId, String imageUrl, String position, int depth) {
        super(id, directoryId, imageUrl, position, depth);
    }

    @Override
    public int a() {
        return 2131492902;
    }
}
