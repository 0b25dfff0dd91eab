/*
 * Binds the profile image preview's views by id: send_image_view must be an ImageView for
 * sendImageView, and separator_pager binds as a plain View to buttonLayout. Utils fails at bind
 * time if an id is missing, and unbind does nothing.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class ProfileImagePreviewActivity_ViewBinding implements Unbinder {
  public ProfileImagePreviewActivity_ViewBinding(ProfileImagePreviewActivity target, View source) {
    target.sendImageView = Utils.findRequiredViewAsType(source, R.id.send_image_view, "field 'sendImageView'", ImageView.class);
        target.buttonLayout = Utils.findRequiredView(source, R.id.separator_pager, "field 'buttonLayout'");
      }
  @Override
  public void unbind() {
      }
}
