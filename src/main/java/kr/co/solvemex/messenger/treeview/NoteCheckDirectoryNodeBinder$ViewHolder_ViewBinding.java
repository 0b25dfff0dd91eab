/*
 * Looks up the arrow, checkbox and name views of a checkable directory row and stores them in the
 * holder. Unbind nulls them again so the holder stops holding the views.
 */
package kr.co.solvemex.messenger.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class NoteCheckDirectoryNodeBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Unbind sets this to null, which is how a repeated unbind is detected.
   */
  private NoteCheckDirectoryNodeBinder.ViewHolder target;

  public NoteCheckDirectoryNodeBinder$ViewHolder_ViewBinding(NoteCheckDirectoryNodeBinder.ViewHolder target,
      View source) {
    this.target = target;
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    // The checkbox is looked up as an ImageView. Its drawable, not a checked flag, shows the
    // state.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    NoteCheckDirectoryNodeBinder.ViewHolder target = this.target;
    // A second unbind throws an exception rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arrow = null;
    target.checkbox = null;
    target.name = null;
  }
}
