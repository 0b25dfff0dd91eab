/*
 * Looks up the arrow, name and count views of a directory row, stores them in the holder's fields,
 * and sets those fields back to null on unbind so the holder stops referencing the views.
 */
package kr.co.solvemex.messenger.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class DirectoryNodeBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. Unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private DirectoryNodeBinder.ViewHolder target;

  public DirectoryNodeBinder$ViewHolder_ViewBinding(DirectoryNodeBinder.ViewHolder target,
      View source) {
    this.target = target;
    // Each lookup casts the view found under the id to the given class. The string names the field
    // in the error raised when the layout has no such id.
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    DirectoryNodeBinder.ViewHolder target = this.target;
    // Calling unbind twice throws an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivArrow = null;
    target.tvName = null;
    target.tvCount = null;
  }
}
