/*
 * Runs one of two chat screen updates chosen by kind. Kind 0 hands the payload, as a user array,
 * to ChatListener.buildPresenceNotice. Any other kind treats the payload as text for the absence
 * label above the chat list. The label is visible only when the text is non-empty and the room
 * type is not "C", and the list's top padding is then adjusted after layout.
 */
package kr.co.solvemex.messenger.activities;

import android.view.View;

import java.io.Serializable;

import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.User;

public final class AbsenceTextRunnable implements Runnable {
    public final int kind;
    public final ChatListener target;
    public final Serializable payload;
    public final Room room;

    public AbsenceTextRunnable(ChatListener target, Serializable payload, Room room, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.room = room;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                ChatListener.buildPresenceNotice(target, (User[]) payload, room);
                return;
            }

            default: {
                String text = (String) payload;
                ChatActivity activity = target.activity;
                activity.absenceTextView.setVisibility((text.length() > 0 && !room.getRoomType().equals("C")) ? View.VISIBLE : View.GONE);
                activity.absenceTextView.setText(text);

                // Any non-empty text registers ListTopPaddingListener on the label's global
                // layout, even in a "C" room where the label stays hidden, so the padding is set
                // once the new text is laid out. An empty text resets the padding to 0 at once.
                if (text.length() > 0) {
                    activity.absenceTextView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ListTopPaddingListener(target));
                } else {
                    activity.chatView.setListTopPadding(0);
                }
            }
        }
    }
}
