package kr.co.solvemex.messenger.treeview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;

public class GroupLeafNodeBinder$ViewHolder_ViewBinding implements Unbinder {
  public GroupLeafNodeBinder$ViewHolder_ViewBinding(GroupLeafNodeBinder.ViewHolder target,
      View source) {
    target.baseLayout = Utils.b(source, R.id.baseLayout, "field 'baseLayout'", LinearLayout.class);
    target.name = Utils.b(source, R.id.name, "field 'name'", TextView.class);
    target.imgView = Utils.b(source, R.id.imgView, "field 'imgView'", CircularNetworkImageView.class);
  }
}
