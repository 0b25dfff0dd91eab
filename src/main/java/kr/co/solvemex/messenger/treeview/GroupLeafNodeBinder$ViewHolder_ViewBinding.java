/*
 * Looks up the base layout, name and profile image views of a group row and stores them in the
 * holder. Unbind nulls them again so the holder stops holding the views.
 */
package kr.co.solvemex.messenger.treeview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;

public class GroupLeafNodeBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Unbind sets this to null, which is how a repeated unbind is detected.
   */
  private GroupLeafNodeBinder.ViewHolder target;

  public GroupLeafNodeBinder$ViewHolder_ViewBinding(GroupLeafNodeBinder.ViewHolder target,
      View source) {
    this.target = target;
    target.baseLayout = Utils.findRequiredViewAsType(source, R.id.baseLayout, "field 'baseLayout'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // The image view is cast to the app's CircularNetworkImageView. A view of another class under
    // this id fails here, when the holder is built.
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", CircularNetworkImageView.class);
  }

  @Override
  public void unbind() {
    GroupLeafNodeBinder.ViewHolder target = this.target;
    // A second unbind throws an exception rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseLayout = null;
    target.name = null;
    target.imgView = null;
  }
}
