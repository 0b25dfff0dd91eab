package kr.co.solvemex.messenger.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class DirectoryNodeBinder$ViewHolder_ViewBinding implements Unbinder {
  public DirectoryNodeBinder$ViewHolder_ViewBinding(DirectoryNodeBinder.ViewHolder target,
      View source) {
    target.ivArrow = Utils.b(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.tvName = Utils.b(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvCount = Utils.b(source, R.id.tvCount, "field 'tvCount'", TextView.class);
  }
}
