package kr.co.solvemex.messenger.org_treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.networks.SolvemexVolley;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

/**
 * Fills a tree row for a CheckLeafNode. It refreshes the node's status, then shows the name,
 * avatar, department, position text, status icon and a checkbox that mirrors isChecked(). The
 * checkbox is hidden when the node is marked alreadyChecked. The ViewHolder looks up its child
 * views once, and each bind reuses them. A click on the content layout goes to the listener with
 * the node and the bound position. Unlike AlreadyLeafNodeBinder, it does not store the row
 * position on the node.
 */
public class CheckLeafNodeBinder extends TreeViewBinder<CheckLeafNodeBinder.ViewHolder> {
    public interface LeafNodeClickListener {
        void onCheckLeafNodeClick(CheckLeafNode checkLeafNode, int position);
    }

    private Context context;
    /**
     * Called on every row click with no null check, so it must be non-null.
     */
    private LeafNodeClickListener clickListener;

    public CheckLeafNodeBinder(Context context, LeafNodeClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder a(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void a(final ViewHolder holder, final int position, final TreeNode node) {
        // Whatever node.b() returns must be a CheckLeafNode. A plain LeafNode or an
        // AlreadyLeafNode throws ClassCastException.
        final CheckLeafNode checkLeafNode = (CheckLeafNode) node.b();
        // Refreshed before getStatus() is read for the icon, so the icon matches the status at
        // bind time.
        checkLeafNode.updateOnlineStatus();
        holder.nameText.setText(checkLeafNode.getName());
        holder.avatarView.setDefaultImageResId(2131231307);
        holder.avatarView.setImageUrl(checkLeafNode.getImageUrl(), SolvemexVolley.getImageLoader(context));
        holder.departmentText.setText(checkLeafNode.getDepartment());
        holder.secondaryText.setText(checkLeafNode.getPosition());
        // GONE for rows already marked, so the box takes up no space. VISIBLE otherwise, which
        // also brings back a box hidden on a recycled holder.
        holder.checkBox.setVisibility(checkLeafNode.getAlreadyChecked() ? View.GONE : View.VISIBLE);
        // Set on every bind, even while hidden, because reused holders would otherwise keep the
        // previous row's checked state. Nothing here writes the box's state back to the node.
        holder.checkBox.setChecked(checkLeafNode.isChecked());
        holder.setStatusIcon(checkLeafNode.getStatus());

        // The lambda captures the bind-time position. A row that moves without a rebind reports
        // its old position.
        holder.contentLayout.setOnClickListener(v -> {
            clickListener.onCheckLeafNodeClick(checkLeafNode, position);
        });
    }

    @Override
    public int a() {
        return 2131492903;
    }

    /**
     * Caches the row's views once per holder. Any id missing from the row layout leaves its field
     * null, and binding would then throw NullPointerException.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        LinearLayout contentLayout;
        CircularNetworkImageView avatarView;
        TextView nameText;
        TextView secondaryText;
        TextView departmentText;
        CheckBox checkBox;
        ImageView statusIcon;

        private View itemView;

        public ViewHolder(View rootView) {
            super(rootView);
            this.itemView = rootView;

            contentLayout = rootView.findViewById(2131296332);
            ViewGroup treeItem = rootView.findViewById(2131296404);
            TextView tvName = rootView.findViewById(2131296515);
            TextView tvRole = rootView.findViewById(2131296423);
            rootView.findViewById(2131296406);
            secondaryText = rootView.findViewById(2131296682);
            nameText = rootView.findViewById(2131296636);
            checkBox = rootView.findViewById(2131296372);
            avatarView = rootView.findViewById(2131296670);
            departmentText = rootView.findViewById(2131296548);
            statusIcon = rootView.findViewById(2131296792);
            ImageView opDir = rootView.findViewById(2131296337);
        }

        /**
         * GONE rather than INVISIBLE, so a hidden row takes up no space.
         */
        public void setVisibility(boolean isVisible) {
            if (!isVisible) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }

        // status ordinal 0 and unknown values hide the icon
        private void setStatusIcon(LeafNode.Status status) {
            // Shown first so that a holder hidden for an earlier status shows again. Only the
            // default branch hides it.
            statusIcon.setVisibility(View.VISIBLE);
            // Uses the ordinal, so the order of the LeafNode.Status constants decides each image.
            // A null status throws NullPointerException.
            switch (status.ordinal()) {
                case 1: {
                    statusIcon.setImageResource(2131231098);
                    break;
                }

                case 2: {
                    statusIcon.setImageResource(2131231091);
                    break;
                }

                case 3: {
                    statusIcon.setImageResource(2131231097);
                    break;
                }

                case 4: {
                    statusIcon.setImageResource(2131231095);
                    break;
                }

                default: {
                    statusIcon.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }
}
