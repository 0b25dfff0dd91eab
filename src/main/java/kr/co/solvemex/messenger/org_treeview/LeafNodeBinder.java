/*
 * Binds leaf rows of the organization tree. Each bind first refreshes the node's online status,
 * then fills in its name, department and position. It then chooses between two display modes from
 * the OrgSetting singleton: a profile image with a small status icon over it, or a plain status
 * icon alone. Status drawables and the click handler are applied last. OrgSetting is read on every
 * bind, so a settings change shows up as rows are rebound. ViewHolder finds all child views once
 * per inflated row.
 */
package kr.co.solvemex.messenger.org_treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;
import kr.co.solvemex.messenger.models.OrgSetting;
import kr.co.solvemex.messenger.networks.SolvemexVolley;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class LeafNodeBinder extends TreeViewBinder<LeafNodeBinder.ViewHolder> {
    /**
     * Gets the node and bound position when a row's container is tapped.
     */
    private LeafNodeClickListener listener;
    /**
     * Used only to get the Volley image loader for profile images.
     */
    private Context context;

    public LeafNodeBinder(Context context, LeafNodeClickListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Creates the holder for a freshly inflated item_banshee_tree_leaf row.
     */
    @Override
    public ViewHolder a(View view) {
        return new ViewHolder(view);
    }


    /**
     * Order matters: status is refreshed first because applyStatusIcons reads getStatus later in
     * this same bind.
     */
    @Override
    public void a(LeafNodeBinder.ViewHolder viewHolder, int position, TreeNode node) {
        // The cast requires node.b() to give a LeafNode; anything else throws ClassCastException.
        final LeafNode nodeItem = (LeafNode) node.b();
        nodeItem.updateOnlineStatus();
        nodeItem.setUiPosition(position);
        viewHolder.nameView.setText(nodeItem.getName());

        // Both branches set the visibility of all three views, so a recycled row never keeps the
        // previous mode's visibility. In profile mode the status shows as the overlay icon;
        // otherwise only the standalone icon shows.
        if(OrgSetting.getInstance().isShowProfile()) {
            viewHolder.statusIcon.setVisibility(View.GONE);
            viewHolder.profileImage.setVisibility(View.VISIBLE);
            viewHolder.profileStatusIcon.setVisibility(View.VISIBLE);

            // The default drawable is set before loadImage so it is in place when the request
            // starts.
            viewHolder.profileImage.setDefaultImageResId(R.drawable.ico_profile_member_dft);
            viewHolder.profileImage.loadImage(nodeItem.getImageUrl(),
                    SolvemexVolley.getImageLoader(context));
        }
        else{
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.profileStatusIcon.setVisibility(View.GONE);
            viewHolder.profileImage.setVisibility(View.GONE);
        }

        viewHolder.departmentView.setText(nodeItem.getDepartment());
        // Position text is hidden with GONE rather than INVISIBLE, so it takes no space when the
        // setting is off.
        int visibility = (OrgSetting.getInstance().isShowPosition() ? View.VISIBLE : View.GONE);

        viewHolder.positionView.setVisibility(visibility);
        viewHolder.positionView.setText(nodeItem.getPosition());
        // Sets both icons for every status other than None, so switching modes needs only the
        // visibility changes above.
        viewHolder.applyStatusIcons(nodeItem.getStatus());

        // The position is captured at bind time, so a tap reports the row's index as of its last
        // bind.
        viewHolder.container.setOnClickListener( view -> listener.onNodeClick(nodeItem, position));
    }

    @Override
    public int a() {
        return R.layout.item_banshee_tree_leaf;
    }

    public interface LeafNodeClickListener{
        void onNodeClick(LeafNode node, int ui_pos);
    }

    /**
     * Several views are looked up only locally; the fields keep the ones that binding changes.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        private View rootView;
        LinearLayout container;
        TextView departmentView; //department
        TextView nameView; //이름
        TextView positionView; //position
        /**
         * Status icon drawn over the profile image, used in profile mode.
         */
        ImageView profileStatusIcon;
        /**
         * Standalone status icon, used when profile images are off.
         */
        ImageView statusIcon;
        CircularNetworkImageView profileImage;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.container = (LinearLayout)rootView.findViewById(R.id.listedItemContainer);
            ViewGroup depGroup = (ViewGroup)rootView.findViewById(R.id.listedGroup);
            TextView extraDepartment = (TextView) rootView.findViewById(R.id.listedExtraDepartment);
            TextView extraPosition = (TextView) rootView.findViewById(R.id.listedExtraPosition);
            rootView.findViewById(R.id.listedExtra);
            this.positionView = (TextView) rootView.findViewById(R.id.listedTileBody);
            this.nameView = (TextView) rootView.findViewById(R.id.listedTileName);
            CheckBox itemCheckBox = (CheckBox) rootView.findViewById(R.id.listedTileCheckbox);
            this.profileImage = (CircularNetworkImageView) rootView.findViewById(R.id.listedTileLogo);
            this.departmentView = (TextView) rootView.findViewById(R.id.listedTileCaption);
            this.profileStatusIcon = (ImageView) rootView.findViewById(R.id.listedTileRightTopIcon);
            this.statusIcon = (ImageView) rootView.findViewById(R.id.listedTileRightIcon);
        }

        /**
         * Shows or hides the whole row through its root view.
         */
        public void setVisibility(boolean visible) {
            if(!visible) {
                rootView.setVisibility(View.GONE);
            } else {
                rootView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Puts the same status drawable on both icons, so either mode shows the current status.
         * For example, Mobile sets ico_status_online_mo on both.
         */
        private void applyStatusIcons(LeafNode.Status status){
            switch (status){
                case Online:
                    profileStatusIcon.setImageResource(R.drawable.ico_status_online);
                    statusIcon.setImageResource(R.drawable.ico_status_online);
                    break;
                case Mobile:
                    profileStatusIcon.setImageResource(R.drawable.ico_status_online_mo);
                    statusIcon.setImageResource(R.drawable.ico_status_online_mo);
                    break;
                case Absent:
                    profileStatusIcon.setImageResource(R.drawable.ico_status_absent);
                    statusIcon.setImageResource(R.drawable.ico_status_absent);
                    break;
                case Offline:
                    profileStatusIcon.setImageResource(R.drawable.ico_status_offline);
                    statusIcon.setImageResource(R.drawable.ico_status_offline);
                    break;
                // Reached for None, and hides both icons.
                default:
                    profileStatusIcon.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
