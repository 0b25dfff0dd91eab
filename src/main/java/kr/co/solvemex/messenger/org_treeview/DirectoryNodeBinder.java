/*
 * Binds a directory row for a DirectoryNode. It rotates the icon by the tree node's d() result,
 * picks the icon image and name colour by isSelected(), hides the icon when e() is true, and shows
 * the node's online/total count label. The ViewHolder looks up its three views once, and bindNode
 * reuses them on each bind. Its a() returns the same fixed value as DirectoryNode.a().
 */
package kr.co.solvemex.messenger.org_treeview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class DirectoryNodeBinder extends TreeViewBinder {
    @SuppressLint("ResourceAsColor")
    @Override
    public void a(RecyclerView.ViewHolder holder, int position, TreeNode node) {
        // The holder must be one made by a(View); any other type throws ClassCastException.
        ViewHolder viewHolder = (ViewHolder) holder;
        bindNode(viewHolder, node);
    }

    @Override
    public DirectoryNodeBinder.ViewHolder a(View view) {
        return new DirectoryNodeBinder.ViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    public void bindNode(final DirectoryNodeBinder.ViewHolder holder, final TreeNode treeNode) {
        // 0 degrees when d() is true and -90 otherwise, set on every bind so that recycled holders
        // reset their angle.
        int rotateDegree = treeNode.d() ? 0 : -90;
        holder.icon.setRotation(rotateDegree);
        // Whatever treeNode.b() returns must be a DirectoryNode.
        final DirectoryNode node = (DirectoryNode) treeNode.b();

        // Colour and image are set together in each branch, so a reused holder never mixes states.
        if (node.isSelected() == false) {
            holder.nameText.setTextColor(Color.parseColor("#333333"));
            holder.icon.setImageResource(2131231093);
        } else {
            holder.icon.setImageResource(2131231092);
            holder.nameText.setTextColor(Color.parseColor("#0099EB"));
        }
        holder.nameText.setText(node.getName());

        // INVISIBLE keeps the icon's space in the row, unlike GONE.
        if (treeNode.e()) {
            holder.icon.setVisibility(View.INVISIBLE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
        }

        // getCountLabel walks the whole subtree and refreshes every leaf's status on each bind, so
        // its cost grows with the size of the subtree. It returns an empty string when metadata is
        // off, which leaves the count blank.
        holder.countText.setText(node.getCountLabel());
    }

    @Override
    public int a() {
        return 2131492907;
    }

    /**
     * Static, so it holds no reference to the binder. Each view field is null if its id is missing
     * from the row layout.
     */
    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView countText;
        private View itemView;

        public ImageView getIcon() {
            return icon;
        }

        public ViewHolder(View rootView) {
            super(rootView);
            this.itemView = rootView;
            this.icon = itemView.findViewById(2131296406);
            this.nameText = itemView.findViewById(2131296515);
            this.countText = itemView.findViewById(2131296423);
        }

        public void setVisibility(boolean isVisible) {
            if (!isVisible) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }
}
