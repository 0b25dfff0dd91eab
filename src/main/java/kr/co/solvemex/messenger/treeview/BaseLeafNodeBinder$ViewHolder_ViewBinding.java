package kr.co.solvemex.messenger.treeview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;

public class BaseLeafNodeBinder$ViewHolder_ViewBinding implements Unbinder {
  public BaseLeafNodeBinder$ViewHolder_ViewBinding(final BaseLeafNodeBinder.ViewHolder target,
      View source) {
    target.position = Utils.b(source, R.id.treelist_item_profile_mode_position_title, "field 'position'", TextView.class);
    target.name = Utils.b(source, R.id.treelist_item_single_text, "field 'name'", TextView.class);
    target.check = Utils.b(source, R.id.tree_list_item_leaf_node_checkbox, "field 'check'", CheckBox.class);
    target.imgView = Utils.b(source, R.id.treelist_item_profile_mode_image_icon, "field 'imgView'", CircularNetworkImageView.class);
    target.introduce = Utils.b(source, R.id.treelist_item_profile_mode_name, "field 'introduce'", TextView.class);
    target.status = Utils.b(source, R.id.treelist_item_profile_mode_status_icon, "field 'status'", ImageView.class);
    target.bigStatus = Utils.b(source, R.id.treelist_item_profile_status_icon_single_line, "field 'bigStatus'", ImageView.class);
    target.profileLayout = Utils.a(source, R.id.tree_list_leaf_node_profile_layout, "field 'profileLayout'");
  }
}
