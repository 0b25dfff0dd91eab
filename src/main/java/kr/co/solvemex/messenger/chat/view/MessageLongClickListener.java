/*
 * Shows the chat view's message menu, anchored to the pressed view, whenever a message is
 * long-clicked. The type chosen at construction only decides whether the long-click is reported as
 * consumed.
 */
package kr.co.solvemex.messenger.chat.view;

import android.view.View;

public final class MessageLongClickListener implements View.OnLongClickListener {

    public final ChatView.MessageListViewAdapter adapter;
    public final int type;

    /**
     * 메시지 롱클릭리스너 생성자
     *
     * @param adapter
     * @param type    기능구분 (0, 1 : 롱클릭 이벤트를 소비하지 않음 / 그 외 : 소비함)
     */
    public MessageLongClickListener(ChatView.MessageListViewAdapter adapter, int type) {
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Types 0 and 1 leave this false, so Android treats the long press as unconsumed and may
        // still deliver a normal click on release. Types 2, 3 and any other value return true.
        boolean retBool = false;
        // Every branch makes the same showMessageMenu call; only the returned flag differs.
        switch (type) {
            case 0:

                ChatView.showMessageMenu(adapter.getChatView(), view);

                break;
            case 1:

                ChatView.showMessageMenu(adapter.getChatView(), view);

                break;
            case 2:

                ChatView.showMessageMenu(adapter.getChatView(), view);

                retBool = true;
                break;
            case 3:

                ChatView.showMessageMenu(adapter.getChatView(), view);

                retBool = true;
                break;
            default:

                ChatView.showMessageMenu(adapter.getChatView(), view);

                retBool = true;
                break;
        }
        return retBool;
    }

}
