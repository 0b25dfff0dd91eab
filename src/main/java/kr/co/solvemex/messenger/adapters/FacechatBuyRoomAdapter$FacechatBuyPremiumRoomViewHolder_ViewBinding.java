/*
 * Fills the two widgets of a premium room row holder from its item view. Each is looked up by id
 * with a required, typed lookup, so a missing view or one of another class stops binding with an
 * exception naming the field.
 */
package kr.co.solvemex.messenger.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class FacechatBuyRoomAdapter$FacechatBuyPremiumRoomViewHolder_ViewBinding implements Unbinder {

    public FacechatBuyRoomAdapter$FacechatBuyPremiumRoomViewHolder_ViewBinding(FacechatBuyRoomAdapter.FacechatBuyPremiumRoomViewHolder target, View source) {
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", AppCompatTextView.class);
        target.selectCountButton = Utils.findRequiredViewAsType(source, R.id.selectCountButton, "field 'selectCountButton'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
    }
}
