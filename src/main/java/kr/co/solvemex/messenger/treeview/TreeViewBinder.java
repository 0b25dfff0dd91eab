/*
 * The base of every row binder. A binder names its layout through LayoutItemType, builds a holder
 * for that inflated view, and fills the holder for a TreeNode, also receiving the adapter's
 * selection map.
 */
package kr.co.solvemex.messenger.treeview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {
	public abstract void bindViewHolder(VH holder, int position, TreeNode node, final HashMap<Long, Node> selectNodes);

	public abstract VH createViewHolder(View view);

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public ViewHolder(View rootView) {
			super(rootView);
		}
	}
}
