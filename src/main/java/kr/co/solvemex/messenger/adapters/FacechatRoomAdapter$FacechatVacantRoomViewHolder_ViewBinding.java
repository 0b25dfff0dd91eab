package kr.co.solvemex.messenger.adapters;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

/**
 * Looks up the vacant-room holder's room name editor, duration button and create button by id and
 * stores them in the holder. A missing or wrongly typed view throws, with the quoted field name in
 * the message. unbind clears nothing.
 */
public class FacechatRoomAdapter$FacechatVacantRoomViewHolder_ViewBinding implements Unbinder {

    public FacechatRoomAdapter$FacechatVacantRoomViewHolder_ViewBinding(FacechatRoomAdapter.FacechatVacantRoomViewHolder holder, View view) {
        holder.roomName = Utils.findRequiredViewAsType(view, R.id.room_name_field, "field 'roomName'", AppCompatEditText.class);
        holder.duration = Utils.findRequiredViewAsType(view, R.id.duration_field, "field 'duration'", AppCompatButton.class);
        holder.btn = Utils.findRequiredViewAsType(view, R.id.make_room_btn, "field 'btn'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
    }
}
