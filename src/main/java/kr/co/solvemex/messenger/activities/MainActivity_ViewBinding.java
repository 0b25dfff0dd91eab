/*
 * Fills the nine @BindView fields of MainActivity by looking up each id under the given root view.
 * ButterKnife's required-view helpers throw when a view is missing or has another type, so a
 * layout without one of these ids fails during binding.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class MainActivity_ViewBinding implements Unbinder {
  public MainActivity_ViewBinding(MainActivity target, View source) {
    target.contactListTabBtn = Utils.findRequiredViewAsType(source, R.id.contact_list_tab, "field 'contactListTabBtn'", TextView.class);
    target.roomListTabBtn = Utils.findRequiredViewAsType(source, R.id.room_list_tab, "field 'roomListTabBtn'", TextView.class);
    target.noteListTabBtn = Utils.findRequiredViewAsType(source, R.id.note_list_tab, "field 'noteListTabBtn'", TextView.class);
    target.noteTabBtn = Utils.findRequiredViewAsType(source, R.id.note_tab, "field 'noteTabBtn'", TextView.class);
    target.roomListBadge = Utils.findRequiredViewAsType(source, R.id.room_list_badge, "field 'roomListBadge'", TextView.class);
    target.noteListBadge = Utils.findRequiredViewAsType(source, R.id.note_list_badge, "field 'noteListBadge'", TextView.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'mMainLayout'", RelativeLayout.class);
    target.mainToolBar = Utils.findRequiredView(source, R.id.max_tool_bar, "field 'mainToolBar'");
    target.subToolBar = Utils.findRequiredViewAsType(source, R.id.min_tool_bar, "field 'subToolBar'", RelativeLayout.class);
  }

  /**
   * Does nothing, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
