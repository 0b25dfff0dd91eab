/*
 * Binds the contact tree's leaf rows to RecyclerView holders. createViewHolder wraps a row view in
 * a ViewHolder whose fields ButterKnife fills. bindViewHolder casts the holder back and calls
 * bind, which writes the name, department, profile image, position title and status icon from the
 * node and sends row taps to the listener. The two subclasses shown call super.bind first and then
 * adjust the checkbox.
 */
package kr.co.solvemex.messenger.treeview;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.models.OrgSetting;
import kr.co.solvemex.messenger.networks.SolvemexVolley;

public class BaseLeafNodeBinder extends TreeViewBinder {

    /**
     * Receives the tapped leaf and the adapter position recorded when the row was last bound.
     */
    public interface LeafNodeClickListener {
        public void onLeafNodeClick(LeafNode leafNode, int position);
    }

    protected Context context;
    protected LeafNodeClickListener clickListener;

    public BaseLeafNodeBinder(FragmentActivity activity, LeafNodeClickListener listener) {
        this.context = activity;
        this.clickListener = listener;
    }

    /**
     * Returns 0 here; the leaf binders shown override it with their own layout resources.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * holder must come from createViewHolder, because it is cast to this binder's ViewHolder type.
     */
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeNode treeNode, HashMap checkedMembers) {
        bind((ViewHolder) holder, position, treeNode, checkedMembers);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return newLeafViewHolder(view);
    }

    public void bind(ViewHolder holder, int position, TreeNode treeNode, HashMap<Long, Node> checkedMembers) {
        final LeafNode node = (LeafNode) treeNode.getContent();
        node.updateStatus();

        holder.name.setText(node.getName());
        holder.introduce.setText(node.department);

        // Each branch sets every view's visibility explicitly because holders are reused for other
        // nodes, so no row may keep a previous node's state. Profile mode shows the photo with the
        // small status icon; otherwise only the large single-line icon shows.
        if (OrgSetting.getInstance().isShowProfile()) {
            holder.bigStatus.setVisibility(View.GONE);
            holder.imgView.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.VISIBLE);

            holder.imgView.setDefaultImageResId(R.drawable.img_profile_member_default);
            holder.imgView.setImageUrl(node.profileImageUrl, SolvemexVolley.getImageLoader(context));
        }
        else {
            holder.bigStatus.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            holder.imgView.setVisibility(View.GONE);
        }

        // The title shows only when the setting allows it and the introduce text is non-empty. The
        // text is set either way, so a hidden view still holds current text.
        holder.position.setVisibility(
                OrgSetting.getInstance().isShowPosition() && !node.isIntroduceEmpty() ? View.VISIBLE : View.GONE );
        holder.position.setText(node.getIntroduce());

        // status icon chosen by the position of the status in LeafNode.Status
        switch (node.getStatus().ordinal()) {
            // Ordinals 1 to 4 set the matching drawable on both icon views. Any other ordinal
            // hides both icons; the visibility branch above restores them on the next bind.
            case 1 :
                holder.status.setImageResource(R.drawable.ic_status_online);
                holder.bigStatus.setImageResource(R.drawable.ic_status_online);
                break;
            case 2 :
                holder.status.setImageResource(R.drawable.ic_status_absent);
                holder.bigStatus.setImageResource(R.drawable.ic_status_absent);
                break;
            case 3 :
                holder.status.setImageResource(R.drawable.ic_status_offline);
                holder.bigStatus.setImageResource(R.drawable.ic_status_offline);
                break;
            case 4 :
                holder.status.setImageResource(R.drawable.ic_status_mobile);
                holder.bigStatus.setImageResource(R.drawable.ic_status_mobile);
                break;
            default :
                holder.status.setVisibility(View.GONE);
                holder.bigStatus.setVisibility(View.GONE);
        }

        // The lambda captures this bind's node and position, and rebinding replaces the listener,
        // so a tap reports the row's latest content. clickListener must be non-null by the time a
        // tap happens.
        View.OnClickListener groupClickListener = v -> clickListener.onLeafNodeClick(node, position);
        holder.itemView.setOnClickListener(groupClickListener);
    }

    public ViewHolder newLeafViewHolder(View view) {
        return new ViewHolder(view);
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {
        @BindView(R.id.tree_list_leaf_node_profile_layout)
        View profileLayout;
        @BindView(R.id.treelist_item_single_text)
        TextView name;
        @BindView(R.id.treelist_item_profile_mode_name)
        TextView introduce;
        @BindView(R.id.treelist_item_profile_mode_position_title)
        TextView position;
        @BindView(R.id.tree_list_item_leaf_node_checkbox)
        CheckBox check;
        @BindView(R.id.treelist_item_profile_status_icon_single_line)
        ImageView bigStatus;
        @BindView(R.id.treelist_item_profile_mode_status_icon)
        ImageView status;
        @BindView(R.id.treelist_item_profile_mode_image_icon)
        CircularNetworkImageView imgView;

        public ViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }

        /**
         * GONE removes the whole row from layout rather than only blanking it.
         */
        public void setVisibility(boolean isVisible) {
            itemView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
}
