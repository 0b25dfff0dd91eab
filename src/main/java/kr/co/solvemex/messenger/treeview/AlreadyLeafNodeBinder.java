/*
 * Binds rows for leaves that are already members: it reuses the base binding for name, profile,
 * status and clicks, then hides the checkbox.
 */
package kr.co.solvemex.messenger.treeview;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import kr.co.solvemex.messenger.R;

public class AlreadyLeafNodeBinder extends BaseLeafNodeBinder {

    public AlreadyLeafNodeBinder(FragmentActivity activity, LeafNodeClickListener listener) {
        super(activity, listener);
    }

    @Override
    public final int getLayoutId() {return R.layout.item_already_leaf_node;}

    @Override
    public final void bind(ViewHolder holder, int position, TreeNode treeNode, HashMap<Long, Node> checkedMembers) {
        super.bind(holder, position, treeNode, checkedMembers);
        // INVISIBLE rather than GONE keeps the checkbox's space in the layout while it is hidden.
        holder.check.setVisibility(View.INVISIBLE);
    }
}
