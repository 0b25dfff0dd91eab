package kr.co.solvemex.messenger.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class NoteCheckDirectoryNodeBinder$ViewHolder_ViewBinding implements Unbinder {
  public NoteCheckDirectoryNodeBinder$ViewHolder_ViewBinding(NoteCheckDirectoryNodeBinder.ViewHolder target,
      View source) {
    target.arrow = Utils.b(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.checkbox = Utils.b(source, R.id.checkbox, "field 'checkbox'", ImageView.class);
    target.name = Utils.b(source, R.id.name, "field 'name'", TextView.class);
  }
}
