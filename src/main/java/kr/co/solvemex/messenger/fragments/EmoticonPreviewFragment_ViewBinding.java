/*
 * Binds EmoticonPreviewFragment's five view fields (icon, name, price, download button and preview
 * image) to their views in the given root by id. Each lookup fails at once if the view is missing
 * or has another type.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class EmoticonPreviewFragment_ViewBinding implements Unbinder {
  public EmoticonPreviewFragment_ViewBinding(EmoticonPreviewFragment target, View source) {
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.emoticon_icon_img, "field 'iconImageView'", ImageView.class);
    target.emoticonNameText = Utils.findRequiredViewAsType(source, R.id.emoticon_name_txt, "field 'emoticonNameText'", TextView.class);
    target.emoticonPriceText = Utils.findRequiredViewAsType(source, R.id.emoticon_price_txt, "field 'emoticonPriceText'", TextView.class);
    // The download button is bound here, and the fragment's onClick tells it apart by the same id.
    target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.btn_download, "field 'downloadBtn'", Button.class);
    target.emoticonPreviewImg = Utils.findRequiredViewAsType(source, R.id.emoticon_preview_img, "field 'emoticonPreviewImg'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
