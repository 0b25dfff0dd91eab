package kr.co.solvemex.messenger.activities;

/**
 * Kind 0 refreshes the chat messages; any other value reloads them.
 */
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
                handler.this$0.chatView.notifyDataChanged();
                return;
            }

            default: {
                handler.this$0.chatView.sortMessages();
            }
        }
    }
}
