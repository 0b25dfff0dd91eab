/*
 * Carries background results to the UI thread of one Activity, posting each UI action through
 * runOnUiThread. showError shows a dialog for some result codes when the network is up, or a
 * network toast when it is down. handleMessage may raise a chat notification, then copies the
 * message's text, sequence, time and date onto the matching room in the shared RoomList.
 */
package kr.co.solvemex.messenger.handler;

import android.app.Activity;
import android.widget.Toast;

import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.RoomList;
import kr.co.solvemex.messenger.utils.Utility;

public class SolvemexHandler {

    public Activity activity;

    public SolvemexHandler(Activity activity) {
        this.activity = activity;
    }

    public final void showError(final int resultCode) {
        // Only codes 16 and 21 have a dialog; any other code shows nothing while the network is
        // up.
        if (SolvemexApp.isNetworkAvailable(activity)) {
            if (resultCode == 16) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        Utility.showMessageResDialog(activity, R.string.error_room_deleted_by_admin, null);
                    }
                });
            } else if (resultCode == 21) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        Utility.showMessageResDialog(activity, R.string.error_pc_login, null);
                    }
                });
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public final void handleMessage(final Message message, final boolean shouldCountUnreadMessage) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // System messages skip both the notification and the room update.
                if (message.isSystemMsg()) {
                    return;
                }

                //푸시메시지 화면에 출력.
                if (!shouldCountUnreadMessage || "W".equals(message.getAttachType())) {
                    Utility.notifyChatMessage(activity, message);
                }

                RoomList roomList = RoomList.getInstance();
                Room dstRoom = roomList.getRoom(message.getRoomSeq());

                // A message for a room not in the list only gets its notification.
                if (dstRoom != null) {
                    dstRoom.setMessage(message.getMessage()); // 메시지 세팅.
                    dstRoom.setMsgSeq(message.getMsgSeq());
                    dstRoom.setTime(message.getTime()); // 시간 세팅.
                    dstRoom.setDate(message.getDate()); // 날짜 세팅.
                    // The flag is OR-ed, so an existing new-message mark is never cleared here.
                    dstRoom.setNewMessage(dstRoom.isNewMessage() || !shouldCountUnreadMessage || "W".equals(message.getAttachType()));

                    roomList.addOrUpdateRoom(dstRoom);
                }

            }

        });
    }
}
