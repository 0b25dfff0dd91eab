/*
 * Binds MoreFragment's profile photo field to the view with the iv_my_photo id, failing at once if
 * that view is missing or is not a CircularNetworkImageView.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;

public class MoreFragment_ViewBinding implements Unbinder {
  public MoreFragment_ViewBinding(MoreFragment target, View source) {
    target.mMyPhoto = Utils.findRequiredViewAsType(source, R.id.iv_my_photo, "field 'mMyPhoto'", CircularNetworkImageView.class);
  }

  @Override
  public void unbind() {
  }
}
