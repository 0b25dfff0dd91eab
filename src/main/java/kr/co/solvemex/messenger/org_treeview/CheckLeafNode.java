/*
 * A LeafNode with an extra alreadyChecked flag, false by default, which CheckLeafNodeBinder reads
 * to hide the row's checkbox. Its a() matches CheckLeafNodeBinder.a().
 */
package kr.co.solvemex.messenger.org_treeview;

public class CheckLeafNode extends LeafNode {
    private boolean alreadyChecked = false;

    public CheckLeafNode(Long id, Long directoryId, String imageUrl, String position, int depth) {
        super(id, directoryId, imageUrl, position, depth);
    }

    public boolean getAlreadyChecked() { return alreadyChecked; }

    public void setAlreadyChecked(boolean alreadyChecked) { this.alreadyChecked = alreadyChecked; }

    @Override
    public int a() {
        return 2131492903;
    }
}
