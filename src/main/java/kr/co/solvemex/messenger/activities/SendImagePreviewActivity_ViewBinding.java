/*
 * Binds the three views SendImagePreviewActivity reads: the image pager, the page index label and
 * the selection count label. Each is found by id in the source view and checked against its
 * expected type. unbind releases nothing, so the fields keep their views.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class SendImagePreviewActivity_ViewBinding implements Unbinder {
  public SendImagePreviewActivity_ViewBinding(SendImagePreviewActivity target, View source) {
    target.sendImageViewPager = Utils.findRequiredViewAsType(source, R.id.send_image_view_pager, "field 'sendImageViewPager'", ViewPager.class);
        target.previewIndexText = Utils.findRequiredViewAsType(source, R.id.preview_index_text, "field 'previewIndexText'", TextView.class);
        target.selectImageCntText = Utils.findRequiredViewAsType(source, R.id.photo_select_cnt_text, "field 'selectImageCntText'", TextView.class);
        }
  @Override
  public void unbind() {
      }
}
