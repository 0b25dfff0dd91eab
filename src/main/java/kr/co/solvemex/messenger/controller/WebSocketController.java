/*
 * Keeps one Socket.IO connection to the messenger server, sends JSON requests over it, and turns
 * each reply event into calls on the registered NotificationListener objects. Each request method
 * first calls ensureConnected, which starts connect() and polls the status for a few seconds. It
 * then wraps one JSON object in a JSONArray and emits it under a REQ event name. Replies reach
 * SocketHandler.on, which picks a handler by event name; most handlers check the code field, parse
 * the result, update Account, OnlineUserInfo or the local room store, and then fan out to the
 * listeners. Message writes and room creations carry a number from nextSequence as their dummy,
 * and writes wait in pendingMessages until a reply or a socket error settles them. Room rows are
 * saved on a background executor under a shared lock.
 */
package kr.co.solvemex.messenger.controller;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.codebutler.android_websockets.SocketIOClient;
import com.codebutler.android_websockets.WebSocketClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.models.AttachInfo;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.OnlineUserInfo;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.RoomList;
import kr.co.solvemex.messenger.models.User;
import kr.co.solvemex.messenger.models.WebhookInfo;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.repository.RepositoryContainer;
import kr.co.solvemex.messenger.repository.UserRepository;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketController {
    /**
     * Holds the context passed to the first getInstance call; later calls pass contexts that are
     * ignored. It is used for LocalStore, string resources and notifications, and in onError it is
     * used for a toast only when it is an Activity.
     */
    Context context = null;
    /**
     * A copy-on-write set: every loop below iterates over a snapshot, so a listener may add or
     * remove listeners during a callback without disturbing the loop in progress.
     */
    private CopyOnWriteArraySet<NotificationListener> listeners = new CopyOnWriteArraySet<NotificationListener>();
    /**
     * Runs the LocalStore room writes off the thread that delivers socket events. A cached pool
     * may run several of these tasks at once, which is why they take lock.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    Account account = null;
    /**
     * Shared by the executor tasks in onRoomInfoResponse and onNotify, so that loading a Room from
     * LocalStore, changing it and saving it back happens as one step. Without it, two tasks could
     * load the same room and the later save would overwrite the other's change.
     */
    final ReentrantLock lock = new ReentrantLock();
    private SocketIOClient socketClient = null;
    /**
     * Volatile because SocketHandler writes it from socket callbacks while ensureConnected polls
     * it from the caller's thread. NONE means no attempt is running, connect() sets CONNECTING,
     * and onConnect sets CONNECTED.
     */
    private volatile SocketIOStatus status = SocketIOStatus.NONE;
    /**
     * Maps the dummy number sent with REQRoomWrite to the Message it belongs to. An entry leaves
     * the map when RESRoomWrite returns that dummy, or when onError reports a SocketNullException
     * carrying it.
     */
    private ConcurrentHashMap<Long, Message> pendingMessages = new ConcurrentHashMap<>();
    /**
     * A single counter for the dummy numbers of message writes and of both kinds of room creation.
     * It starts at 0 and changes only through nextSequence.
     */
    private long sequence = 0;
    /**
     * Counts onPing callbacks so that only some of them answer with REQPing.
     */
    private int pingCount = 0;

    /**
     * Synchronized so that two threads calling writeMessage or createRoom at the same moment never
     * get the same number. It returns the current value and then increments it, so the first call
     * yields 0 and the next yields 1.
     */
    private synchronized long nextSequence() {
        return sequence++;
    }

    private static WebSocketController instance = null;

    private enum SocketIOStatus {
        NONE,
        CONNECTING,
        CONNECTED,
    }

    /**
     * Private, so the only way in is getInstance. The Account instance is fetched once here and
     * kept for the lifetime of the singleton.
     */
    private WebSocketController(Context context) {
        this.context = context;
        account = Account.getInstance(context);
    }

    /**
     * A synchronized lazy singleton. Only the first call's context is stored, and later callers
     * get the same instance even when they pass a different context.
     */
    public static synchronized WebSocketController getInstance(Context context) {
        if (instance == null) {
            instance = new WebSocketController(context);
        }
        return instance;
    }

    /**
     * 채팅방 메시지 쓰기에 대한 응답 처리
     */
    void onRoomWriteResponse(JSONObject obj) {
        // Handles RESRoomWrite. The dummy in the reply is the number writeMessage used as the key
        // in pendingMessages, so it selects the Message being sent. The message's msgSeq is read
        // before anything changes, so listeners also get the value they already knew it by.
        // Example: a message shown with msgSeq 7 receives server msgSeq 1234, and listeners get
        // onMessageWritten(7, message now holding 1234, "0000").
        try {
            String code = obj.getString("code"); // 응답 코드
            String dummy = obj.getString("dummy"); // 파라미터 - 임시번호
            Message msg = pendingMessages.get(Long.valueOf(dummy));
            long tempSeq = msg.getMsgSeq();

            // The entry is removed on success and on failure alike, so each dummy is settled only
            // once.
            pendingMessages.remove(Long.valueOf(dummy));
            if (code.equalsIgnoreCase("0000")) { // 정상
                // getJSONObject throws when result is missing, so the catch below ends the method
                // with no callback. The pending entry has already been removed by then.
                JSONObject result = obj.getJSONObject("result");
                if (result != null) {
                    // msgSeq arrives as a string and is parsed with Long.valueOf. sent_date and
                    // sent_time replace the local time of the message.
                    msg.setMsgSeq(Long.valueOf(result.getString("msgSeq")));
                    msg.setDate(result.getString("sent_date"));
                    msg.setTime(result.getString("sent_time"));
                    msg.setState(Message.State.MSG_COMPLETE);
                    for (NotificationListener listener : listeners) {
                        listener.onMessageWritten(tempSeq, msg, code);
                    }
                }
            } else {
                // Any code other than "0000" marks the message as failed. E9000 and E0002 also
                // lead to onSessionRejected below.
                msg.setState(Message.State.MSG_FAIL);
                for (NotificationListener listener : listeners) {
                    listener.onMessageWritten(tempSeq, msg, code);
                }
                // Listeners see the failed message first. Only after that can a common error code
                // trigger onSessionRejected.
                handleCommonError(code);
            }
        } catch (JSONException e) {
        }
    }


    /**
     * Returns true and fires onSessionRejected only for E9000 and E0002. Callers treat false as
     * "not handled" and go on to check their own specific codes.
     */
    private boolean handleCommonError(String code) {
        // The comparison is exact and case-sensitive. Example: onRoomCreateResponse with "E0002"
        // gets true here and skips its own checks. With "E0005" it gets false and then reports
        // notifyError(16).
        if (code.equals("E9000")
                || code.equals("E0002")) {
            // syncFinished 이벤트 발생.
            for (NotificationListener listener : listeners) {
                listener.onSessionRejected();
            }
            return true;
        }
        return false;
    }

    void onRoomCreateResponse(JSONObject obj) {
        // Handles both RESRoomCreate and RESGroupRoomCreate. dummy must be present as well:
        // getString throws on a missing key, and the catch then drops the whole reply before any
        // listener hears of it.
        try {
            String code = obj.getString("code"); // 응답 코드
            if (code.equalsIgnoreCase("0000")) {
                JSONObject result = obj.getJSONObject("result");
                if (result != null) {
                    String tempRoomSeq = result.getString("roomSeq");
                    String dummy = obj.getString("dummy"); // 임시번호

                    for (NotificationListener listener : listeners) {
                        // Listeners get onRoomCreated with the server's roomSeq before the room
                        // details are requested. The room is then rebuilt when RESRoomInfo
                        // arrives.
                        listener.onRoomCreated(Long.valueOf(tempRoomSeq));
                    }

                    // Asks for the full room details at once. onRoomInfoResponse handles the
                    // answer, saves the room and fires onUsersLoaded. This call goes through
                    // ensureConnected, so it can block if the socket dropped in the meantime.
                    requestRoomInfo(Long.valueOf(tempRoomSeq));
                }
            } else if (!handleCommonError(code)) {
                // Only codes that handleCommonError did not consume reach these checks. Any other
                // failure code is dropped with no callback.
                if (code.equals("E0005")) {
                    notifyError(16);
                } else if (code.equals("E0015")) {
                    notifyError(21);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * A null-safe success test. The plain comparisons with "0000" elsewhere behave the same way,
     * because this code has no letters.
     */
    public static boolean isSuccessCode(String code) {
        return code != null && code.equals("0000");
    }

    void onRoomListResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            // parseRoomList is called inside the loop, so the JSON is parsed once per listener and
            // each listener gets its own array. With no listeners, nothing is parsed.
            if ("0000".equals(code)) {// 성공
                for (NotificationListener listener : listeners) {
                    listener.onRoomsLoaded(parseRoomList(obj, account));
                }
            }
        } catch (JSONException e) {
        }
    }

    void onRoomSubjectResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            if ("0000".equals(code)) {// 성공
                JSONObject result = obj.getJSONObject("result"); // 파라미터 - 결과
                // roomSeq is read as an int here, while the other handlers read room numbers as
                // long.
                int roomSeq = result.getInt("roomSeq"); // 파라미터 - 채팅방 고유번호
                String subject = result.getString("subject"); // 파라미터 - 채팅방 이름

                for (NotificationListener listener : listeners) {
                    listener.onRoomSubjectChanged(roomSeq, subject);
                }
            }
        } catch (JSONException e) {
        }
    }

    void onFavoritesResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            if ("0000".equals(code)) {// 성공
                // The dummy is read back as the room number, because setRoomFavorites sends the
                // roomSeq as its dummy. getInt also accepts the numeric string that was sent, so
                // "42" yields 42.
                int dummy = obj.getInt("dummy");
                for (NotificationListener listener : listeners) {
                    listener.onRoomFavoriteChanged(dummy);
                }
            }
        } catch (JSONException e) {
        }
    }

    void onAlarmRoomResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            if ("0000".equals(code)) {// 성공
                // The same round trip as in onFavoritesResponse: setAlarmRoom puts the roomSeq
                // into dummy, and getInt turns it back into a number for onRoomNotifyChanged.
                int dummy = obj.getInt("dummy");
                for (NotificationListener listener : listeners) {
                    listener.onRoomNotifyChanged(dummy);
                }
            }
        } catch (JSONException e) {
        }
    }

    void onUserStatusResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            // mesg is required even though it is not used afterwards. getString throws when it is
            // missing, so a reply without mesg is dropped even when its code is success.
            String mesg = obj.getString("mesg"); // 응답 메시지
            if ("0000".equals(code)) {// 성공
                JSONArray result = obj.getJSONArray("result"); // 파라미터 - 결과
                OnlineUserInfo onlineUserInfo = OnlineUserInfo.getInstance();
                // initOnlineUserMap is called before any entry of this reply is put into the map.
                onlineUserInfo.initOnlineUserMap();
                for (int i = 0; i < result.length(); i++) {
                    JSONObject userInfo = result.getJSONObject(i);
                    long userSeq = userInfo.getLong("userSeq");
                    String status = userInfo.getString("status");
                    boolean isMobile = false;
                    // An entry is stored when type is absent or null, or when it equals "PC"
                    // exactly; any other type leaves that user out. Example: [{userSeq 5, type
                    // "PC"}, {userSeq 6, type "M"}, {userSeq 7}] stores users 5 and 7.
                    if (!userInfo.isNull("type")) {
                        isMobile = userInfo.getString("type").equals("PC");
                    } else {
                        isMobile = true;
                    }
                    if (isMobile) {
                        onlineUserInfo.putOnlineUserMap(userSeq, status);
                    }
                }
                // Listeners are told once, after the whole array has been stored. The callback
                // carries no data; the statuses are only in OnlineUserInfo.
                for (NotificationListener listener : listeners) {
                    listener.onUserStatusesLoaded();
                }
            }
        } catch (JSONException e) {
        }
    }

    void onSetUserStatusResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            String mesg = obj.getString("mesg"); // 응답 메시지
            if ("0000".equals(code)) {// 성공
                JSONObject result = obj.getJSONObject("result"); // 파라미터 - 결과
                long userSeq = result.getLong("userSeq");
                String status = result.getString("status");
                boolean isMobile = false;
                // The same type rule as in onUserStatusResponse: a missing or null type, or "PC",
                // lets the change through, and any other type produces no callback.
                if (!result.isNull("type")) {
                    isMobile = result.getString("type").equals("PC");
                } else {
                    isMobile = true;
                }
                if (isMobile) {
                    for (NotificationListener listener : listeners) {
                        listener.onUserStatusChanged(userSeq, status);
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    void onSetTodayResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            String mesg = obj.getString("mesg"); // 응답 메시지
            if ("0000".equals(code)) {// 성공
                JSONObject result = obj.getJSONObject("result"); // 파라미터 - 결과
                long userSeq = result.getLong("userSeq");
                String today = result.getString("today");
                // Account is updated only for the signed-in user's own userSeq, but listeners hear
                // about every user's change.
                if (userSeq == account.getUserSeq()) {
                    account.setTodayMessage(today);
                }
                for (NotificationListener listener : listeners) {
                    listener.onTodayMessageChanged(userSeq, today);
                }
            }
        } catch (JSONException e) {
        }
    }

    void onSetProfileResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            String mesg = obj.getString("mesg"); // 응답 메시지
            if ("0000".equals(code)) {// 성공
                JSONObject result = obj.getJSONObject("result"); // 파라미터 - 결과
                long userSeq = result.getLong("userSeq");
                String url = result.getString("profile_image");
                // The same split as in onSetTodayResponse: the profile URL in Account changes only
                // for the user's own userSeq, while listeners get every user's new URL.
                if (userSeq == account.getUserSeq()) {
                    account.setProfileImageUrl(url);
                }
                for (NotificationListener listener : listeners) {
                    listener.onProfileImageChanged(userSeq, url);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Called first by each request method. When not connected, it calls connect and then polls
     * once a second. i runs from 0 and the loop sleeps while i <= 3, so the caller can block for
     * about four seconds before giving up. While status is CONNECTING, connect starts nothing new,
     * so an attempt already running is waited on rather than restarted. An interrupt ends the wait
     * early, and the final status decides the result.
     */
    private boolean ensureConnected() {
        boolean success = true;
        if (!isConnected()) {
            connect(account);
            int i = 0;
            try {
                while (!isConnected() && i <= 3) {
                    Thread.sleep(1000);
                    i++;
                }
            } catch (InterruptedException e) {
            }
            success = isConnected();
        }
        return success;
    }

    void onRoomAddUserResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            String mesg = obj.getString("mesg"); // 응답 메시지
            if (code.equalsIgnoreCase("0000")) {
                JSONObject result = obj.getJSONObject("result"); // 파라미터 - 결과
                long roomSeq = result.getLong("roomSeq"); // 파라미터 - 채팅방 고유번호
                // oldRoomSeq must be present: getLong throws on a missing key, and the catch drops
                // the reply before listeners are told.
                long oldRoomSeq = result.getLong("oldRoomSeq"); // 이전 채팅방 고유번호

                for (NotificationListener listener : listeners) {
                    listener.onUserJoined(roomSeq);
                }
            } else if (!handleCommonError(code)) {
                // E0005 maps to the same notifyError(16) as in onRoomCreateResponse. E0015 is not
                // checked here.
                if (code.equals("E0005")) {
                    notifyError(16);
                }
            }
        } catch (JSONException e) {
        }
    }

    void onRoomEscapeUserResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            String mesg = obj.getString("mesg"); // 응답 메시지
            // Failure codes get no handling here, including E9000 and E0002, because
            // handleCommonError is not called.
            if (code.equalsIgnoreCase("0000")) {
                JSONObject result = obj.getJSONObject("result"); // 파라미터 - 결과
                long roomSeq = result.getLong("roomSeq"); // 파라미터 - 채팅방 고유번호

                for (NotificationListener listener : listeners) {
                    listener.onUserLeft(roomSeq);
                }
            }
        } catch (JSONException e) {
        }
    }

    void onChkSessionResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            String mesg = obj.getString("mesg"); // 응답 메시지
            // today, profile_image and name are all read before Account is touched. If any of them
            // is missing, getString throws, no field is changed and onSessionAccepted does not
            // fire.
            if (code.equalsIgnoreCase("0000")) {
                JSONObject result = obj.getJSONObject("result");
                String today = result.getString("today"); // 파라미터 - 오늘하루
                String profileImage = result.getString("profile_image"); // 파라미터 - 프로필 이미지
                String name = result.getString("name"); // 파라미터 - 이름
                account.setTodayMessage(today);
                account.setProfileImageUrl(profileImage);
                account.setName(name);
                // 소켓 id
                if(result.has("socket_id")){
                    account.setSocketId(result.getString("socket_id"));
                }

                for (NotificationListener listener : listeners) {
                    listener.onSessionAccepted();
                }
            } else {
                // Only E9000 and E0002 lead to a callback here; any other failure code ends the
                // method silently.
                handleCommonError(code);
            }
        } catch (JSONException e) {
        }
    }

    void onRoomInfoResponse(final JSONObject result) {
        // Both collections are filled on the socket thread and then handed to the executor task
        // below, which only reads them.
        final ArrayList<User> users = new ArrayList<>();
        final HashMap<Long, Long> readSeqMap = new HashMap<>();

        try {
            String code = result.getString("code"); // 응답 코드
            // Users are parsed here, and the room row is built later on the executor. A
            // JSONException in any user entry drops the whole reply, so no task is queued and
            // onUsersLoaded never fires.
            if (isSuccessCode(code)) {
                final JSONObject userInfo = result.getJSONObject("result");
                JSONArray usersOfRoom = userInfo.getJSONArray("users");
                final long roomSeq = userInfo.getLong("roomSeq");
                for (int i = 0; i < usersOfRoom.length(); i++) {
                    JSONObject user = usersOfRoom.optJSONObject(i);
                    User aUser = new User();
                    aUser.setRoomSeq(roomSeq);
                    aUser.setUserSeq(user.getLong("userSeq"));
                    aUser.setName(user.getString("user_name"));
                    // photourl is read only when default_photourl is 1; otherwise the user is left
                    // without a photo URL.
                    boolean hasPhoto = user.getInt("default_photourl") == 1;
                    if (hasPhoto) {
                        aUser.setPhotoUrl(user.getString("photourl"));
                    }
                    aUser.setBreakAway(user.getInt("break_away") == 1);
                    // withdrawal is optional and is read only when present.
                    if (user.has("withdrawal")) {
                        aUser.setWithdrawal(user.getInt("withdrawal") == 1);
                    }
                    // readSeq is required for every user, but only users who neither broke away
                    // nor withdrew are put into readSeqMap.
                    long readSeq = user.getLong("readSeq");
                    if (!(aUser.isBreakAway() || aUser.isWithdrawal())) {
                        readSeqMap.put(aUser.getUserSeq(), readSeq);
                    }
                    // A missing buddy_flag counts as "Y" before Utility.isAffirmative decides.
                    aUser.setEnableOutBuddy(Utility.isAffirmative(user.optString("buddy_flag", "Y")));
                    users.add(aUser);
                    //자신의 폰트 궁합 색상 업데이트
                    if (account.getUserSeq() == aUser.getUserSeq()) {
                        // font_color is read only for the signed-in user's own entry and is stored
                        // in Account.
                        account.setFontColor(user.getLong("font_color"));
                    }
                }

                // The database work is moved to the executor so that the socket event handler
                // returns without waiting on LocalStore.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UserRepository userRepository = RepositoryContainer.getInstance().getUserRepository();
                        // 프로필이 저장된 사용자 모두가 외부 메신저를 허용할 때만 활성화
                        boolean dialingOption = true;
                        // dialingOption starts true and is ANDed with each counted user's flag and
                        // with the account flag. Withdrawn users, and users without a stored
                        // entity or profile image in UserRepository, are skipped. Example: users A
                        // (withdrawn), B (no stored entity) and C (flag off) give false. With only
                        // A and B the value stays true, and the account flag is never applied.
                        for (User u : users) {
                            if (u.isWithdrawal()) {
                                continue;
                            }

                            UserEntity tempUser = userRepository.getUser(u.getUserSeq());
                            if (tempUser == null || tempUser.profileImage == null) {
                                continue;
                            }
                            dialingOption &= u.isEnableOutBuddy() & account.isUseOutBuddy();
                        }
                        // Pairs with the lock in onNotify's task, so loading, changing and saving
                        // this room cannot interleave with a last-message update.
                        lock.lock();
                        LocalStore localStore = LocalStore.getInstance(context);
                        Room room = localStore.getRoom(roomSeq);
                        try {
                            // A room not yet in LocalStore, such as one just made through
                            // createRoom, is built here.
                            if (room == null) {
                                room = new Room();
                                room.setRoomSeq(roomSeq);
                            }
                            // subject, favorites and firstmsg_uid are required. group_info_no,
                            // room_type and is_notifyroom fall back to -1, "N" and 0. If a
                            // required field is missing, the save is skipped, but the lock is
                            // still released and listeners are still notified.
                            room.setSubject(userInfo.getString("subject"));
                            room.setFavorite(userInfo.getInt("favorites") == 1 ? true : false);
                            room.setFirstMsgUid(userInfo.getLong("firstmsg_uid"));
                            room.setEnableOutBuddy(dialingOption);
                            room.setGroupInfoNum(userInfo.optLong("group_info_no", -1));
                            room.setRoomType(userInfo.optString("room_type", "N"));
                            // 알림방 추가
                            room.setNotify(userInfo.optInt("is_notifyroom") == 1 ? true : false);

                            // For a room whose isMyRoom returns true, the display name becomes the
                            // account's own name.
                            if (room.isMyRoom()) {
                                room.setNames(account.getName());
                            }
                            // The room is written both to LocalStore and to the in-memory RoomList
                            // while the lock is still held, so the two stay in step.
                            localStore.saveRoom(room);
                            RoomList.getInstance().addOrUpdateRoom(room);
                        } catch (JSONException e) {
                        }

                        lock.unlock();

                        // Listeners are called after unlock, on the executor thread rather than on
                        // the socket thread.
                        for (NotificationListener listener : getListeners()) {
                            listener.onUsersLoaded(roomSeq, users.toArray(new User[]{}), readSeqMap);
                        }
                    }
                });
            }
        } catch (JSONException e) {
        }
    }

    void onRoomReadResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            // All messages are delivered in one onMessagesLoaded call. A JSONException in any
            // entry drops the whole batch, and no listener is called.
            ArrayList<Message> messages = new ArrayList<Message>();
            if (isSuccessCode(code)) {
                JSONObject result = obj.getJSONObject("result"); // 파라미터 - 결과
                long roomSeq = result.getLong("roomSeq");
                JSONArray chats = result.getJSONArray("messages"); // 파라미터 - 채팅
                for (int i = 0; i < chats.length(); i++) {
                    JSONObject chat = chats.optJSONObject(i);
                    Message msg = new Message();
                    msg.setRoomSeq(roomSeq);
                    msg.setMsgSeq(chat.getLong("msgSeq"));
                    msg.setUserSeq(chat.getLong("userSeq"));
                    msg.setMessage(chat.getString("message"));
                    // 시스템 메시지 처리
                    msg.setSystemMsg(chat.getInt("system_msg") == 1 ? true : false);
                    // attach_type picks the branch: "F" for a file, "W" for a webhook, and
                    // anything else for plain text with an empty file type.
                    msg.setAttachType(chat.getString("attach_type"));
                    if (msg.getAttachType().equals("F")) {
                        msg.setFileType(chat.getString("file_type"));
                        if (chat.has("file_info")) {
                            JSONObject fileInfo = chat.getJSONObject("file_info");
                            String service = fileInfo.getString("service"); // 파라미터 - 서비스 구분
                            String fileName = fileInfo.getString("fileName"); // 파라미터 - 실제 파일 명
                            long fileSeq = -1, fileSize = -1;
                            // When fileSeq or fileSize is null or absent, the message becomes an
                            // "invalid" file showing lbl_invalid_file, and its AttachInfo keeps -1
                            // for both numbers.
                            if (!fileInfo.isNull("fileSeq") && !fileInfo.isNull("fileSize")) {
                                fileSeq = fileInfo.getLong("fileSeq"); // 파라미터 - 파일 고유번호
                                fileSize = fileInfo.getLong("fileSize"); // 파라미터 - 파일 크기
                            } else {
                                msg.setFileType("invalid");
                                msg.setMessage(context.getString(R.string.lbl_invalid_file));
                            }
                            AttachInfo attachInfo = new AttachInfo(service, fileName, fileSeq, fileSize);
                            msg.setAttachInfo(attachInfo);
                        }
                    } else if (msg.getAttachType().equals("W")) {
                        msg.setFileType("");
                        if (chat.has("webhook_info")) {
                            JSONObject webhook = chat.getJSONObject("webhook_info");
                            // The defaults apply when the webhook omits setting_name or photo_url.
                            // The webhook name also becomes the sender name of the message.
                            WebhookInfo webhookInfo = new WebhookInfo()
                                    .setWebhookName(webhook.optString("setting_name", "웹훅"))
                                    .setPhotoUrl(webhook.optString("photo_url", "webhook_icon1"));
                            msg.setName(webhookInfo.getWebhookName());
                            msg.setWebhookInfo(webhookInfo);
                        }
                    } else {
                        msg.setFileType("");
                    }

                    // Here ownership comes from the server's msg_owner, while onNotify works it
                    // out by comparing userSeq with the account.
                    msg.setOwner(chat.getInt("msg_owner") == 1);
                    msg.setDate(chat.getString("sent_date"));
                    msg.setTime(chat.getString("sent_time"));
                    messages.add(msg);
                }

                for (NotificationListener listener : listeners) {
                    listener.onMessagesLoaded(messages.toArray(new Message[]{}));
                }
            } else {
                handleCommonError(code);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Unlike most handlers, this one reads result without looking at code; a missing result or
     * field throws and is ignored. The arguments are passed in the order memberinfo_uid,
     * readMsgSeq, roomSeq.
     */
    void onStatusResponse(JSONObject result) {
        try {
            JSONObject unreadCnt = result.getJSONObject("result"); // 파라미터 - 결과
            for (NotificationListener listener : listeners) {
                listener.onReadStatusUpdated(unreadCnt.getLong("memberinfo_uid"), unreadCnt.getLong("readMsgSeq"), unreadCnt.getLong("roomSeq"));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Serves both RESGetMemberOption and RESMobileAppReceive. A receive of "enabled" gives true,
     * and any other value or a missing field gives false. This matches setMobileAppReceive, which
     * sends "disabled" when asked to disable.
     */
    void onMemberOptionResponse(JSONObject obj) {
        try {
            String code = obj.getString("code"); // 응답 코드
            if ("0000".equals(code)) {// 성공
                for (NotificationListener listener : listeners) {
                    JSONObject result = obj.optJSONObject("result"); // 파라미터 - 결과
                    boolean state = "enabled".equals(result.optString("receive"));
                    listener.onMobileReceiveChanged(state);
                }
            }
        } catch (JSONException e) {
        }
    }

    void onRoomDeleteMessageResponse(JSONObject obj) {
        try {
            // optString yields an empty string when code is missing, so such a reply counts as a
            // failure and is ignored.
            String code = obj.optString("code"); // 응답 코드

            // 성공
            if ("0000".equals(code)) {
                JSONObject result = obj.getJSONObject("result"); // 파라미터 - 결과
                long roomSeq = result.optLong("roomSeq");
                long msgSeq = result.optLong("msgSeq");

                String deletedLabel = context.getString(R.string.lbl_deleted_message);
                for (NotificationListener listener : listeners) {
                    listener.onMessageDeleted(roomSeq, msgSeq, deletedLabel);
                }
                // The notification id is the roomSeq narrowed to an int by intValue, so a roomSeq
                // beyond int range wraps.
                Utility.cancelNotification(context, Long.valueOf(roomSeq).intValue(), msgSeq);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * The payload is not read. Every RESForceLogout fires the same onSessionRejected as E9000 or
     * E0002.
     */
    void onForceLogout() {
        for (NotificationListener listener : listeners) {
            listener.onSessionRejected();
        }
    }

    void onSetAdminBuddyResponse(JSONObject result) {
        try {
            String code = result.getString("code"); // 응답 코드
            String mesg = result.getString("mesg"); // 응답 메시지
            if ("0000".equals(code)) {// 성공
                JSONObject res = result.getJSONObject("result"); // 파라미터 - 결과
                // Only the flag in Account changes, and no listener is told. The new value takes
                // effect the next time onRoomInfoResponse works out a room's out-buddy setting.
                account.setUseOutBuddy(Utility.isAffirmative(res.optString("buddyFlag", "Y")));
            }
        } catch (JSONException e) {
        }
    }

    void onNotify(JSONObject result) {
        // msg stays null unless the whole payload parses, and every later step is skipped when it
        // is null.
        Message msg = null;
        try {
            String code = result.getString("code"); // 응답 코드
            if (!isSuccessCode(code)) {
                handleCommonError(code);
            } else {
                // result arrives as a JSON string rather than an object, so it is parsed a second
                // time here.
                String strResult = result.getString("result"); // 파라미터 - 결과
                JSONObject chat = new JSONObject(strResult); // 파라미터 - 결과set
                msg = new Message();
                msg.setMsgSeq(chat.getLong("msgSeq"));
                msg.setRoomSeq(chat.getLong("roomSeq"));
                msg.setName(chat.getString("sender_name"));
                msg.setUserSeq(chat.getLong("userSeq"));
                msg.setMessage(chat.getString("message"));
                // 시스템 메시지 처리
                msg.setSystemMsg(chat.getInt("system_msg") == 1 ? true : false);
                msg.setAttachType(chat.getString("attach_type"));
                if (msg.getAttachType().equals("F")) {
                    msg.setFileType(chat.getString("file_type"));
                    if (chat.has("file_info")) {
                        JSONObject fileInfo = chat.getJSONObject("file_info");
                        String service = fileInfo.getString("service"); // 파라미터 - 서비스 구분
                        String fileName = fileInfo.getString("fileName"); // 파라미터 - 실제 파일 명
                        // Unlike in onRoomReadResponse, fileSeq and fileSize are required here. A
                        // null or missing value throws, and the whole notification is dropped.
                        long fileSeq = fileInfo.getLong("fileSeq"); // 파라미터 - 파일 고유번호
                        long fileSize = fileInfo.getLong("fileSize"); // 파라미터 - 파일 크기
                        AttachInfo attachInfo = new AttachInfo(service, fileName, fileSeq, fileSize);
                        msg.setAttachInfo(attachInfo);
                    }
                } else if (msg.getAttachType().equals("W")) {
                    msg.setFileType("");
                    if (chat.has("webhook_info")) {
                        JSONObject webhook = chat.getJSONObject("webhook_info");
                        WebhookInfo webhookInfo = new WebhookInfo()
                                .setWebhookName(webhook.optString("setting_name", "웹훅"))
                                .setPhotoUrl(webhook.optString("photo_url", "webhook_icon1"));
                        msg.setName(webhookInfo.getWebhookName());
                        msg.setWebhookInfo(webhookInfo);
                    }
                } else {
                    msg.setFileType("");
                }
                msg.setDate(chat.getString("sent_date"));
                msg.setTime(chat.getString("sent_time"));

                // Ownership is worked out by comparing the sender's userSeq with the signed-in
                // user.
                if (msg.getUserSeq() == account.getUserSeq()) {
                    msg.setOwner(true);
                } else {
                    msg.setOwner(false);
                }
            }
        } catch (JSONException e) {
            e.getMessage();
            msg = null;
        }

        if (msg != null) {
            // For attach type "B", the raw text moves to innerMessage and the visible text becomes
            // the lbl_meeting_msg label.
            if (msg.getAttachType().equals("B")) {
                msg.setInnerMessage(msg.getMessage());
                msg.setMessage(context.getResources().getString(R.string.lbl_meeting_msg));
            }

            // isOnPMChat stays true only when no listener is registered; the first listener called
            // turns it false.
            boolean isOnPMChat = true;
            for (NotificationListener listener : listeners) { // 현재 채팅방 화면
                listener.onMessageArrived(msg);
                isOnPMChat = false;
            }

            // A system notification is posted only when there are no listeners and the message is
            // from another user and is not a system message. Previews must be on, and either login
            // is required or message alarms are on. Example: no listeners, preview on, alarm off,
            // login required gives a notification; with preview off there is never one.
            if (isOnPMChat && !msg.isOwner() && !msg.isSystemMsg()
                    && account.isPreview() && (account.isLoginRequired() || account.isMsgAlarm())) {
                Utility.notifyChatMessage(context, msg);
            }
            // onAfterMessageArrived fires after onMessageArrived, on every listener.
            for (NotificationListener listener : listeners) {
                listener.onAfterMessageArrived();
            }

            // The executor copies the message text, date and time into the stored room under lock.
            // Only a room already in LocalStore is updated, so a message for an unknown room
            // changes nothing there.
            final Message finalMsg = msg;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    lock.lock();
                    LocalStore localStore = LocalStore.getInstance(context);
                    Room room = localStore.getRoom(finalMsg.getRoomSeq());
                    if (room != null) {
                        room.setMessage(finalMsg.getMessage());
                        room.setDate(finalMsg.getDate());
                        room.setTime(finalMsg.getTime());
                        localStore.saveRoom(room);
                    }
                    lock.unlock();
                }
            });
        }
    }

    void onNotifyAlarm(JSONObject result) {
        try {
            // optString is used together with a catch of any Exception, so an alarm reply never
            // throws out of this handler.
            String code = result.optString("code"); // 응답 코드

            if (isSuccessCode(code)) {
                for (NotificationListener listener : listeners) {
                    listener.onAlarmNotified();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Return room list from JSONObject
     */
    private Room[] parseRoomList(JSONObject result, Account account) {
        // Builds Room objects from a RESRoomList reply. A JSONException partway through returns
        // the rooms parsed before it. A failure code goes to handleCommonError and gives an empty
        // array.
        ArrayList<Room> rooms = new ArrayList<Room>();
        try {
            String code = result.getString("code"); // 응답 코드
            if (isSuccessCode(code)) {
                JSONArray roomList = result.getJSONArray("result"); // 파라미터 - 결과
                for (int i = 0; i < roomList.length(); i++) {
                    Room room = new Room();
                    JSONObject roomInfo = roomList.optJSONObject(i);
                    room.setRoomSeq(roomInfo.getLong("roomSeq"));
                    room.setMsgSeq(roomInfo.getLong("msgSeq"));

                    // joined_number arrives as a string and is parsed with Integer.parseInt. A
                    // non-numeric value throws NumberFormatException, which the JSONException
                    // catch below does not cover.
                    int joinedNum = Integer.parseInt(roomInfo.getString("joined_number"));
                    String joined_user_name = roomInfo.getString("joined_username");
                    room.setJoinedUserName(joined_user_name);
                    // The count passed to formatNameWithCount is joined_number minus 2; for
                    // example, 5 joined members passes 3.
                    String names = Utility.formatNameWithCount(joinedNum - 2, context, joined_user_name);
                    room.setNames(names);
                    room.setUserNum(joinedNum);
                    room.setSubject(roomInfo.getString("subject"));
                    String msgString = roomInfo.getString("lastmsg_message");
                    boolean isMeeting = false;
                    // A last message that starts with '{' is tried as JSON. It counts as a meeting
                    // only when meeting_id and room_info_no are both present and non-empty; text
                    // that fails to parse is shown as it is.
                    if (msgString != null && !msgString.equals("") && msgString.charAt(0) == '{') {
                        try {
                            JSONObject meetingInfo = new JSONObject(msgString);
                            if (meetingInfo.has("meeting_id") && meetingInfo.has("room_info_no") && !meetingInfo.getString("meeting_id").equals("") && !meetingInfo.getString("room_info_no").equals("")) {
                                isMeeting = true;
                            }
                        } catch (JSONException e) {
                            isMeeting = false;
                        }
                    }
                    // Meeting takes priority, then a deleted message (attach type "D", shown with
                    // the deleted label), and otherwise the raw text.
                    if (isMeeting) {
                        room.setInnerMessage(roomInfo.getString("lastmsg_message"));
                        room.setMessage(context.getString(R.string.lbl_meeting_msg));
                    } else if ("D".equals(roomInfo.optString("lastmsg_attach_type"))) {
                        room.setMessage(context.getString(R.string.lbl_deleted_message));
                    } else {
                        room.setMessage(roomInfo.getString("lastmsg_message"));
                    }

                    room.setDate(roomInfo.getString("lastmsg_date"));
                    room.setTime(roomInfo.getString("lastmsg_time"));
                    room.setMultiChat(roomInfo.getInt("is_multichat") == 1);
                    room.setNewMessage(roomInfo.getInt("new_message") == 1);
                    room.setFavorite(roomInfo.getInt("favorites") == 1);
                    room.setRoomType(roomInfo.optString("room_type", "N"));
                    room.setGroupInfoNum(roomInfo.optLong("group_info_no", -1));
                    // For a room whose isMyRoom returns true, the joined-user names set above are
                    // replaced by the account's own name.
                    if (room.isMyRoom()) {
                        room.setNames(account.getName());
                    }

                    if (roomInfo.has("firstmsg_uid"))
                        room.setFirstMsgUid(roomInfo.getLong("firstmsg_uid"));

                    // The photo is photourl when default_photourl is 1; when is_myroom is 1, the
                    // account's own profile image then overrides it.
                    boolean hasPhoto = roomInfo.getInt("default_photourl") == 1;
                    if (hasPhoto)
                        room.setPhotoUrl(roomInfo.getString("photourl"));

                    boolean isMyRoom = roomInfo.getInt("is_myroom") == 1;
                    if (isMyRoom)
                        room.setPhotoUrl(account.getProfileImageUrl());
                    boolean isNotifyRoom = roomInfo.getInt("is_alarmroom") == 1;
                    if (!isNotifyRoom)  // 알림방은 리스트에 추가 안함
                        rooms.add(room);
                }
            } else {
                handleCommonError(code);
            }
        } catch (JSONException e) {
        }
        return rooms.toArray(new Room[]{});
    }

    /**
     * Passes a numeric status to every listener's onStatusChanged. The code uses 2 when a request
     * finds no connection, and 16 and 21 for room error codes.
     */
    private void notifyError(int error) {
        for (NotificationListener listener : listeners) {
            listener.onStatusChanged(error);
        }
    }

    /**
     * Receives the callbacks of the SocketIOClient created in connect; each new client gets its
     * own handler instance.
     */
    class SocketHandler implements SocketIOClient.Handler {

        @Override
        public void onConnect() {
            // checkSession runs only after status is CONNECTED, so its ensureConnected passes
            // without waiting.
            status = SocketIOStatus.CONNECTED;
            checkSession();
        }

        @Override
        public void onDisconnect(int code, String reason) {
            // Clearing socketClient makes the next connect build a new client. Unlike
            // disconnect(), this path does not call onSocketClosed.
            status = SocketIOStatus.NONE;
            socketClient = null;
            account.setSocketId("");
        }

        @Override
        public void onPing() {
            // Every fifth ping sends REQPing, at counts 5, 10, 15 and so on. Once the count passes
            // 100000 it restarts at 0, so it stays far from the int limit.
            pingCount++;

            if (pingCount % 5 == 0) {
                sendPing();
            }
            if (pingCount > 100000) {
                pingCount = 0;
            }
        }

        @Override
        public void onError(final Exception e) {
            // disconnect() runs first, so status and socketClient are already cleared and
            // listeners have had onSocketClosed before the pending message fails.
            disconnect();
            // Only a SocketNullException carries a dummy; any other error just disconnects.
            if (e instanceof WebSocketClient.SocketNullException) {
                WebSocketClient.SocketNullException socketNullException = (WebSocketClient.SocketNullException) e;

                // The toast is shown only when the stored context is an Activity, and it is posted
                // to that Activity's UI thread.
                if (context != null && context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.err_cannot_connect_to_messenger, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // The failed message is reported with code E0002, but handleCommonError is not
                // called here, so onSessionRejected does not fire from this path.
                if (pendingMessages != null && pendingMessages.containsKey(socketNullException.getDummy())) {
                    // getDummy is looked up among the keys that writeMessage put into
                    // pendingMessages, so only a pending write with that number is failed.
                    Message msg = pendingMessages.get(socketNullException.getDummy());
                    msg.setState(Message.State.MSG_FAIL);
                    long tempSeq = msg.getMsgSeq();
                    for (NotificationListener listener : getListeners()) {
                        listener.onMessageWritten(tempSeq, msg, "E0002");
                    }

                    pendingMessages.remove(socketNullException.getDummy());
                }
            }
        }

        @Override
        public void on(String event, JSONArray arr) {
            // Only the first array element is used, and only when it is a JSON object; anything
            // else is dropped.
            if (arr.length() < 1) {
                return;
            }
            JSONObject e = arr.optJSONObject(0);
            if (e == null) {
                return;
            }

            // Event names are matched without regard to case, and an unknown event falls through
            // with no action. RESGroupRoomCreate shares the room-create handler, and the two
            // member-option events share one handler.
            if (event.equalsIgnoreCase("RESChkSession")) { // 로그인 결과
                onChkSessionResponse(e);
            } else if (event.equalsIgnoreCase("Notify")) { // 메시지 알림
                onNotify(e);
            } else if (event.equalsIgnoreCase("NotifyAlarm")) { // 메시지 알림
                onNotifyAlarm(e);
            } else if (event.equalsIgnoreCase("RESRoomWrite")) { // 메시지 작성
                onRoomWriteResponse(e);
            } else if (event.equalsIgnoreCase("RESRoomCreate")) { // 채팅방 생성
                onRoomCreateResponse(e);
            } else if (event.equalsIgnoreCase("RESRoomInfo")) {
                onRoomInfoResponse(e);
            } else if (event.equalsIgnoreCase("RESRoomRead")) {
                onRoomReadResponse(e);
            } else if (event.equalsIgnoreCase("RESStatus")) { // 멤버 상태 변경
                onStatusResponse(e);
            } else if (event.equalsIgnoreCase("RESRoomList")) { // 방 리스트 조회
                onRoomListResponse(e);
            } else if (event.equalsIgnoreCase("RESRoomModifySubject")) { // 서브젝트 변경
                onRoomSubjectResponse(e);
            } else if (event.equalsIgnoreCase("RESRoomFavorites")) { // 방 즐겨찾기 변경
                onFavoritesResponse(e);
            } else if (event.equalsIgnoreCase("RESAlarmRoom")) {
                onAlarmRoomResponse(e);
            } else if (event.equalsIgnoreCase("RESGetUserStatus")) {
                onUserStatusResponse(e);
            } else if (event.equalsIgnoreCase("RESSetUserStatus")) {
                onSetUserStatusResponse(e);
            } else if (event.equalsIgnoreCase("RESSetToday")) { // 오늘하루 설정
                onSetTodayResponse(e);
            } else if (event.equalsIgnoreCase("RESSetProfile")) {
                onSetProfileResponse(e);
            } else if (event.equalsIgnoreCase("RESRoomAddUser")) {
                onRoomAddUserResponse(e);
            } else if (event.equalsIgnoreCase("RESRoomEscapeUser")) {
                onRoomEscapeUserResponse(e);
            } else if (event.equalsIgnoreCase("RESForceLogout")) { // 강제로그아웃
                onForceLogout();
            } else if (event.equalsIgnoreCase("RESSetAdminBuddy")) { // 관리자 설정과 통신설정 변경
                onSetAdminBuddyResponse(e);
            } else if (event.equalsIgnoreCase("RESGroupRoomCreate")) { // 그룹 채팅방 생성
                onRoomCreateResponse(e);
            } else if (event.equalsIgnoreCase("RESGetMemberOption")) {
                onMemberOptionResponse(e);
            } else if (event.equalsIgnoreCase("RESMobileAppReceive")) {
                onMemberOptionResponse(e);
            } else if (event.equalsIgnoreCase("RESRoomDeleteMessage")) {
                onRoomDeleteMessageResponse(e);
            }
        }
    }

    /**
     * Creates the client lazily and starts it only from NONE, so a call while CONNECTING or
     * CONNECTED starts nothing. The account's domain picks one of two server addresses; a null
     * account takes the second. The chosen address goes through WebService.applyServerHost with
     * the key socket_host before the URI is built.
     */
    public void connect(Account account) {
        if (socketClient == null) {
            String url = "gabia.com".equals(account != null ? account.getDomain() : "") ?
                    "wss://msggabia.solvemex.com:6004" : "wss://msgmobile.solvemex.com:6004";
            socketClient = new SocketIOClient(URI.create(WebService.applyServerHost(url, "socket_host")), new SocketHandler());
        }
        if (status == SocketIOStatus.NONE) {
            status = SocketIOStatus.CONNECTING;
            socketClient.connect();
        }
    }

    /**
     * Emits only when a client exists; without one, the request is skipped without notice. The
     * request methods reach this after ensureConnected.
     */
    public void emit(String event, JSONArray arr) throws JSONException {
        if (socketClient != null) {
            socketClient.emit(event, arr);
        }
    }

    /**
     * The finally block resets status and client even if the library throws. onSocketClosed fires
     * only when a client existed.
     */
    public void disconnect() {
        try {
            if (socketClient != null) {
                socketClient.disconnect();
                account.setSocketId("");
                for (NotificationListener listener : listeners) {
                    listener.onSocketClosed();
                }
            }
        } catch (Exception ex) {
            // ignore
        } finally {
            status = SocketIOStatus.NONE;
            socketClient = null;
        }
    }

    /**
     * Called on every fifth onPing. It may reconnect through ensureConnected, and it sends no
     * error status when that fails.
     */
    public void sendPing() {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("status", "1"); // 파라미터 - 상태
                param.put(obj);
                emit("REQPing", param);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * isMore sends ascend "N" and otherwise "Y". count is sent only when it is positive, so 0 or
     * less leaves the amount to the server. The RESRoomRead reply goes to onRoomReadResponse;
     * without a connection, listeners get onStatusChanged(2).
     */
    public void readMessages(final long msgSeq, final long roomSeq, final boolean isMore, final int count) {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("roomSeq", roomSeq);
                obj.put("msgSeq", msgSeq);
                obj.put("ascend", isMore ? "N" : "Y");
                obj.put("emoji", "1");
                obj.put("facechat", "1");
                if (count > 0) {
                    obj.put("count", count);
                }

                obj.put("dummy", "0"); // 파라미터 - 임시번호
                param.put(obj);
                emit("REQRoomRead", param);
            } catch (JSONException e) {
            }
        } else {
            notifyError(2);
        }
    }

    // ascend "M" 으로 읽음 처리를 요청한다.
    public void markRead(final long msgSeq, final long roomSeq) {
        // Uses the same REQRoomRead event as readMessages, so any reply also comes through
        // onRoomReadResponse.
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("roomSeq", roomSeq);
                obj.put("msgSeq", msgSeq);
                obj.put("ascend", "M");
                obj.put("emoji", "1");
                obj.put("facechat", "1");
                obj.put("dummy", "0"); // 파라미터 - 임시번호
                param.put(obj);
                emit("REQRoomRead", param);
            } catch (JSONException e) {
            }
        } else {
            notifyError(2);
        }
    }

    /**
     * Unlike readMessages, this sends no error status when the connection check fails. The reply
     * is handled by onRoomListResponse.
     */
    public void requestRoomList() {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("dummy", "1"); // 파라미터 - 임시번호
                obj.put("emoji", "1");
                param.put(obj);
                emit("REQRoomList", param);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Called by onRoomCreateResponse after a room is created. The reply goes to
     * onRoomInfoResponse, which saves the room.
     */
    public void requestRoomInfo(long roomSeq) {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("roomSeq", roomSeq);
                obj.put("dummy", "0"); // 파라미터 - 임시번호
                param.put(obj);
                emit("REQRoomInfo", param);
            } catch (JSONException e) {
            }
        } else {
            notifyError(2);
        }
    }

    /**
     * The RESRoomDeleteMessage reply goes to onRoomDeleteMessageResponse, which relabels the
     * message for listeners and cancels its notification.
     */
    public void deleteMessage(long roomSeq, long msgSeq) {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("dummy", "1"); // 파라미터 - 임시번호
                obj.put("roomSeq", roomSeq); // 파라미터 - 채팅방 고유번호
                obj.put("msgSeq", msgSeq); // 파라미터 - 메세지 고유번호
                param.put(obj);
                emit("REQRoomDeleteMessage", param);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * 채팅방 또는 1대1 채팅 쓰기
     */
    public boolean writeMessage(Message message, boolean flag) {
        // A true return means the connection check passed and the message is pending; the outcome
        // arrives later through onMessageWritten. false comes together with onStatusChanged(2).
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();

            long tempSeq = nextSequence();

            // The message is registered before the emit, so an early RESRoomWrite or
            // SocketNullException can find it by its dummy. tempSeq is sent as the dummy and is
            // also passed to socketClient.emit.
            pendingMessages.put(tempSeq, message);

            try {
                obj.put("message", message.getMessage()); // 파라미터 - 보낼 메시지
                obj.put("roomSeq", String.valueOf(message.getRoomSeq())); // 파라미터 - 채팅방 번호
                obj.put("buddy_msg", flag ? "1" : "0"); // 버디 메시지 체크
                obj.put("dummy", String.valueOf(tempSeq)); // 파라미터 - 임시번호
                param.put(obj);
                if (socketClient != null) {
                    //후속처리는 RESRoomWrite
                    socketClient.emit("REQRoomWrite", param, tempSeq);
                }
            } catch (JSONException e) {
                // ignore
            }
            return true;
        } else {
            notifyError(2);
            return false;
        }
    }

    /**
     * Sends the msgSeq and roomSeq of a message under the event name RESNotify, with both numbers
     * as strings.
     */
    public void notifyMessage(Message message) {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("msgSeq", String.valueOf(message.getMsgSeq()));
                obj.put("roomSeq", String.valueOf(message.getRoomSeq())); // 파라미터 - 채팅방 번호
                param.put(obj);
                emit("RESNotify", param);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Sends only the userSeq. The new image URL comes back in RESSetProfile and is applied by
     * onSetProfileResponse.
     */
    public void setProfile() {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("userSeq", account.getUserSeq());
                param.put(obj);
                emit("REQSetProfile", param);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * The RESSetToday reply updates Account in onSetTodayResponse only when it carries the user's
     * own userSeq.
     */
    public void setToday(String today) {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("userSeq", account.getUserSeq());
                obj.put("today", today);
                param.put(obj);
                emit("REQSetToday", param);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * roomSeq doubles as the dummy so that onFavoritesResponse can tell listeners which room
     * changed. It is also passed to socketClient.emit.
     */
    public void setRoomFavorites(boolean isFav, long roomSeq) {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("roomSeq", roomSeq); // 파라미터 - 채팅방 고유번호
                obj.put("favorites", isFav ? "1" : "0"); // 파라미터 - 즐겨찾기 지정(0:해제, 1:지정)
                obj.put("dummy", String.valueOf(roomSeq));
                param.put(obj);
                if (socketClient != null) {
                    socketClient.emit("REQRoomFavorites", param, roomSeq);
                }
            } catch (JSONException e) {
            }
        }
    }

//알림방지정
    public void setAlarmRoom(boolean isFav, long roomSeq) {
        // The same pattern as setRoomFavorites: roomSeq is both the dummy and the emit argument,
        // and onAlarmRoomResponse reads it back.
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("roomSeq", roomSeq); // 파라미터 - 채팅방 고유번호
                obj.put("is_notifyroom", isFav ? "1" : "0"); // 파라미터 - 알림방 지정(0:해제, 1:지정)
                obj.put("dummy", String.valueOf(roomSeq));
                param.put(obj);
                if (socketClient != null) {
                    socketClient.emit("REQSetAlarmRoom", param, roomSeq);
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * roomSeq is taken as a String here. The RESRoomModifySubject reply goes to
     * onRoomSubjectResponse.
     */
    public void modifyRoomSubject(String subject, String roomSeq) {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("roomSeq", roomSeq); // 파라미터 - 채팅방 고유번호
                obj.put("subject", subject); // 파라미터 - 채팅방 이름
                obj.put("dummy", "1"); // 파라미터 - 임시번호
                param.put(obj);
                emit("REQRoomModifySubject", param);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Returns the dummy number used for the request, or -1 when not connected, in which case
     * onStatusChanged(2) is sent first.
     */
    public long createRoom(String userlist, final String type) {
        if (ensureConnected()) { // connect socket
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            long tempSeq = nextSequence();
            try {
                // StringTokenizer treats each character of "||" as a delimiter, so single and
                // double bars both split and empty tokens are skipped. Each token adds the text
                // between its first '<' and first '>'. Example: "A<12>||B<34>" gives ["12","34"].
                // A token without '>' throws StringIndexOutOfBoundsException, which the
                // JSONException catch does not handle.
                StringTokenizer tok = new StringTokenizer(userlist, "||");
                int count = tok.countTokens();
                JSONArray members = new JSONArray();
                for (int i = 0; i < count; i++) {
                    String id = tok.nextToken();
                    members.put(id.substring(id.indexOf('<') + 1, id.indexOf('>')));
                }
                obj.put("userlist", members); // 파라미터 - 대화 멤버 고유번호
                obj.put("dummy", String.valueOf(tempSeq));
                // isMyRoom is 1 only for type "M", and 0 for any other type, including null.
                obj.put("isMyRoom", "M".equals(type) ? 1 : 0);
                param.put(obj);

                if (socketClient != null) {
                    //후속처리는 RESRoomCreate
                    socketClient.emit("REQRoomCreate", param, tempSeq);
                }
            } catch (JSONException e) {
            }
            return tempSeq;
        } else {
            notifyError(2);
        }
        return -1;
    }

    /**
     * Returns no number. The RESGroupRoomCreate reply goes to onRoomCreateResponse, the same
     * handler as an ordinary room creation.
     */
    public void createGroupRoom(final String groupInfoNo) {
        if (ensureConnected()) { // connect socket
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            long tempSeq = nextSequence();
            try {
                obj.put("dummy", String.valueOf(tempSeq));
                obj.put("groupInfoNo", groupInfoNo);
                param.put(obj);

                if (socketClient != null) {
                    //후속처리는 RESGroupRoomCreate
                    socketClient.emit("REQGroupRoomCreate", param, tempSeq);
                }
            } catch (JSONException e) {
            }
        } else {
            notifyError(2);
        }
    }

    /**
     * userlist is sent as the array's JSON text, a string, whereas createRoom puts in a JSONArray.
     * The reply goes to onRoomAddUserResponse.
     */
    public void addUsersToRoom(final long roomSeq, final JSONArray users) {
        if (ensureConnected()) { // connect socket
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("roomSeq", roomSeq); // 파라미터 - 채팅방 고유번호
                obj.put("userlist", users.toString()); // 파라미터 - 대화 멤버 고유번호
                obj.put("dummy", "0"); // 파라미터 - 임시번호
                param.put(obj);

                emit("REQRoomAddUser", param);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Through onRoomEscapeUserResponse, the RESRoomEscapeUser reply fires onUserLeft only on
     * success.
     */
    public void escapeRoomUser(final long roomSeq) {
        if (ensureConnected()) { // connect socket
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("roomSeq", roomSeq); // 파라미터 - 채팅방 고유번호
                obj.put("dummy", "0"); // 파라미터 - 임시번호
                param.put(obj);

                emit("REQRoomEscapeUser", param);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * true sends "disabled" and false sends "enabled". The RESMobileAppReceive reply is handled by
     * onMemberOptionResponse.
     */
    public void setMobileAppReceive(boolean disable) {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("receive", disable ? "disabled" : "enabled"); // 파라미터

                obj.put("dummy", "0");
                param.put(obj);

                emit("REQMobileAppReceive", param);
            } catch (JSONException e) {
            }
        }
    }

    public void requestMemberOption() {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("dummy", "0"); // 파라미터 - 임시번호
                param.put(obj);
                emit("REQGetMemberOption", param);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Sends the user's own userSeq. The RESGetUserStatus reply fills OnlineUserInfo through
     * onUserStatusResponse.
     */
    public void requestUserStatus() {
        if (ensureConnected()) {
            JSONArray arr = new JSONArray();
            JSONObject param = new JSONObject();
            try {
                param.put("userSeq", account.getUserSeq());
                arr.put(param);
                emit("REQGetUserStatus", arr);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Called from onConnect after the status is CONNECTED. The reply, RESChkSession, updates the
     * account and fires onSessionAccepted on listeners.
     */
    public void checkSession() {
        if (ensureConnected()) {
            JSONArray param = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("access_token", ""); // 파라미터
                obj.put("deviceid", account.getDeviceId()); // 파라미터 - 디바이스 아이디
                obj.put("userSeq", account.getUserSeq()); // 파라미터 - 고유번호
                obj.put("dummy", "1"); // 파라미터 - 임시번호
                param.put(obj);
                emit("REQChkSession", param);
            } catch (JSONException e) {
            }
        } else {
            notifyError(2);
        }
    }

    /**
     * CONNECTING counts as not connected, so ensureConnected keeps waiting through it.
     */
    public boolean isConnected() {
        return status == SocketIOStatus.CONNECTED;
    }

    /**
     * The set already ignores duplicates, so the contains check gives the same result.
     */
    public void addListener(NotificationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NotificationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns the live set rather than a copy; iterating it sees a snapshot even while listeners
     * are added or removed.
     */
    public CopyOnWriteArraySet<NotificationListener> getListeners() {
        return listeners;
    }
}
