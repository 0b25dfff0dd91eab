/*
 * Draws a directory row of the tree. The adapter uses this binder for content whose layout id is
 * item_expand_node, builds the holder from the inflated view, and then calls bindViewHolder with
 * the tree node. The arrow shows expansion through its rotation. The arrow icon and the text
 * colour show whether the directory's data is loaded.
 */
package kr.co.solvemex.messenger.treeview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;

import kr.co.solvemex.messenger.R;

public class DirectoryNodeBinder extends TreeViewBinder {

	@Override
	public final int getLayoutId() {
		return R.layout.item_expand_node;
	}

	@Override
	public final RecyclerView.ViewHolder createViewHolder(View view) {
		return new ViewHolder (view);
	}

	@Override
	public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeNode node, final HashMap nodeHashMap) {

		ViewHolder viewHolder = (ViewHolder) holder;

		// An expanded node shows the arrow upright. A collapsed node turns it 90 degrees
		// counter-clockwise.
		int rotateDegree = node.isExpanded() ? 0 : -90;
		// The node's content must be a DirectoryNode; any other content throws ClassCastException.
		DirectoryNode dirNode = (DirectoryNode)node.getContent ();

		Context context = viewHolder.itemView.getContext ();

		viewHolder.tvName.setText(dirNode.getName());

		int textColor = ContextCompat.getColor(context, dirNode.isLoaded() ? R.color.navy : R.color.gray);

		viewHolder.tvName.setTextColor(textColor);
		viewHolder.ivArrow.setImageResource(dirNode.isLoaded() ? R.drawable.ic_jstree_open : R.drawable.ic_jstree_closed);
		// INVISIBLE keeps the arrow's space for leaves, so their names line up with sibling rows
		// that do show an arrow.
		viewHolder.ivArrow.setVisibility(node.isLeaf() ? View.INVISIBLE : View.VISIBLE);
		viewHolder.ivArrow.setRotation(rotateDegree);
		viewHolder.tvCount.setText (dirNode.getCountText ());
	}

	public class ViewHolder extends TreeViewBinder.ViewHolder {
		@BindView(R.id.ivArrow)
		ImageView ivArrow;
		@BindView(R.id.tvName)
		TextView tvName;
		@BindView(R.id.tvCount)
		TextView tvCount;

		public ViewHolder(View rootView) {
			super(rootView);
			// Fills the annotated fields below from rootView.
			ButterKnife.bind(this, rootView);
		}

		public final ImageView getArrowView() {
			return ivArrow;
		}

		/**
		 * GONE takes the whole row out of the layout, not just its pixels.
		 */
		public void setVisibility(boolean show) {
			int visibility = show ? View.VISIBLE : View.GONE;
			itemView.setVisibility (visibility);
		}
	}

}
