/*
 * Fills ShareDataActivity's view fields by id from the source layout. It binds the back and
 * confirm buttons, the title text and a NonScrollViewPager. It also binds an icon, a text and
 * their layout for each of the friend and chat sections. Only the title and the pager are checked
 * against a type, and the rest bind as plain View. A missing id fails at bind time, and unbind
 * leaves every field set.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.NonScrollViewPager;

public class ShareDataActivity_ViewBinding implements Unbinder {
  public ShareDataActivity_ViewBinding(ShareDataActivity target, View source) {
    target.backBtn = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
        target.confirmBtn = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn'");
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", NonScrollViewPager.class);
        target.friendLayout = Utils.findRequiredView(source, R.id.friend_layout, "field 'friendLayout'");
        target.friendIcon = Utils.findRequiredView(source, R.id.friend_icon, "field 'friendIcon'");
        target.friendText = Utils.findRequiredView(source, R.id.friend_text, "field 'friendText'");
        target.chatLayout = Utils.findRequiredView(source, R.id.chat_layout, "field 'chatLayout'");
        target.chatIcon = Utils.findRequiredView(source, R.id.chat_icon, "field 'chatIcon'");
        target.chatText = Utils.findRequiredView(source, R.id.chat_text, "field 'chatText'");
      }
  @Override
  public void unbind() {
      }
}
