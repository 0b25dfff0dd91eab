/*
 * Draws group rows. On each bind it refreshes the node's status, shows the name, and shows the
 * profile image through the app's shared Volley image loader. It also attaches a fresh click
 * listener that carries this binder, the node and the row position. notifyClickListener is the
 * static entry that forwards a click to the listener given to the constructor. The activity kept
 * at construction supplies the context for the image loader.
 */
package kr.co.solvemex.messenger.treeview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;

import app.zalbero.ContactFragmentNodeClickListener;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.networks.SolvemexVolley;

public class GroupLeafNodeBinder extends TreeViewBinder {
    private Context context;

    public interface LeafNodeClickListener {
        void onLeafNodeClick(LeafNode node, int position);
    }

    private LeafNodeClickListener clickListener;

    /**
     * The ContactFragmentNodeClickListener is stored in a LeafNodeClickListener field, so that
     * type must implement this interface for the assignment to compile.
     */
    public GroupLeafNodeBinder(FragmentActivity activity, ContactFragmentNodeClickListener clickListener) {
        this.context = activity;
        this.clickListener = clickListener;
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {
        @BindView(R.id.baseLayout)
        LinearLayout baseLayout;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.imgView)
        CircularNetworkImageView imgView;

        public ViewHolder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.item_group_leaf_node;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int position, TreeNode node, final HashMap selectNodes) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GroupLeafNode groupLeafNode = (GroupLeafNode) node.getContent();

        // Recomputes the presence status from the shared online data before the row is drawn.
        groupLeafNode.updateStatus();

        viewHolder.name.setText(groupLeafNode.getName());

        // The placeholder resource is set first. The URL and the shared loader then come from the
        // node and the activity context.
        viewHolder.imgView.setDefaultImageResId(R.drawable.img_group_profile_60);
        viewHolder.imgView.setImageUrl(groupLeafNode.profileImageUrl, SolvemexVolley.getImageLoader(context));

        // A new listener is made on every bind, so a recycled view always carries the node and
        // position of the row it currently shows.
        GroupLeafClickListener listener = new GroupLeafClickListener(this, groupLeafNode, position, 1);
        viewHolder.itemView.setOnClickListener(listener);
    }

    /**
     * This method is static, so code outside the binder can forward a click without touching the
     * private field. A binder built with a null listener throws NullPointerException here.
     */
    public static void notifyClickListener(GroupLeafNodeBinder binder, GroupLeafNode groupLeafNode, int position) {
        binder.clickListener.onLeafNodeClick(groupLeafNode, position);
    }
}
