/*
 * Fills the fragment's fields with views found by id in the inflated layout: the four radio
 * buttons typed as RadioButton and the four tappable rows as plain views. The required-lookup
 * helpers stop with an error that names the field when an id is missing, or when a radio-button id
 * has the wrong view type. unbind is empty, so the fields keep their views after unbinding.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class SettingFontSizeFragment_ViewBinding implements Unbinder {
  /**
   * Each lookup's text argument is the field name used in that error message.
   */
  public SettingFontSizeFragment_ViewBinding(SettingFontSizeFragment target, View source) {
    target.mSmallFont = Utils.findRequiredViewAsType(source, R.id.small_font, "field 'mSmallFont'", RadioButton.class);
    target.mNormalFont = Utils.findRequiredViewAsType(source, R.id.normal_font, "field 'mNormalFont'", RadioButton.class);
    target.mLargeFont = Utils.findRequiredViewAsType(source, R.id.large_font, "field 'mLargeFont'", RadioButton.class);
    target.mVeryLargeFont = Utils.findRequiredViewAsType(source, R.id.very_large_font, "field 'mVeryLargeFont'", RadioButton.class);
    target.smallLayout = Utils.findRequiredView(source, R.id.small_layout, "field 'smallLayout'");
    target.normalLayout = Utils.findRequiredView(source, R.id.normal_layout, "field 'normalLayout'");
    target.largeLayout = Utils.findRequiredView(source, R.id.large_layout, "field 'largeLayout'");
    target.veryLargeLayout = Utils.findRequiredView(source, R.id.very_large_layout, "field 'veryLargeLayout'");
  }

  @Override
  public void unbind() {
  }
}
