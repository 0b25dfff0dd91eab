package kr.co.solvemex.messenger.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.custom.CircularNetworkImageView;

/**
 * Looks up the occupied-room holder's photo, title and expiry views by id in the item view and
 * stores them in the holder's fields with a type check. findRequiredViewAsType throws
 * IllegalStateException, naming the quoted field, when a view is missing or has the wrong type.
 * unbind leaves all three fields as they are.
 */
public class FacechatRoomAdapter$FacechatOccupiedRoomViewHolder_ViewBinding implements Unbinder {

    public FacechatRoomAdapter$FacechatOccupiedRoomViewHolder_ViewBinding(FacechatRoomAdapter.FacechatOccupiedRoomViewHolder holder, View view) {
        holder.photo = Utils.findRequiredViewAsType(view,
                R.id.facechat_room_photo, "field 'photo'", CircularNetworkImageView.class);
        holder.nameTextView = Utils.findRequiredViewAsType(view,
                R.id.facechat_room_title, "field 'nameTextView'", TextView.class);
        holder.expiredTextView = Utils.findRequiredViewAsType(view,
                R.id.facechat_room_expired_time, "field 'expiredTextView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
