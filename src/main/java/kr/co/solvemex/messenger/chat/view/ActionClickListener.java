/*
 * Handles a click by branching on the integer action given at construction. For action 0, it reads
 * the facechat join details stored as JSON inside a chat message. It then asks the chat view's
 * network controller to join that room. For any other action, it launches the stored Intent from
 * the stored Activity.
 */
package kr.co.solvemex.messenger.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;


import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.models.FacechatJoinChatResponseResult;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {

    public final Object target;
    public final Object data;
    public final int action;

    public ActionClickListener(int action, Object target, Object data) {
        this.action = action;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // 페이스챗 참여
            case 0: {
                // For action 0, target must be a MessageListViewAdapter and data a Message. These
                // casts sit outside the try, so a mismatched pair throws out of onClick.
                ChatView.MessageListViewAdapter adapter = (ChatView.MessageListViewAdapter) target;
                Message message = (Message) data;
                ChatView chatView = adapter.getChatView();
                try {
                    FacechatJoinChatResponseResult result = FacechatJoinChatResponseResult.fromJson(new JSONObject(message.getInnerMessage()));
                    // The message's owner joins with the moderator password and everyone else with
                    // the attendee password. A DownloadUrlListener bound to the same adapter is
                    // passed as the callback.
                    chatView.networkController.joinRoom(result.getNo(),
                            message.isOwner() ? result.getModeratorPwd() : result.getAttendeePwd(),
                            new DownloadUrlListener(adapter));
                } catch (Exception e) {
                    // Any failure inside the try shows an OK dialog with the join-error string
                    // instead of propagating. This includes malformed inner JSON and a failing
                    // joinRoom call.
                    Utility.showOkDialog(chatView.activity, chatView.activity.getString(R.string.facechat_join_error), null);
                }
                break;
            }
            // 외부연결 이동 처리
            default:
                // Every action other than 0 is treated as an external link, with target an
                // Activity and data an Intent. Any exception is swallowed silently, such as a bad
                // cast or no activity able to handle the intent.
                try {
                    ((Activity) target).startActivity((Intent) data);
                } catch (Exception e) {
                }
                break;
        }
    }

}
