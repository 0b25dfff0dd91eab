/*
 * Carries out one of three follow-up jobs picked by kind, casting target and payload to the types
 * that job needs. Kind 0 replaces the text of the chat message with the given sequence. Kind 1
 * moves a message from a temporary sequence to its final one in both the chat list and the
 * sequence map, then refreshes the view. Kind 2 and above decide whether a room has other active
 * members, then let ShareDataActivity send its messages for that room.
 */
package kr.co.solvemex.messenger.activities;

import java.util.HashMap;
import java.util.Map;

import kr.co.solvemex.messenger.chat.view.ChatView;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.User;
import kr.co.solvemex.messenger.repository.RepositoryContainer;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;

public final class ActivityTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final long seq;
    public final Object payload;

    /**
     * Fixes kind at 2, so seq is the room key that roomHasOthers and sendMessages use.
     */
    public ActivityTaskRunnable(ShareDataActivity target, User[] payload, long seq) {
        this.kind = 2;
        this.target = target;
        this.payload = payload;
        this.seq = seq;
    }

    /**
     * Target and payload must match the kind, or the casts in run throw ClassCastException.
     */
    public ActivityTaskRunnable(Object target, long seq, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.seq = seq;
        this.payload = payload;
    }

    public final void run() {
        switch (kind) {
            case 0: {
                ChatListener listener = (ChatListener) target;
                listener.activity.chatView.updateMessageText((String) payload, seq);
                return;
            }

            case 1: {
                ChatActivity.MessageListHandler handler = (ChatActivity.MessageListHandler) target;
                final Message message = (Message) payload;
                final ChatView chatView = handler.activity.chatView;
                // The message stored under the old sequence number now has its final one
                if (seq != message.getMsgSeq()) {
                    // If the final sequence is already a map key, the list entry carrying it is
                    // removed. Otherwise the entry under the old sequence takes the final
                    // sequence, state, date and time. Example: seq 5, message seq 12, no key 12,
                    // so the entry with seq 5 becomes 12.
                    if (chatView.seqToMessage.containsKey(message.getMsgSeq())) {
                        Message progressMsg = null;
                        for (Message listMsg : chatView.messages) {
                            if (listMsg.getMsgSeq() == message.getMsgSeq()) {
                                progressMsg = listMsg;
                                break;
                            }
                        }
                        if (progressMsg != null) {
                            chatView.messages.remove(progressMsg);
                        }
                    } else {
                        for (Message listMsg : chatView.messages) {
                            if (listMsg.getMsgSeq() == seq) {
                                listMsg.setMsgSeq(message.getMsgSeq());
                                listMsg.setState(message.getState());
                                listMsg.setDate(message.getDate());
                                listMsg.setTime(message.getTime());
                                break;
                            }
                        }
                    }
                    // Both branches re-key the map: the old key goes, and the final key maps to
                    // the given message object, not to the list entry.
                    chatView.seqToMessage.remove(seq);
                    chatView.seqToMessage.put(message.getMsgSeq(), message);
                }
                // Also runs when the sequences already match, so then only a redraw happens.
                chatView.notifyDataChanged();
                return;
            }

            default: {
                ShareDataActivity listener = (ShareDataActivity) target;

                final User[] userArray = (User[]) payload;
                // Keyed by user sequence; a repeated sequence keeps the last user in the array.
                Map<Long, User> userMap = new HashMap<>();
                for (User user : userArray) {
                    userMap.put(user.getUserSeq(), user);
                }

                // True when another active DEFAULT or BUDDY member is in the room
                boolean hasReadCount = false;
                for (UserEntity dbUser : RepositoryContainer.getInstance().getUserRepository().getUsers(userMap.keySet())) {
                    // Skips the current user and members who left or withdrew. Every id getUsers
                    // returns must be in userMap, since each one is looked up there.
                    if (dbUser.userId != listener.account.getUserSeq() && !userMap.get(dbUser.userId).isBreakAway() && !userMap.get(dbUser.userId).isWithdrawal()) {
                        // The match ignores case and the loop stops at the first hit, so one
                        // qualifying member is enough.
                        if ("DEFAULT".equalsIgnoreCase(dbUser.addType) || "BUDDY".equalsIgnoreCase(dbUser.addType)) {
                            hasReadCount = true;
                            break;
                        }
                    }
                }

                // The flag is recorded under the room seq before sendMessages is called for that
                // room.
                listener.roomHasOthers.put(seq, hasReadCount);
                ShareDataActivity.sendMessages(listener, seq);
            }
        }
    }
}
