/*
 * ButterKnife binding for UserFragment. It finds the account text view in the inflated view and
 * assigns it to the fragment's field.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class UserFragment_ViewBinding implements Unbinder {
  public UserFragment_ViewBinding(UserFragment target, View source) {
    // findRequiredViewAsType throws if no view with this id exists or if it is not a TextView.
    target.accountText = Utils.findRequiredViewAsType(source, R.id.fragment_user_account, "field 'accountText'", TextView.class);
  }

  /**
   * Does nothing, so the fragment keeps its view reference after unbinding.
   */
  @Override
  public void unbind() {
  }
}
