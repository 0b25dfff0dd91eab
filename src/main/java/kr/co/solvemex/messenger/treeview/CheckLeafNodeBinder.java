/*
 * Binds checkable leaf rows: after the base binding it shows the checkbox and ticks it when the
 * user's id is a key in checkedMembers.
 */
package kr.co.solvemex.messenger.treeview;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import app.zalbero.ContactFragmentNodeClickListener;

import kr.co.solvemex.messenger.R;

public class CheckLeafNodeBinder extends BaseLeafNodeBinder {

    public CheckLeafNodeBinder(FragmentActivity activity, ContactFragmentNodeClickListener listener) {
        super(activity, listener);
    }

    @Override
    public final int getLayoutId() {return R.layout.item_check_leaf_node;}

    @Override
    public final void bind(ViewHolder holder, int position, TreeNode treeNode, HashMap<Long, Node> checkedMembers) {
        super.bind(holder, position, treeNode, checkedMembers);
        // The tree node's content must be a CheckLeafNode, or this cast throws.
        CheckLeafNode node = (CheckLeafNode)treeNode.getContent();
        // Visibility and checked state are set on every bind because the holder may last have
        // shown another row.
        holder.check.setVisibility(View.VISIBLE);
        // checkedMembers must be non-null here.
        holder.check.setChecked(checkedMembers.containsKey(node.getUserId()));
    }
}
