/*
 * Refreshes the chat view for a message list handler. Kind 0 calls notifyDataChanged, and any
 * other kind calls sortMessages without a separate notify here.
 */
package kr.co.solvemex.messenger.activities;

public final class MessageListRunnable implements Runnable {
    public final int kind;
    public final ChatActivity.MessageListHandler handler;

    public MessageListRunnable(ChatActivity.MessageListHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                handler.activity.chatView.notifyDataChanged();
                return;
            }

            default: {
                handler.activity.chatView.sortMessages();
            }
        }
    }
}
