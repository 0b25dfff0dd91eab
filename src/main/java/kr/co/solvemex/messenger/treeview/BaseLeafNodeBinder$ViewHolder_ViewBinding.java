/*
 * Connects a BaseLeafNodeBinder.ViewHolder's fields to views inside one row and later releases
 * them. The constructor looks up each field's view in source by resource id and keeps the holder.
 * unbind then nulls every field and drops the holder, so the holder no longer references the row's
 * views.
 */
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
  private BaseLeafNodeBinder.ViewHolder target;

  /**
   * Every lookup is required: ButterKnife's Utils throws when an id is missing from source or the
   * view has the wrong class, and the quoted field name goes into that error message.
   */
  public BaseLeafNodeBinder$ViewHolder_ViewBinding(final BaseLeafNodeBinder.ViewHolder target,
      View source) {
    this.target = target;
    target.position = Utils.findRequiredViewAsType(source, R.id.treelist_item_profile_mode_position_title, "field 'position'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.treelist_item_single_text, "field 'name'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.tree_list_item_leaf_node_checkbox, "field 'check'", CheckBox.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.treelist_item_profile_mode_image_icon, "field 'imgView'", CircularNetworkImageView.class);
    target.introduce = Utils.findRequiredViewAsType(source, R.id.treelist_item_profile_mode_name, "field 'introduce'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.treelist_item_profile_mode_status_icon, "field 'status'", ImageView.class);
    target.bigStatus = Utils.findRequiredViewAsType(source, R.id.treelist_item_profile_status_icon_single_line, "field 'bigStatus'", ImageView.class);
    target.profileLayout = Utils.findRequiredView(source, R.id.tree_list_leaf_node_profile_layout, "field 'profileLayout'");
  }

  @Override
  public void unbind() {
    BaseLeafNodeBinder.ViewHolder target = this.target;
    // A second call finds target already null and throws, so the bindings are cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.position = null;
    target.name = null;
    target.check = null;
    target.imgView = null;
    target.introduce = null;
    target.status = null;
    target.bigStatus = null;
    target.profileLayout = null;
  }
}
