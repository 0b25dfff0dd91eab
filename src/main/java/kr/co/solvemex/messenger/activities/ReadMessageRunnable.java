package kr.co.solvemex.messenger.activities;

/**
 * Marks the chat with the stored id as read on the chat view of the handler's activity, which must
 * exist when this runs.
 */
public final class ReadMessageRunnable implements Runnable
{
    public final ChatActivity.MessageListHandler handler;

    public final long chatId;

    public ReadMessageRunnable(final ChatActivity.MessageListHandler handler, final long chatId)
    {
        this.handler = handler;
        this.chatId = chatId;
    }

    @Override
    public final void run()
    {
        this.handler.activity.chatView.markRead(this.chatId);
    }
}
