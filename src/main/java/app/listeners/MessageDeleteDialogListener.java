/*
 * Dialog button handler that asks the chat activity's socket task manager to delete the message
 * captured at construction. The message is identified by its room sequence and its message
 * sequence, and every button index triggers the delete.
 */
package app.listeners;

import android.content.DialogInterface;

import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.models.Message;

public final class MessageDeleteDialogListener implements DialogInterface.OnClickListener {

    public final ChatActivity chatActivity;
    public final Message message;

    public MessageDeleteDialogListener(ChatActivity chatActivity, Message message) {
        this.chatActivity = chatActivity;
        this.message = message;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int unused = ChatActivity.NONE;
        this.chatActivity.socketTaskManager.deleteMessage(this.message.getRoomSeq(), this.message.getMsgSeq());
    }
}
