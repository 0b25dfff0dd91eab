/*
 * Binds EmoticonEditFragment's list field to the view with the listview id in the given root,
 * failing at once if that view is missing or is not a DragAndDropListView.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.draganddroplistview.DragAndDropListView;

public class EmoticonEditFragment_ViewBinding implements Unbinder {
  public EmoticonEditFragment_ViewBinding(EmoticonEditFragment target, View source) {
    target.editListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'editListview'", DragAndDropListView.class);
  }

  @Override
  public void unbind() {
  }
}
