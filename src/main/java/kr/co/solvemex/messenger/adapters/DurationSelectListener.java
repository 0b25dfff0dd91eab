/*
 * Handles a choice in the duration dialog that VacantRoomClickListener builds, applying the picked
 * index to the vacant room and showing the result in that room's row.
 */
package kr.co.solvemex.messenger.adapters;

import android.content.DialogInterface;

import kr.co.solvemex.messenger.models.FacechatVacantRoom;

public final class DurationSelectListener implements DialogInterface.OnClickListener {
    public final FacechatRoomAdapter.FacechatVacantRoomViewHolder holder;
    public final FacechatVacantRoom room;

    public DurationSelectListener(FacechatRoomAdapter.FacechatVacantRoomViewHolder facechatVacantRoomViewHolder, FacechatVacantRoom facechatVacantRoom) {
        this.holder = facechatVacantRoomViewHolder;
        this.room = facechatVacantRoom;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int item) {
        int i = FacechatRoomAdapter.FacechatVacantRoomViewHolder.VIEW_TYPE;
        FacechatVacantRoom room = this.room;
        holder.getClass();
        // The chosen item index is selected in the room's duration list first, so getSelectedItem
        // then returns the new label; any exception is only printed and the label keeps its old
        // text.
        try {
            room.getDuration().select(item);
            holder.duration.setText(room.getDuration().getSelectedItem());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
