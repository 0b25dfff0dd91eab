/*
 * Handles clicks on a vacant face-chat room row according to kind. With 0 it opens a dialog
 * listing the room's duration items, and DurationSelectListener applies the pick. Any other kind
 * stores the typed room name in the room and passes the room to the holder's ButtonListener.
 */
package kr.co.solvemex.messenger.adapters;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import kr.co.solvemex.messenger.models.FacechatVacantRoom;

public final class VacantRoomClickListener implements View.OnClickListener {
    public final int kind;
    public final FacechatRoomAdapter.FacechatVacantRoomViewHolder holder;
    public final FacechatVacantRoom room;

    public VacantRoomClickListener(FacechatRoomAdapter.FacechatVacantRoomViewHolder holder, FacechatVacantRoom room, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.room = room;
    }

    @Override
    public final void onClick(View view) {
        switch(kind) {
            case 0: {
                AlertDialog.Builder builder = new AlertDialog.Builder(holder.context);
                builder.setItems(room.getDuration().getItems(), new DurationSelectListener(holder, room));
                builder.create().show();
                break;
            }

            default: {
                // The name is copied before the callback, so onRoomAction sees the text currently
                // typed.
                room.setRoomName(holder.roomName.getText().toString());

                FacechatRoomAdapter.ButtonListener listener = holder.listener;
                // With no listener set, the name is still stored but nothing else happens.
                if(listener != null) listener.onRoomAction(room);
            }
        }
    }
}
