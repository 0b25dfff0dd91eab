/*
 * Receives chat-session callbacks for one ChatActivity and turns them into updates of that
 * activity's room list, message list, user notice and menus. Most handlers compare the event's
 * room sequence with the activity's roomSeq and ignore other rooms, then pass UI work to runnables
 * posted with runOnUiThread. The notice above the message list is built in one of two ways:
 * showOutBuddyNotice names out-buddies whose out-buddy flag is off, while loadPresenceNotice
 * starts a background AbsenceTextRunnable and buildPresenceNotice builds presence text from the
 * online-status map and posts it back. Handlers also depend on each other through shared flags:
 * onMessagesLoaded sets the activity's scrollPending, without which onMessageArrived drops
 * messages, and the resumePending field, set when the socket closes, makes the next accepted
 * session re-read messages.
 */
package kr.co.solvemex.messenger.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.chat.view.UserListView;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.NameAndSeq;
import kr.co.solvemex.messenger.models.OnlineUserInfo;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.User;
import kr.co.solvemex.messenger.repository.OrgRepository;
import kr.co.solvemex.messenger.repository.RepositoryContainer;
import kr.co.solvemex.messenger.repository.UserRepository;
import kr.co.solvemex.messenger.room_database.entities.crossref.FavoritesAndUsersCrossRef;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;
import kr.co.solvemex.messenger.utils.Utility;

class ChatListener extends ChatNotificationListener {
    /**
     * Set by onSocketClosed and cleared by the next onSessionAccepted, which then re-reads
     * messages from the activity's lastMsgSeq; it starts false, so the first accepted session does
     * not re-read.
     */
    private boolean resumePending;

    ChatListener(ChatActivity chatActivity){
        super(chatActivity);
        resumePending = false;
    }

    /**
     * Picks the notice source by outBuddyDisabled and, unlike the other two dispatchers, then
     * refreshes the activity's in-user count.
     */
    public static void updateUserNoticeAndView(ChatListener listener, boolean outBuddyDisabled, Room room, User[] users) {
        if (outBuddyDisabled) {
            listener.showOutBuddyNotice(room, users);
        } else {
            listener.loadPresenceNotice(room, users);
        }
        listener.activity.updateInUserCount();
    }

    /**
     * Same dispatch as updateUserNoticeAndView, without the in-user count refresh.
     */
    public static void updateUserNoticeForStatus(ChatListener listener, boolean outBuddyDisabled, Room room, User[] users) {
        if (outBuddyDisabled) {
            listener.showOutBuddyNotice(room, users);
        } else {
            listener.loadPresenceNotice(room, users);
        }
    }

    // Names are joined with "___"; up to three are listed, more are shown as the first name plus a count.
    private String formatNotice(int resId, String names) {
        // For "A___B___C" the three parts become "A, B, C" in the names string; for
        // "A___B___C___D" the and-more string gets "A" and 3. The result is that names text
        // followed by the text of resId.
        String[] parts = names.split("___");
        Context context = activity;
        String text;
        if (parts.length == 1) {
            text = context.getString(R.string.notice_names, parts[0]);
        } else if (parts.length < 4) {
            String joined = "";
            for (String part : parts) {
                // The ", " separator is added only once joined already holds a part, so no
                // separator leads the result.
                joined = String.format("%s%s%s", joined, joined.length() > 0 ? ", " : "", part);
            }
            text = context.getString(R.string.notice_names, joined);
        } else {
            text = context.getString(R.string.notice_names_and_more, parts[0], parts.length - 1);
        }
        return String.format("%s%s", text, context.getString(resId));
    }

    /**
     * Null or empty users do nothing; otherwise users and room go to an AbsenceTextRunnable in
     * mode 0 on AsyncTask's background executor rather than the UI thread.
     */
    private void loadPresenceNotice(Room room, User[] users) {
        if (users != null && users.length >= 1) {
            AsyncTask.execute(new AbsenceTextRunnable(this, users, room, 0));
        }
    }

    private void showOutBuddyNotice(Room room, User[] users) {
        // Null users leave the notice view untouched.
        if (users == null) {
            return;
        }
        ChatActivity activity = this.activity;
        String names = activity.getString(R.string.blank);
        for (User user : users) {
            // Only out-buddies whose out-buddy flag is off are named, joined with "___" in the
            // same form formatNotice splits.
            if (user.isOutBuddy() && !user.isEnableOutBuddy()) {
                names = String.format("%s%s%s", names, names.length() > 0 ? "___" : activity.getString(R.string.blank), user.getName());
            }
        }
        String notice;
        if (names.length() > 0) {
            // Same split as formatNotice: one name, two or three names joined by ", ", or the
            // first name plus a count, here with the out-buddy strings.
            String[] parts = names.split("___");
            String text;
            if (parts.length == 1) {
                text = activity.getString(R.string.out_buddy_names, parts[0]);
            } else if (parts.length < 4) {
                String joined = "";
                for (String part : parts) {
                    joined = String.format("%s%s%s", joined, joined.length() > 0 ? ", " : "", part);
                }
                text = activity.getString(R.string.out_buddy_names, joined);
            } else {
                text = activity.getString(R.string.out_buddy_names_and_more, parts[0], parts.length - 1);
            }
            notice = String.format("%s%s", text, activity.getString(R.string.notice_suffix_out_buddy));
        } else {
            notice = activity.getString(R.string.blank);
        }
        // The notice is never shown in rooms of type "C", though the text is still set on the
        // view.
        activity.absenceTextView.setVisibility(notice.length() > 0 && !room.getRoomType().equals("C") ? View.VISIBLE : View.GONE);
        activity.absenceTextView.setText(notice);
        // A non-empty notice leaves the list top padding to a global layout listener on the notice
        // view; an empty one resets the padding to 0 directly.
        if (notice.length() > 0) {
            activity.absenceTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ListTopPaddingOnceListener(this));
        } else {
            activity.chatView.setListTopPadding(0);
        }
    }

    public static void updateUserNotice(ChatListener listener, boolean outBuddyDisabled, Room room, User[] users) {
        if (outBuddyDisabled) {
            listener.showOutBuddyNotice(room, users);
        } else {
            listener.loadPresenceNotice(room, users);
        }
    }

    /**
     * Static; builds three "___"-joined lists from users other than the account owner who have not
     * broken away or withdrawn. Names missing from the user repository go to missingNames, status
     * "0" to offlineNames and status "2" to awayNames; a user absent from the online map counts as
     * "0", and any other status joins neither status list.
     */
    public static void buildPresenceNotice(ChatListener listener, User[] users, Room room) {
        OnlineUserInfo instance = OnlineUserInfo.getInstance();
        UserRepository repository = RepositoryContainer.getInstance().getUserRepository();
        String missingNames = "";
        String awayNames = "";
        String offlineNames = "";
        ChatActivity activity = listener.activity;
        for (User user : users) {
            if (user.getUserSeq() != activity.account.getUserSeq() && !user.isBreakAway() && !user.isWithdrawal()) {
                if (repository.getUser(user.getUserSeq()) == null) {
                    missingNames = String.format("%s%s%s", missingNames, missingNames.length() > 0 ? "___" : "", user.getName());
                }
                String status = instance.getOnlineUserMapAtValue(user.getUserSeq(), "0");
                if ("0".equals(status)) {
                    offlineNames = String.format("%s%s%s", offlineNames, offlineNames.length() > 0 ? "___" : "", user.getName());
                } else if ("2".equals(status)) {
                    awayNames = String.format("%s%s%s", awayNames, awayNames.length() > 0 ? "___" : "", user.getName());
                }
            }
        }
        // Any missing name wins and the status lists are ignored; otherwise offline names alone
        // use the offline suffix; no away and no offline names give an empty notice; any away name
        // uses the combined suffix with away names first. For example, away A and offline B give
        // "A___B", formatted as "A, B" plus the away/offline suffix.
        String notice = missingNames.length() > 0 ? listener.formatNotice(R.string.notice_suffix_not_in_org, missingNames)
                : awayNames.length() < 1 && offlineNames.length() > 0 ? listener.formatNotice(R.string.notice_suffix_offline, offlineNames)
                : awayNames.length() <= 0 && offlineNames.length() <= 0 ? ""
                : listener.formatNotice(R.string.notice_suffix_away_offline, String.format("%s%s%s", awayNames, awayNames.length() > 0 && offlineNames.length() > 0 ? "___" : "", offlineNames));
        // The text, empty or not, returns to the UI thread in an AbsenceTextRunnable in mode 1.
        activity.runOnUiThread(new AbsenceTextRunnable(listener, notice, room, 1));
    }

    @Override
    public void onMessageWritten(long id, Message message, String errorCode) {
        // errorCode is dereferenced, so it must not be null; "E0012" in any letter case shows an
        // error dialog instead of passing the message to the list handler.
        if (errorCode.equalsIgnoreCase("E0012")) {
            activity.runOnUiThread(new ErrorDialogRunnable(this));
        } else {
            ChatActivity.MessageListHandler handler = activity.messageHandler;
            handler.activity.runOnUiThread(new ActivityTaskRunnable(handler, id, message, 1));
        }
    }

    @Override
    public void onMessageArrived(Message message) {
        // Messages are dropped until onMessagesLoaded has set scrollPending, and also once the
        // activity is finishing.
        if (activity.scrollPending && !activity.isFinishing()) {
            // For the open room the message is added, marked read at once, and a system message
            // also requests fresh room info; for another room only messages not sent by this
            // account reach UiUpdateRunnable2.
            if (activity.roomSeq == message.getRoomSeq()) {
                activity.messageHandler.addMessageToList(message);
                activity.webSocketController.markRead(message.getMsgSeq(), message.getRoomSeq());
                if (message.isSystemMsg()) {
                    activity.webSocketController.requestRoomInfo(activity.roomSeq);
                }
            } else if (!message.isOwner()) {
                ChatActivity.MessageListHandler handler = activity.messageHandler;
                handler.activity.runOnUiThread(new UiUpdateRunnable2(0, handler, message));
            }
        }
    }

    @Override
    public void onStatusChanged(int status) {
        ChatActivity.MessageListHandler handler = activity.messageHandler;
        int msgId = 0;
        // A missing network takes precedence over the status code; otherwise only status 16
        // produces a toast, and msgId 0 means nothing is shown.
        if (!SolvemexApp.isNetworkAvailable(handler.activity.getApplicationContext())) {
            msgId = R.string.error_network_check;
        } else if (status == 16) {
            msgId = R.string.room_user_limit_exceeded;
        }
        if (msgId != 0) {
            handler.activity.runOnUiThread(new ToastRunnable(msgId, 0, handler));
        }
    }

    @Override
    public void onUserStatusesLoaded() {
        // Any exception from the room lookup or its user list is printed and nothing is posted.
        try {
            Room room = activity.roomList.getRoom(activity.roomSeq);
            final User[] allUsers = room.getAllUser();
            // The button flag is true only for a buddy room whose out-buddy flag is off.
            final boolean activeButton = !room.isEnableOutBuddy() && room.isBuddyRoom();
            activity.runOnUiThread(new ChatRoomRunnable(this, activeButton, room, allUsers, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSessionAccepted() {
        activity.runOnUiThread(new NetworkStatusRunnable(this, 1));
        // The flag is cleared before the read, so one reconnect after a close triggers exactly one
        // re-read.
        if (this.resumePending) {
            this.resumePending = false;
            activity.webSocketController.readMessages(activity.lastMsgSeq, activity.roomSeq, true, 0);
        }
    }

    @Override
    public void onSocketClosed() {
        // Set before the status change is posted, so the next onSessionAccepted resumes reading.
        this.resumePending = true;
        activity.runOnUiThread(new NetworkStatusRunnable(this, 0));
    }

    @Override
    public void onSessionRejected() {
        activity.refreshUi();
    }

    @Override
    public void onAfterMessageArrived() {
        if (!activity.isFinishing()) {
            ChatActivity.MessageListHandler handler = activity.messageHandler;
            handler.activity.runOnUiThread(new MessageListRunnable(handler, 1));
        }
    }

    @Override
    public void onMessageDeleted(long roomSeq, long msgSeq, final String deletedLabel) {
        // Deletions in other rooms are ignored; msgSeq and the label go to an ActivityTaskRunnable
        // in mode 0.
        if (roomSeq != activity.roomSeq) {
            return;
        }
        activity.runOnUiThread(new ActivityTaskRunnable(this, msgSeq, deletedLabel, 0));
    }

    @Override
    public void onUserStatusChanged(long id, String status) {
        try {
            OnlineUserInfo instance = OnlineUserInfo.getInstance();
            // Without an online map, nothing is stored or shown.
            if (instance.getOnlineUserMap() == null) {
                return;
            }
            // Only a real change is processed: an absent user counts as "0", so a first report of
            // "0" is ignored. The new status is stored before the room is scanned.
            if (!status.equals(instance.getOnlineUserMapAtValue(id, "0"))) {
                instance.putOnlineUserMap(id, status);
                Room room = this.activity.roomList.getRoom(this.activity.roomSeq);
                final User[] allUsers = room.getAllUser();
                boolean userExists = false;
                int length = allUsers.length;
                // Only a member who has not broken away or withdrawn makes the change visible in
                // this room.
                for (int i = 0; i < length; i++) {
                    User user = allUsers[i];
                    if (user.getUserSeq() == id && !user.isBreakAway() && !user.isWithdrawal()) {
                        userExists = true;
                        break;
                    }
                }
                if (userExists) {
                    boolean activeButton = (room.isEnableOutBuddy() || !room.isBuddyRoom()) ? false : true;
                    activity.runOnUiThread(new ChatRoomRunnable(this, activeButton, room, allUsers, 2));
                    // The horizontal list is touched only while the user list is shown.
                    if (this.activity.userListLayout.getVisibility() == View.VISIBLE && this.activity.horizontalListView.getAdapter() != null) {
                        UserListView.UserListViewAdapter adapter = (UserListView.UserListViewAdapter) this.activity.horizontalListView.getAdapter();
                        User iterator = adapter.findUser(id);
                        // Every branch returns; a user not found in the adapter leaves the
                        // horizontal list unchanged.
                        if (iterator != null) {
                            // Offline ("0") is shown as "3" when the online info holds a device
                            // set for the user; other statuses are copied as given.
                            if ("0".equals(status) && instance.containsDeviceSet(id)) {
                                iterator.setStatus("3");
                            } else {
                                iterator.setStatus(status);
                            }
                            this.activity.runOnUiThread(new UiUpdateRunnable(0, adapter));
                            return;
                        }
                        return;
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProfileImageChanged(long id, String photoUrl) {
        Room room = this.activity.roomList.getRoom(this.activity.roomSeq);
        if (room == null) {
            return;
        }
        boolean updated = false;
        if (room.containUser(id)) {
            room.getUser(id).setPhotoUrl(photoUrl);
            updated = true;
        }
        // The list is refreshed only when a member's photo URL was set.
        if (updated) {
            ChatActivity.MessageListHandler handler = activity.messageHandler;
            handler.activity.runOnUiThread(new MessageListRunnable(handler, 1));
        }
    }

    @Override
    public void onRoomSubjectChanged(long roomSeq, final String subject) {
        final ChatActivity chatActivity = activity;
        if (chatActivity.roomSeq != roomSeq) {
            return;
        }
        // subject is stored as the room subject and saved back to the room list.
        if (chatActivity.roomList.containsRoom(roomSeq)) {
            Room room = chatActivity.roomList.getRoom(roomSeq);
            room.setSubject(subject);
            chatActivity.roomList.addOrUpdateRoom(room);
        }
        // Posted whether or not roomList held the room.
        activity.runOnUiThread(new UsersUpdatedRunnable(this));
    }

    @Override
    public void onUserJoined(long roomSeq) {
        // A join in another room replaces this screen: a placeholder Room holding only the
        // sequence is stored if missing, a new ChatActivity opens for roomSeq and this one
        // finishes. A join in the open room only requests fresh room info.
        if (roomSeq != this.activity.roomSeq) {
            if (this.activity.roomList != null && !this.activity.roomList.containsRoom(roomSeq)) {
                Room room = new Room();
                room.setRoomSeq(roomSeq);
                this.activity.roomList.addOrUpdateRoom(room);
            }
            Intent intent = new Intent(this.activity, ChatActivity.class);
            intent.putExtra("kr.co.solvemex.messenger.roomseq", roomSeq);
            this.activity.startActivity(intent);
            this.activity.finish();
            return;
        }
        this.activity.webSocketController.requestRoomInfo(this.activity.roomSeq);
    }

    @Override
    public void onRoomFavoriteChanged(int roomSeq) {
        final ChatActivity chatActivity = this.activity;
        // roomSeq is compared with the current room's. A match toggles the favorite flag and menu
        // item 4.
        if (chatActivity.roomSeq != roomSeq) {
            return;
        }
        if (chatActivity.roomList.containsRoom(roomSeq)) {
            Room room = chatActivity.roomList.getRoom(roomSeq);
            // The flag is toggled, not read from the event, so each delivery of the same change
            // flips it again.
            room.setFavorite(!room.isFavorite());
            chatActivity.roomList.addOrUpdateRoom(room);
            chatActivity.menuPopup.setMenuItemText(4, room.isFavorite() ? R.string.remove_favorite : R.string.add_favorite);
            chatActivity.runOnUiThread(new FavoriteToastRunnable(this, room));
        }
    }

    @Override
    public void onUsersLoaded(long roomSeq, User[] users, Map<Long, Long> map) {
        Room room = this.activity.roomList.getRoom(activity.roomSeq);

        // A missing room posts NetworkStatusRunnable in mode 2 and stops before any user or list
        // work.
        if (room == null) {
            this.activity.runOnUiThread(new NetworkStatusRunnable(this, 2));
            return;
        }

        for (User user : users) {
            room.addUser(user);
        }

        final boolean editViewEnable;

        // Input is enabled unless the room is a buddy room whose out-buddy flag is off, the
        // inverse of activeButton below.
        if (room.isEnableOutBuddy() || !room.isBuddyRoom()) {
            editViewEnable = true;
        } else {
            editViewEnable = false;
        }

        this.activity.runOnUiThread(new ChatInputEnableRunnable(this, editViewEnable));

        User[] roomUsers = room.getAllUser();

        if (roomUsers != null) {
            StringBuilder namesBuilder = new StringBuilder();
            int activeUser = 0;

            // Counts members who have not broken away or withdrawn; five users with one withdrawn
            // give a user number of 4.
            for (User user : roomUsers) {
                if (user.isBreakAway() || user.isWithdrawal()) {
                    continue;
                } else {
                    activeUser++;
                }
            }

            room.setUserNum(activeUser);

            List<NameAndSeq> url = new ArrayList<>();

            OrgRepository orgRepository = RepositoryContainer.getInstance().getOrgRepository();

            // Display names come from favorites cross-refs first, then unit cross-refs;
            // roomUsersMap keeps one entry per userId, so a user found in both keeps the favorites
            // memo.
            List<FavoritesAndUsersCrossRef> favoritesUsers = RepositoryContainer.getInstance().getFavoritesRepository().getFavoriteCrossRefsByUsers(roomUsers);

            List<UnitAndUsersCrossRef> unitUsers = orgRepository.getUnitCrossRefs(roomUsers);

            HashMap<Long, Boolean> roomUsersMap = new HashMap<>();

            if (favoritesUsers != null) {
                for (FavoritesAndUsersCrossRef user : favoritesUsers) {
                    Boolean userExists = roomUsersMap.get(user.userId);

                    if (userExists != null && userExists) {
                        continue;
                    }

                    NameAndSeq item = new NameAndSeq(user.favoritesMemo, user.userId, user.favoritesKey);

                    url.add(item);

                    roomUsersMap.put(user.userId, true);
                }
            }

            if (unitUsers != null) {
                for (UnitAndUsersCrossRef user : unitUsers) {
                    Boolean userExists = roomUsersMap.get(user.userId);

                    if (userExists != null && userExists) {
                        continue;
                    }

                    NameAndSeq item = new NameAndSeq(user.unitDisplayName, user.userId);

                    url.add(item);

                    roomUsersMap.put(user.userId, true);
                }
            }

            // The map only serves de-duplication, so it is cleared after the two passes.
            roomUsersMap.clear();

            // Null entries, the account owner and users absent from the room or no longer active
            // are skipped; the rest are joined with "," in list order.
            for (NameAndSeq user : url) {
                if (user == null) {
                    continue;
                }

                if(user.getSeq() == this.activity.account.getUserSeq()){
                    continue;
                }

                User u = room.getUser(user.getSeq());

                if (u != null && !u.isBreakAway() && !u.isWithdrawal()) {
                    if (namesBuilder.length() > 0) {
                        namesBuilder.append(",");
                    }

                    namesBuilder.append(user.getName());
                } else {
                    continue;
                }

                String unitBase = "DEFAULT";
                String favBase = "BUDDY";

                // A kept entry whose type is "DEFAULT" or "BUDDY", ignoring case, sets uploadFlag;
                // nothing here clears it.
                if (unitBase.equalsIgnoreCase(user.getType()) || favBase.equalsIgnoreCase(user.getType())) {
                    this.activity.uploadFlag = true;
                }
            }

            // A generated names text is stored only when the room has no names yet and no
            // non-empty subject.
            if (room.getNames() == null) {
                if (room.getSubject() == null || room.getSubject().length() < 1) {
                    String text = namesBuilder.toString();

                    text = Utility.formatNameWithCount(room.getInUserNum() - 2, this.activity, text);

                    room.setNames(text);
                }
            }
        }

        this.activity.roomList.addOrUpdateRoom(room);

        // The account's own entry is removed before the read-sequence map goes to the chat view.
        map.remove(activity.account.getUserSeq());

        this.activity.chatView.setReadSeqMap(map);

        ChatActivity.MessageListHandler handler = this.activity.messageHandler;
        handler.activity.runOnUiThread(new MessageListRunnable(handler, 0));

        final boolean activeButton;

        if(room.isEnableOutBuddy() || !room.isBuddyRoom()){
            activeButton = false;
        }else{
            activeButton = true;
        }

        this.activity.runOnUiThread(new ChatRoomRunnable(this, activeButton, room, roomUsers, 1));

        // While the search layout is shown, no messages are re-read.
        if (ChatActivity.isSearchLayoutVisible(this.activity)) {
            return;
        }

        int visibleStartIndex = this.activity.chatView.getFirstVisiblePosition();

        boolean listEmpty;

        if (this.activity.chatView.messages == null || this.activity.chatView.messages.size() < 1) {
            listEmpty = true;
        } else {
            listEmpty = false;
        }

        long startSeq = 0;
        boolean isSystemStart = false;

        // Reading restarts at the message just above the first visible row: with first visible
        // position 5, messages.get(4) supplies startSeq. An empty list or position 0 keeps
        // startSeq at 0.
        if (!listEmpty && visibleStartIndex > 0) {
            Message startMessage = this.activity.chatView.messages.get(visibleStartIndex - 1);

            if (startMessage != null) {
                startSeq = startMessage.getMsgSeq();
                isSystemStart = startMessage.isSystemMsg();
            }
        }

        // A system message at that point requests no read; with an active search keyword the
        // search is refreshed instead of reading.
        if (this.activity.searchKeyword == null) {
            if (!isSystemStart) {
                this.activity.webSocketController.readMessages(startSeq, this.activity.roomSeq, true, 0);
            }
        } else {
            this.activity.hasUserMessage = true;
            this.activity.runOnUiThread(new SearchRefreshRunnable(this));
        }
    }

    @Override
    public void onMessagesLoaded(Message[] messages) {
        // lastMsgSeq is reset to 0 here; onSessionAccepted uses it as the start of a resumed read.
        this.activity.lastMsgSeq = 0;

        // Setting scrollPending lets onMessageArrived begin adding live messages.
        if (!this.activity.scrollPending) {
            this.activity.scrollPending = true;
        }

        // The size is taken before the batch is posted, so the runnable gets the list size from
        // before the update.
        int listSize = this.activity.chatView.getMessageCount();

        long searchSeq = 0;

        // The search target is searchResultSeqs at searchIndex when that index is not -1 and in
        // range; otherwise searchSeq stays 0, which means no target.
        if (this.activity.searchResultSeqs != null && this.activity.searchIndex != -1 && this.activity.searchResultSeqs.size() > this.activity.searchIndex) {
            searchSeq = (Long) this.activity.searchResultSeqs.get(this.activity.searchIndex);
        }

        ArrayList<Message> cc = new ArrayList<>();

        boolean hasSearchSeq = searchSeq > 0;
        boolean foundSearchSeq = false;

        // The batch is copied into cc, and foundSearchSeq records whether the target sequence is
        // in it.
        for (Message message : messages) {
            cc.add(message);

            if (hasSearchSeq && searchSeq == message.getMsgSeq()) {
                foundSearchSeq = true;
            }
        }

        this.activity.runOnUiThread(new MessagesLoadedRunnable(this, cc, foundSearchSeq, listSize, messages));
    }

    @Override
    public void onRoomNotifyChanged(int roomSeq) {
        final ChatActivity chatActivity = this.activity;
        // roomSeq is compared with the current room's. A match toggles notification and menu
        // item 6.
        // isNotify() is unboxed, so it must not be null.
        if (chatActivity.roomSeq != roomSeq) {
            return;
        }
        if (chatActivity.roomList.containsRoom(roomSeq)) {
            Room room = chatActivity.roomList.getRoom(roomSeq);
            room.setNotify(!room.isNotify().booleanValue());
            chatActivity.roomList.addOrUpdateRoom(room);
            chatActivity.menuPopup.setMenuItemText(6, room.isNotify().booleanValue() ? R.string.notification_off : R.string.notification_on);
            chatActivity.runOnUiThread(new NotifyToastRunnable(this, room));
        }
    }

    @Override
    public void onReadStatusUpdated(long userSeq, long readMsgSeq, long roomSeq) {
        // Only the current room's status is applied: the user's read sequence goes to
        // updateReadCount.
        if (roomSeq == this.activity.roomSeq) {
            this.activity.chatView.updateReadCount(userSeq, readMsgSeq);
            ChatActivity.MessageListHandler handler = this.activity.messageHandler;
            handler.activity.runOnUiThread(new MessageListRunnable(handler, 0));
        }
    }
}
