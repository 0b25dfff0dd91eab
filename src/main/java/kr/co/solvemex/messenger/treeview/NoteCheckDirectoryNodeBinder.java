/*
 * Draws directory rows that have a three-state checkbox. bindViewHolder asks the node for its
 * select mode against the adapter's selection map, shows the matching icon, and stores that
 * drawable id as the checkbox's tag. Taps on the checkbox or the name go to
 * DirectoryNodeClickListener, and the static entries then call notifyDirectoryClick. That method
 * reads the tag back to decide whether the directory should become checked, so the shown state
 * lives in the tag rather than in a field.
 */
package kr.co.solvemex.messenger.treeview;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;

import app.zalbero.ContactFragmentNodeClickListener;
import kr.co.solvemex.messenger.R;
import app.treeview.DirectoryNodeClickListener;

public class NoteCheckDirectoryNodeBinder
		extends TreeViewBinder {

	private DirectoryClickListener clickListener;

	public interface DirectoryClickListener {
		void onDirectoryChecked(DirectoryNode directoryNode, boolean checked);
	}

	/**
	 * The ContactFragmentNodeClickListener is stored in a DirectoryClickListener field, so it must
	 * implement that interface.
	 */
	public NoteCheckDirectoryNodeBinder (ContactFragmentNodeClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public class ViewHolder extends TreeViewBinder.ViewHolder {
		@BindView(R.id.arrow)
		ImageView arrow;
		@BindView(R.id.checkbox)
		ImageView checkbox;
		@BindView(R.id.name)
		TextView name;

		public ViewHolder(View rootView) {
			super(rootView);
			ButterKnife.bind(this, rootView);
		}

		public final ImageView getArrowView() {
			return arrow;
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.item_note_check_expand_node;
	}

	@Override
	public final RecyclerView.ViewHolder createViewHolder(View view) {
		return new ViewHolder(view);
	}

	@Override
	public final void bindViewHolder(RecyclerView.ViewHolder holder,
									 int position, TreeNode node, final HashMap selectNodes) {
		ViewHolder viewHolder = (ViewHolder) holder;
		// The node's content must be a DirectoryNode, or the cast throws.
		DirectoryNode dirNode = (DirectoryNode) node.getContent ();

		Resources resources = viewHolder.itemView.getResources();

		// The arrow is tinted gray once the directory is loaded and olive drab before that.
		viewHolder.arrow.setColorFilter (resources.getColor(dirNode.isLoaded() ? R.color.gray : R.color.olive_drab));

		// An expanded node keeps the arrow upright. A collapsed node turns it -90 degrees.
		int rotateDegree = node.isExpanded() ? 0 : -90;
		viewHolder.arrow.setRotation(rotateDegree);

		int checkboxId;

		// ALL maps to the all-check icon and PART to the partial icon. NONE and any other
		// mode get the empty box.
		switch (dirNode.getSelectMode (selectNodes)) {
			case ALL:
				checkboxId = R.drawable.mg_btn_org_chart_all_check;
				break;
			case PART:
				checkboxId = R.drawable.mg_btn_org_chart_check_sel;
				break;
			case NONE:
			default:
				checkboxId = R.drawable.mg_btn_org_chart_check_nor;
				break;
		}

		viewHolder.checkbox.setImageResource(checkboxId);
		// The drawable id is kept as the tag, so a later click can tell the shown state without
		// recomputing the select mode.
		viewHolder.checkbox.setTag (checkboxId);
		// The checkbox and the name get separate listeners that differ only in the last argument,
		// 0 for the checkbox and 1 for the name.
		viewHolder.checkbox.setOnClickListener (new DirectoryNodeClickListener (this, dirNode, viewHolder, 0));
		viewHolder.name.setText(dirNode.getName());
		viewHolder.name.setOnClickListener (new DirectoryNodeClickListener (this, dirNode, viewHolder, 1));
	}

	/**
	 * Does the same as onNameClick, so tapping the name changes the check exactly as tapping the
	 * box does.
	 */
	public static void onCheckboxClick (NoteCheckDirectoryNodeBinder binder, DirectoryNode dirNode, NoteCheckDirectoryNodeBinder.ViewHolder holder)
	{
		binder.notifyDirectoryClick (dirNode, holder);
	}

	public static void onNameClick (NoteCheckDirectoryNodeBinder binder, DirectoryNode dirNode, NoteCheckDirectoryNodeBinder.ViewHolder holder)
	{
		binder.notifyDirectoryClick (dirNode, holder);
	}

	/**
	 * Asks for checking unless the full-check icon is shown. An empty or partial box yields true,
	 * and a full box yields false. bindViewHolder must have set the tag first, since a null tag
	 * fails on unboxing. With no listener the click is ignored.
	 */
	private void notifyDirectoryClick (DirectoryNode dirNode, NoteCheckDirectoryNodeBinder.ViewHolder holder)
	{
		if (clickListener != null) {
			int checkboxState = (Integer)holder.checkbox.getTag ();
			clickListener.onDirectoryChecked(dirNode, checkboxState != R.drawable.mg_btn_org_chart_all_check);
		}
	}
}
