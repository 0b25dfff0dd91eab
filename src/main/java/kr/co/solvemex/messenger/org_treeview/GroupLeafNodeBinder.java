/*
 * Binds group-member rows in the recycler tree view. Each bind refreshes the node's online status,
 * shows its name and loads its profile image through the shared Volley image loader, with a
 * default drawable set first. It then routes a tap on the row container to the listener. Rows use
 * the item_checked_list layout, and ViewHolder finds its child views once when the row is created.
 */
package kr.co.solvemex.messenger.org_treeview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.networks.SolvemexVolley;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class GroupLeafNodeBinder extends TreeViewBinder<GroupLeafNodeBinder.ViewHolder> {
    /**
     * Receives every row tap, along with the node and the position the row was bound at.
     */
    private LeafNodeClickListener listener;
    private Context context;

    /**
     * The context is kept only to get the Volley image loader when a profile image is loaded.
     */
    public GroupLeafNodeBinder(Context context, LeafNodeClickListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Builds a holder for a newly inflated row; the holder finds its views once so each later bind
     * reuses them.
     */
    @Override
    public GroupLeafNodeBinder.ViewHolder a(View view) {
        return new GroupLeafNodeBinder.ViewHolder(view);
    }

    @Override
    public void a(GroupLeafNodeBinder.ViewHolder viewHolder, int position, TreeNode node) {
        // The result of node.b() is cast, so it must be a GroupLeafNode or this throws
        // ClassCastException.
        final GroupLeafNode nodeItem = (GroupLeafNode) node.b();
        nodeItem.updateOnlineStatus();
        viewHolder.nameView.setText(nodeItem.getName());

        // The default drawable is set before loadImage so it is already in place when the request
        // starts.
        viewHolder.profileImage.setDefaultImageResId(R.drawable.ico_profile_member_dft);
        viewHolder.profileImage.loadImage(nodeItem.getImageUrl(),
                SolvemexVolley.getImageLoader(context));

        // The lambda captures the position from this bind, so a tap reports the index the row had
        // when it was last bound.
        viewHolder.container.setOnClickListener( view -> listener.onNodeClick(nodeItem, position));
    }
    @Override
    public int a() {
        return R.layout.item_checked_list;
    }

    public interface LeafNodeClickListener{
        void onNodeClick(LeafNode node, int ui_pos);
    }

    /**
     * The fields stay package-private so the enclosing binder can fill them directly.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        LinearLayout container;
        // 조직도 checkListView
        TextView nameView; //이름
        CircularNetworkImageView profileImage;

        public ViewHolder(View rootView) {
            super(rootView);
            this.container = (LinearLayout) rootView.findViewById(R.id.listedItemContainer);
            this.nameView = (TextView) rootView.findViewById(R.id.listedTileName);
            this.profileImage = (CircularNetworkImageView) rootView.findViewById(R.id.listedTileLogo);
        }
    }
}
