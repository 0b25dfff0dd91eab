/*
 * The checklist form of the person row. It runs BaseLeafNodeBinder's binding, then hides the
 * profile and introduce areas and shows a checkbox that reflects the adapter's selection map.
 */
package kr.co.solvemex.messenger.treeview;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import app.zalbero.ContactFragmentNodeClickListener;
import kr.co.solvemex.messenger.R;

public class NoteCheckLeafNodeBinder extends BaseLeafNodeBinder {

	public NoteCheckLeafNodeBinder(FragmentActivity activity, ContactFragmentNodeClickListener clickListener) {
		super (activity, clickListener);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.item_note_check_leaf_node;
	}

	@Override
	public final void bind (BaseLeafNodeBinder.ViewHolder viewHolder, int position, TreeNode node, final HashMap<Long, Node> nodeHashMap) {
		// The base binding runs first, so the visibility changes below take priority over any the
		// base applies.
		super.bind (viewHolder, position, node, nodeHashMap);

		NoteCheckLeafNode dirNode = (NoteCheckLeafNode)node.getContent ();

		viewHolder.profileLayout.setVisibility (View.GONE);
		viewHolder.check.setVisibility (View.VISIBLE);
		// The box is checked when the selection map holds this node's userId, the same key
		// TreeViewAdapter uses when it adds selections.
		viewHolder.check.setChecked (nodeHashMap.containsKey (dirNode.getUserId()));
		viewHolder.introduce.setVisibility (View.GONE);
	}
}
