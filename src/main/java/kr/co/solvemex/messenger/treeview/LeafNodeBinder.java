/*
 * Binds ordinary person rows. It reuses BaseLeafNodeBinder's holder and binding unchanged and only
 * ties itself to item_leaf_node. That is the id plain LeafNode reports, so the adapter routes such
 * nodes here.
 */
package kr.co.solvemex.messenger.treeview;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.zalbero.ContactFragmentNodeClickListener;
import kr.co.solvemex.messenger.R;

public class LeafNodeBinder extends BaseLeafNodeBinder {
	public LeafNodeBinder(FragmentActivity activity, ContactFragmentNodeClickListener contactFragmentNodeClickListener) {
		super (activity, contactFragmentNodeClickListener);
	}

	@Override
	public final BaseLeafNodeBinder.ViewHolder createViewHolder(View view) {
		return new BaseLeafNodeBinder.ViewHolder (view);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.item_leaf_node;
	}
}
