/*
 * Keeps one process-wide Socket.IO connection to the messenger server and routes traffic in both
 * directions. Public request methods wrap one JSON object in an array and emit it as a REQ event.
 * SocketHandler.on sends each incoming RES or Notify event to a private handler, which parses it
 * and calls the registered NotificationListeners. Requests first pass through ensureConnected,
 * which starts connect() and waits briefly for onConnect to set the shared status field. Sent
 * messages and room creations carry a sequence number as their dummy; messages wait in
 * pendingMessages until RESRoomWrite or a socket error settles them. LocalStore writes run on the
 * executor under one shared lock, and separate synchronous HTTP calls handle login, OTP, push
 * registration and the organisation list, updating the shared Account.
 */
package kr.co.solvemex.messenger.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.codebutler.android_websockets.SocketIOClient;
import com.codebutler.android_websockets.WebSocketClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.models.AttachInfo;
import kr.co.solvemex.messenger.models.Contact;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.OnlineUserInfo;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.RoomList;
import kr.co.solvemex.messenger.models.User;
import kr.co.solvemex.messenger.models.WebhookInfo;
import kr.co.solvemex.messenger.networks.SolvemexResult;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 메신저 컨트롤러
 * 
 */
public class SolvemexController {

    /**
     * Lazily created singleton: getInstance builds it on the first call and returns the same
     * object on every later call.
     */
    private static SolvemexController instance = null;

    /**
     * Context from the first getInstance call, kept for resources, toasts, dialogs and LocalStore
     * lookups for the controller's whole life.
     */
    private Context context = null;
    /**
     * Copy-on-write set, so each handler loop iterates a snapshot and listeners can add or remove
     * themselves during a callback without ConcurrentModificationException.
     */
    private Set<NotificationListener> listeners = new CopyOnWriteArraySet<NotificationListener>();

    /**
     * Runs LocalStore writes off the socket thread; a cached pool can run several tasks at once,
     * which is why each task takes the lock.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Shared account state: read for the user number, device id, domain and settings, and updated
     * by session, login, profile and buddy responses.
     */
    private Account account = null;

    /**
     * Taken around each background LocalStore update so tasks running in parallel on the executor
     * do not overlap their store writes.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Private so that instances come only from getInstance; binds the Account singleton for the
     * same context.
     */
    private SolvemexController(Context context) {
        this.context = context;
        account = Account.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one controller; the context argument
     * matters only on that first call.
     */
    public static synchronized SolvemexController getInstance(Context context) {
        if (instance == null) {
            instance = new SolvemexController(context);
        }
        return instance;
    }

    /**
     * 메신저 웹소켓 서버에 접속한다.
     * 
     */
    public void connect(Account account) {
        // The client is built once per connection lifetime; disconnect() and onDisconnect set it
        // to null, so the next connect builds a fresh one.
        if (socket == null) {
            // A null account gives an empty domain, which takes the default server URL below.
            String address = account != null ? account.getDomain() : "";         // 도메인 주소
            String connectUrl;
            // Only one specific domain gets its own server address; every other domain, including
            // an empty one, uses the default URL.
            if ("partner.example".equals(address)) {
                connectUrl = "wss://msg.partner.example:6004";
            } else {
                connectUrl = "wss://msgrpc.chat.example:6004";
            }

            socket = new SocketIOClient(URI.create(connectUrl), new SocketHandler());
        }
        // Connecting starts only from NONE, so repeated calls during CONNTING do not open a second
        // connection; onConnect later moves status to CONNECTED.
        if (status == SocketIOStatus.NONE) {
            status = SocketIOStatus.CONNTING;
            socket.connect();
        }
    }

    /**
     * 메신저 웹소켓 서버와의 접속을 해제한다.
     */
    public void disconnect() {
        // status and socket are reset in finally, so even a disconnect that throws leaves the
        // controller ready for a fresh connect().
        try {
            if (socket != null) {
                socket.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            status = SocketIOStatus.NONE;
            socket = null;
        }
    }

    /**
     * 메신저 웹소켓 서버와 접속 여부를 확인한다.
     * 
     * @return 접속여부
     */
    public boolean isConnected2() {
        // True only after onConnect has run and before disconnect or onDisconnect resets status;
        // CONNTING counts as not connected.
        return (status == SocketIOStatus.CONNECTED) ? true : false;
    }

    /**
     * Returns the live set itself, not a copy; every handler loop iterates it.
     */
    public Set<NotificationListener> getListeners() {
        return listeners;
    }

    /**
     * A listener already in the set is not added again, so it receives each callback once.
     */
    public void addListener(NotificationListener listener) {
        if (hasListener(listener) == false) {
            listeners.add(listener);
        }
    }

    public void removeListener(NotificationListener listener) {
        listeners.remove(listener);
    }

    public boolean hasListener(NotificationListener listener) {
        return listeners.contains(listener);
    }

    /**
     * NONE lets connect() start, CONNTING stops a second start, and CONNECTED is the only state
     * isConnected2 accepts.
     */
    private enum SocketIOStatus {
        NONE, CONNTING, CONNECTED
    }

    /**
     * Current client: null before the first connect and after any disconnect.
     */
    private SocketIOClient socket;
    /**
     * Written by connect, disconnect and the socket callbacks; read by ensureConnected through
     * isConnected2.
     */
    private SocketIOStatus status = SocketIOStatus.NONE;
    /**
     * Sent messages keyed by the sequence number sent as their dummy; each stays here until
     * handleRoomWrite or onError settles it.
     */
    private ConcurrentHashMap<Long, Message> pendingMessages = new ConcurrentHashMap<Long, Message>();
    /**
     * Shared counter for message ids and room-creation request ids; starts at 0 and rises by one
     * per call.
     */
    private long messageSeq = 0;
    private int pingCount = 0;

    /**
     * Synchronized so that callers on different threads never get the same number; returns the
     * value before incrementing, so the first id is 0.
     */
    private synchronized long nextMessageSeq() {
        return messageSeq++;
    }

    /**
     * 메시지 수신에 대한 핸들러
     *
     * @param json 수신한 메시지 파라미터
     */
    private void handleNotify(JSONObject json) {
        // Stays null when the code is not a success or parsing fails, which makes the method
        // return before any listener is called.
        Message msg = null;
        try {
            String code = json.getString("code");
            if (isSuccessCode(code)) {
                // The result arrives as a JSON string rather than a nested object, so it is parsed
                // a second time.
                String strResult = json.getString("result");
                JSONObject result = new JSONObject(strResult);

                msg = new Message();

                msg.setMsgSeq(result.getLong("msgSeq"));
                msg.setRoomSeq(result.getLong("roomSeq"));
                msg.setName(result.getString("sender_name"));
                msg.setUserSeq(result.getLong("userSeq"));
                msg.setMessage(result.getString("message"));
                // system_msg 1 marks a system message; any other integer counts as a normal
                // message.
                msg.setSystemMsg(result.getInt("system_msg") == 1);
                msg.setAttachType(result.getString("attach_type"));
                // F marks a file attachment: file_type must be present or the JSONException drops
                // the whole message, while file_info is optional and only then produces an
                // AttachInfo.
                if (msg.getAttachType().equals("F")) {
                    msg.setFileType(result.getString("file_type"));
                    if (result.has("file_info")) {
                        JSONObject file_info = result.getJSONObject("file_info");
                        String service = file_info.getString("service");
                        String downLoadUrl = file_info.getString("fileName");
                        long fileSeq = file_info.getLong("fileSeq");
                        long fileSize = file_info.getLong("fileSize");
                        AttachInfo attachInfo = new AttachInfo(service, downLoadUrl, fileSeq, fileSize);
                        msg.setAttachInfo(attachInfo);
                    }

                } else if (msg.getAttachType().equals("W")) {
                    // 웹훅
                    msg.setFileType("");

                    // When webhook_info is present, the webhook's setting name replaces the sender
                    // name, with a fixed default name and icon used for missing keys.
                    if (result.has("webhook_info")) {
                        JSONObject webhook_info = result.getJSONObject("webhook_info");
                        WebhookInfo webhookInfo = new WebhookInfo()
                                .setWebhookName(webhook_info.optString("setting_name", "웹훅"))
                                .setPhotoUrl(webhook_info.optString("photo_url", "webhook_icon1"));

                        msg.setName(webhookInfo.getWebhookName());
                        msg.setWebhookInfo(webhookInfo);
                    }
                } else {
                    msg.setFileType("");
                }

                msg.setDate(result.getString("sent_date"));
                msg.setTime(result.getString("sent_time"));
                // Ownership is decided by comparing the sender with the logged-in user number; no
                // owner flag is read from this payload.
                if (msg.getUserSeq() == account.getUserSeq()) {
                    msg.setOwner(true);
                } else {
                    msg.setOwner(false);
                }

                String msgBody = msg.getMessage();

            } else {
                // Session-expiry codes reach listeners as onSessionExpired; other error codes are
                // dropped here.
                handleErrorCode(code);
                msg = null;
            }
        } catch (JSONException e) {
            msg = null;
        }

        if (msg == null) {
            return;
        }

        // B messages keep the raw body as the inner message and show the fixed meeting-request
        // string instead, so getMessage returns the localized text while getInnerMessage keeps
        // what the server sent.
        if (msg.getAttachType().equals("B")) {
            String msgBody = msg.getMessage();
            msg.setInnerMessage(msgBody);
            msg.setMessage(context.getResources().getString(R.string.message_meeting_request));
        }

        // Any registered listener suppresses the system notification: the loop clears the flag on
        // its first pass, so the flag stays true only when there are no listeners.
        boolean shouldOpenNotification = true;
        for (NotificationListener listener : getListeners()) {
            shouldOpenNotification = false;
            listener.onMessageReceived(msg);
        }

        // A system notification also needs a message from someone else that is not a system
        // message, notifications enabled, and sound or vibration turned on.
        if (shouldOpenNotification && msg.isOwner() == false && msg.isSystemMsg() == false && account.isNotificationEnabled()) {
            boolean isRegist = false;

            if (account.isSoundEnabled() || account.isVibrationEnabled()) {
                isRegist = true;
            }

            if (isRegist) {
                Utility.notifyMessage(context, msg, false);
                Utility.showNotification(context, msg.getName(), msg.getMessage(), msg.getRoomSeq(), msg.getMsgSeq(), "", null,
                        false);
            }
        }

        // 채팅하거나 메시지, 사진 등을 수신하여도 방목록 갱신을 위해
        for (NotificationListener listener : getListeners()) {
            listener.onRoomListChanged();
        }

        // Final copy so the anonymous Runnable can still read the message after this method has
        // returned.
        final Message notifiedMessage = msg;
        executor.execute(new Runnable() {

            @Override
            public void run() {
                lock.lock();

                LocalStore store = LocalStore.getInstance(context);
                // Only a room already in the store gets its last message, date and time refreshed;
                // no room is created here.
                Room room = store.getRoom(notifiedMessage.getRoomSeq());
                if (room != null) {
                    room.setMessage(notifiedMessage.getMessage());
                    room.setDate(notifiedMessage.getDate());
                    room.setTime(notifiedMessage.getTime());

                    store.saveRoom(room);
                }
                lock.unlock();
            }
        });

    }

    /**
     * 메시지 전송에 대한 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleRoomWrite(JSONObject json) {
        // dummy echoes the sequence number that sendMessage used as the pendingMessages key, which
        // ties this response to the message object.
        try {
            String code = json.getString("code");
            String dummy = json.getString("dummy");
            Message msg = pendingMessages.get(Long.valueOf(dummy));
            // The client-side msgSeq is captured before the server value overwrites it, so
            // listeners can find the message they displayed earlier.
            long oldSeq = msg.getMsgSeq();
            // The entry is removed before the outcome is checked, so both success and failure end
            // the pending state.
            pendingMessages.remove(Long.valueOf(dummy));
            if (code.equalsIgnoreCase("0000")) {
                JSONObject result = json.getJSONObject("result");
                if (result != null) {
                    // msgSeq arrives as a string and is parsed; the date, time and COMPLETE state
                    // are all set before listeners see the message.
                    msg.setMsgSeq(Long.valueOf(result.getString("msgSeq")));
                    msg.setDate(result.getString("sent_date"));
                    msg.setTime(result.getString("sent_time"));
                    msg.setState(Message.State.MSG_COMPLETE);
                    for (NotificationListener listener : getListeners()) {
                        listener.onMessageSent(oldSeq, msg, code);
                    }
                }
            } else {
                // A failure still reaches listeners with the server code; handleErrorCode then
                // also raises onSessionExpired for the session-expiry codes.
                msg.setState(Message.State.MSG_FAIL);
                for (NotificationListener listener : getListeners()) {
                    listener.onMessageSent(oldSeq, msg, code);
                }

                handleErrorCode(code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 에러코드 핸들러
     * 
     * @param code 응답 결과 코드
     */
    private boolean handleErrorCode(String code) {
        // Returns true only for the two session-expiry codes, so callers such as handleRoomAddUser
        // and handleRoomCreate can skip their own code-specific handling.
        boolean ret = false;

        if (code.equals("E9000") || code.equals("E0002")) {
            for (NotificationListener listener : getListeners()) {
                listener.onSessionExpired();
            }

            ret = true;
        }

        return ret;
    }

    /**
     * 서버로 메시지를 전송한다.
     * 
     * @param msg 메시지 객체
     */
    public boolean sendMessage(Message msg, boolean bmsg) {
        // May block for up to about four seconds in ensureConnected; if that fails, listeners get
        // onError(2) and nothing is queued.
        if (ensureConnected() == false) {
            notifyError(2);
            return false;
        }
        // The sequence number serves both as the dummy sent to the server and as the
        // pendingMessages key.
        long seq = nextMessageSeq();

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();

        // Registered before the emit so that a fast response always finds the message in the map.
        pendingMessages.put(seq, msg);

        try {
            object.put("message", msg.getMessage());
            object.put("roomSeq", String.valueOf(msg.getRoomSeq()));
            // bmsg is sent under buddy_msg as the string 1 or 0.
            object.put("buddy_msg", bmsg ? "1" : "0");
            object.put("dummy", String.valueOf(seq));

            send.put(object);
            // The id variant also passes seq to the client as the event id, in addition to placing
            // it in the payload.
            sendEmitWithId("REQRoomWrite", send, seq);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns true once the emit was attempted; the delivery outcome arrives later through
        // onMessageSent.
        return true;
    }

    /**
     * 대화전체 요청에 대한 응답 핸들러
     *
     * @param json 응답 파라미터
     */
    private boolean handleRoomRead(JSONObject json) {
        try {
            String code = json.getString("code");
            // The collected list is passed to listeners as one array; an empty messages array
            // gives an empty array and still returns true.
            List<Message> lList = new ArrayList<Message>();
            if (isSuccessCode(code)) {
                JSONObject result = json.getJSONObject("result");
                // roomSeq is read once from the result and set on every message, because the
                // individual entries are not read for it.
                long roomSeq = result.getLong("roomSeq");
                JSONArray messages = result.getJSONArray("messages");

                for (int i = 0; i < messages.length(); i++) {
                    JSONObject object = messages.optJSONObject(i);
                    Message msg = new Message();
                    msg.setRoomSeq(roomSeq);
                    msg.setMsgSeq(object.getLong("msgSeq"));
                    msg.setUserSeq(object.getLong("userSeq"));
                    msg.setMessage(object.getString("message"));
                    msg.setSystemMsg(object.getInt("system_msg") == 1);

                    msg.setAttachType(object.getString("attach_type"));
                    if (msg.getAttachType().equals("F")) {
                        // 파일첨부
                        msg.setFileType(object.getString("file_type"));

                        if (object.has("file_info")) {
                            JSONObject file_info = object.getJSONObject("file_info");
                            String service = file_info.getString("service");
                            String downLoadUrl = file_info.getString("fileName");
                            long fileSeq;
                            long fileSize;

                            // Either null value marks the file as removed: both numbers become -1,
                            // the file type becomes invalid and the text becomes the removed-file
                            // string. For example, fileSeq null with fileSize 2048 still gives -1
                            // and -1.
                            if (file_info.isNull("fileSeq") || file_info.isNull("fileSize")) {
                                fileSeq = -1;
                                fileSize = -1;

                                msg.setFileType("invalid");
                                msg.setMessage(context.getString(R.string.message_removedfile));
                            } else {
                                fileSeq = file_info.getLong("fileSeq");
                                fileSize = file_info.getLong("fileSize");
                            }
                            msg.setAttachInfo(new AttachInfo(service, downLoadUrl, fileSeq, fileSize));
                        }

                    } else if (msg.getAttachType().equals("W")) {
                        // 웹훅
                        msg.setFileType("");

                        if (object.has("webhook_info")) {
                            JSONObject webhook_info = object.getJSONObject("webhook_info");
                            WebhookInfo webhookInfo = new WebhookInfo()
                                    .setWebhookName(webhook_info.optString("setting_name", "웹훅"))
                                    .setPhotoUrl(webhook_info.optString("photo_url", "webhook_icon1"));

                            msg.setName(webhookInfo.getWebhookName());
                            msg.setWebhookInfo(webhookInfo);
                        }
                    } else {
                        msg.setFileType("");
                    }

                    // Unlike handleNotify, ownership here comes from the server's msg_owner flag
                    // and not from a user-number comparison.
                    msg.setOwner(object.getInt("msg_owner") == 1);
                    msg.setDate(object.getString("sent_date"));
                    msg.setTime(object.getString("sent_time"));
                    lList.add(msg);
                }
                for (NotificationListener listener : getListeners()) {
                    listener.onMessages(lList.toArray(new Message[0]));
                }
                // true means listeners were given the batch; error codes and parse failures return
                // false.
                return true;

            } else {
                handleErrorCode(code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 대화방 나가기 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleRoomSeq(JSONObject json) {
        try {
            String code = json.getString("code");
            // mesg must be present even though it is unused, because a missing key throws and
            // skips the listener call.
            String mesg = json.getString("mesg");
            // Only a success reaches listeners, as onRoomEscaped; error codes, including the
            // session-expiry ones, are not passed on.
            if (code.equalsIgnoreCase("0000")) {
                JSONObject result = json.getJSONObject("result");
                long roomSeq = result.getLong("roomSeq");
                for (NotificationListener listener : getListeners()) {
                    listener.onRoomEscaped(roomSeq);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 내정보 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private boolean handleChkSession(JSONObject json) {
        try {
            String code = json.getString("code");
            String mesg = json.getString("mesg");

            // On success, the profile fields overwrite the account's values; socket_id is stored
            // only when present and is cleared again by onDisconnect.
            if (code.equalsIgnoreCase("0000")) {
                JSONObject result = json.getJSONObject("result");

                String todayMessage = result.getString("today");
                String profileImage = result.getString("profile_image");
                String name = result.getString("name");

                account.setTodayMessage(todayMessage);
                account.setProfileImageUrl(profileImage);
                account.setName(name);

                if (result.has("socket_id")) {
                    account.setSocketId(result.getString("socket_id"));
                }

                return true;
            } else {
                handleErrorCode(code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 즐겨찾기 설정 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleRoomFavorites(JSONObject json) {
        try {
            String code = json.getString("code");
            // dummy carries the room number that requestRoomFavorites sent, so listeners learn
            // which room changed; getInt also accepts the numeric string it was sent as.
            if ("0000".equals(code) == true) {
                for (NotificationListener listener : getListeners()) {
                    listener.onFavoritesChanged(json.getInt("dummy"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 방 초대에 대한 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleRoomAddUser(JSONObject json) {
        try {
            String code = json.getString("code");
            String mesg = json.getString("mesg");
            if (code.equalsIgnoreCase("0000")) {
                JSONObject result = json.getJSONObject("result");
                long newRoomSeq = result.getLong("roomSeq");
                long oldRoomSeq = result.getLong("oldRoomSeq");

                // Listeners receive both roomSeq and oldRoomSeq from the result, so they can map
                // the room the invite was made from to the room returned.
                for (NotificationListener listener : getListeners()) {
                    listener.onRoomUserAdded(newRoomSeq, oldRoomSeq);
                }
            } else if (handleErrorCode(code) == false) {
                if (code.equals("E0005")) {
                    notifyError(16);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 상대방 상태 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleUserStatus(JSONObject json) {
        try {
            String code = json.getString("code");
            String mesg = json.getString("mesg");
            if ("0000".equals(code) == true) {
                JSONArray results = json.getJSONArray("result");

                OnlineUserInfo onlineUserInfo = OnlineUserInfo.getInstance();
                // initOnlineUserMap runs before any entry is put, and the filtered entries are
                // then added one by one.
                onlineUserInfo.initOnlineUserMap();

                for (int i = 0; i < results.length(); i++) {
                    JSONObject userInfo = results.getJSONObject(i);
                    long userInfoSeq = userInfo.getLong("userSeq");
                    String userStatus = userInfo.getString("status");
                    boolean isDataApp = true;

                    // Entries with no type or a null type count as PC, and only an explicit non-PC
                    // type is left out. For example, type MOBILE drops the entry, while type PC or
                    // a missing type keeps it.
                    if (userInfo.isNull("type") == false) {
                        String deviceType = userInfo.getString("type");

                        if (deviceType.equals("PC") == false) {
                            // PC가 아닌 기기는 OnlineUser에서 제외한다.
                            isDataApp = false;
                        }
                    }

                    if (isDataApp) {
                        onlineUserInfo.putOnlineUserMap(userInfoSeq, userStatus);
                    }
                }

                // Listeners get a single onUserStatusList after the whole array has been
                // processed, not one call per user.
                for (NotificationListener listener : getListeners()) {
                    listener.onUserStatusList();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 내 상태 변경에 대한 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleSetUserStatus(JSONObject json) {
        try {
            String code = json.getString("code");
            String mesg = json.getString("mesg");
            if ("0000".equals(code) == true) {
                JSONObject result = json.getJSONObject("result");
                long userSeq = result.getLong("userSeq");
                String status = result.getString("status");


                // Uses the same device filter as handleUserStatus: only a missing, null or PC type
                // reaches onUserStatusChanged.
                boolean isDataApp = true;
                if (result.isNull("type") == false) {
                    String deviceType = result.getString("type");

                    if (deviceType.equals("PC") == false) {
                        // PC가 아닌 기기는 OnlineUser에서 제외한다.
                        isDataApp = false;
                    }
                }

                if (isDataApp) {
                    for (NotificationListener listener : getListeners()) {
                        listener.onUserStatusChanged(userSeq, status);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 한마디 변경에 대한 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleSetToday(JSONObject json) {
        try {
            String code = json.getString("code");
            String mesg = json.getString("mesg");
            if ("0000".equals(code) == true) {
                JSONObject result = json.getJSONObject("result");
                long userSeq = result.getLong("userSeq");
                final String today = result.getString("today");

                // The account is updated only when the change belongs to the logged-in user, but
                // listeners hear about every user.
                if (userSeq == account.getUserSeq()) {
                    account.setTodayMessage(today);
                }

                for (NotificationListener listener : getListeners()) {
                    listener.onTodayMessageChanged(userSeq, today);
                }

                // The store write runs on the executor under the lock; userSeq and today are read
                // later by the Runnable, so they must stay effectively final.
                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        lock.lock();
                        LocalStore.getInstance(context).updateTodayMessage(userSeq, today);
                        lock.unlock();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 프로필사진 변경에 대한 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleSetProfile(JSONObject json) {
        try {
            String code = json.getString("code");
            String mesg = json.getString("mesg");
            if ("0000".equals(code) == true) {
                JSONObject result = json.getJSONObject("result");
                final long userSeq = result.getLong("userSeq");
                final String profileImage = result.getString("profile_image");

                // Same pattern as handleSetToday: the account changes only for the own user, while
                // listeners and the store are updated for anyone.
                if (userSeq == account.getUserSeq()) {
                    account.setProfileImageUrl(profileImage);
                }

                for (NotificationListener listener : getListeners()) {
                    listener.onProfileImageChanged(userSeq, profileImage);
                }

                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        // The new image URL is written through three separate store update methods
                        // for the same user, all inside one locked section.
                        lock.lock();
                        LocalStore store = LocalStore.getInstance(context);
                        store.updateProfileImage(userSeq, profileImage);
                        store.updateUserProfileImage(userSeq, profileImage);
                        store.updateContactProfileImage(userSeq, profileImage);
                        lock.unlock();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 방 타이틀에 대한 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleRoomSubject(JSONObject json) {
        try {
            String code = json.getString("code");
            if ("0000".equals(code) == true) {
                JSONObject result = json.getJSONObject("result");
                // roomSeq is read as an int here, while the other handlers read room numbers as
                // long.
                int roomSeq = result.getInt("roomSeq");
                String subject = result.getString("subject");
                for (NotificationListener listener : getListeners()) {
                    listener.onRoomSubjectChanged(roomSeq, subject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isSuccessCode(String code) {
        // Accepts null: null and any string other than 0000 count as failure.
        return (code != null && code.equals("0000")) ? true : false;
    }

    /**
     * 소켓 핸들러
     *
     */
    class SocketHandler implements SocketIOClient.Handler {

        @Override
        public void onError(Exception error) {
            // Disconnecting first resets status and socket, so the next request's ensureConnected
            // starts a new connection.
            disconnect();
            if (error instanceof WebSocketClient.SocketNullException) {
                WebSocketClient.SocketNullException e = (WebSocketClient.SocketNullException) error;
                // A toast needs the UI thread, so it is posted through runOnUiThread, and only
                // when the stored context is an Activity; any other context shows nothing.
                if (context != null && context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.message_not_executed_service, Toast.LENGTH_SHORT).show();
                        }
                    });
                }


                // The exception carries the dummy of the emit that failed; a matching pending
                // message is marked failed, reported to listeners with code E0002, and then
                // removed.
                if (pendingMessages != null && pendingMessages.containsKey(e.getDummy())) {
                    // 중계서버 접속 끊김으로 메시지 전송에 실패한 경우, 메시지 상태를 전환
                    Message msg = pendingMessages.get(e.getDummy());
                    msg.setState(Message.State.MSG_FAIL);
                    long oldSeq = msg.getMsgSeq();
                    for (NotificationListener listener : getListeners()) {
                        listener.onMessageSent(oldSeq, msg, "E0002");
                    }
                    pendingMessages.remove(Long.valueOf(e.getDummy()));
                }
            }

        }

        @Override
        public void onConnect() {
            // status must be CONNECTED before requestChkSession runs, otherwise that call's
            // ensureConnected would see a not-connected state and start waiting.
            status = SocketIOStatus.CONNECTED;
            requestChkSession();

            for (NotificationListener listener : getListeners()) {
                listener.onConnected();
            }
        }

        @Override
        public void onDisconnect(int code, String reson) {
            // Resets the same state as disconnect() without calling the client, and clears the
            // socket id that handleChkSession stored.
            status = SocketIOStatus.NONE;
            socket = null;
            account.setSocketId("");
        }

        @Override
        public void onPing() {
            // Every fifth server ping sends REQPing back: counts 5, 10 and 15 trigger it, while 1
            // to 4 do not.
            pingCount++;
            if (pingCount % 5 == 0) {
                requestPing();
            }

            // The counter goes back to 0 once it passes 100000; for example, 100001 becomes 0 and
            // the next ping makes it 1, so the value stays far below int overflow.
            if (pingCount > 100000) {
                pingCount = 0;
            }
        }

        @Override
        public void on(String event, JSONArray json) {
            // Only the first element of the event arguments is used; an empty array or a first
            // element that is not an object ends dispatch without any action.
            if (json.length() < 1) {
                return;
            }

            JSONObject data = json.optJSONObject(0);
            if (data == null) {
                return;
            }

            // Event names are compared case-insensitively; names not listed here fall through with
            // no action, and RESRoomDownloadFile matches but does nothing.
            if (event.equalsIgnoreCase("RESChkSession")) {
                handleChkSession(data);  // 내정보
            } else if (event.equalsIgnoreCase("Notify")) {    // 메시지 수신
                handleNotify(data);
            } else if (event.equalsIgnoreCase("RESRoomWrite")) {  // 메시지 전송
                handleRoomWrite(data);
            } else if (event.equalsIgnoreCase("RESRoomCreate")) { // 대화방 생성
                handleRoomCreate(data);
            } else if (event.equalsIgnoreCase("RESRoomInfo")) {     // 대화방 정보
                handleRoomInfo(data);
            } else if (event.equalsIgnoreCase("RESRoomRead")) {     // 대화방 조회
                handleRoomRead(data);
            } else if (event.equalsIgnoreCase("RESStatus")) {       // 메시지 읽음 수신(unreadMessages)
                handleStatus(data);
            } else if (event.equalsIgnoreCase("RESRoomList")) {     // 대화방 목록
                handleRoomList(data);
            } else if (event.equalsIgnoreCase("RESRoomModifySubject")) {    // 대화방 이름 변경
                handleRoomSubject(data);
            } else if (event.equalsIgnoreCase("RESRoomFavorites")) {
                handleRoomFavorites(data);  // 즐겨찾기
            } else if (event.equalsIgnoreCase("RESGetUserStatus")) {
                handleUserStatus(data);  // 사용자 상태 조회
            } else if (event.equalsIgnoreCase("RESSetUserStatus")) {
                handleSetUserStatus(data);  // 사용자 상태 변경
            } else if (event.equalsIgnoreCase("RESSetToday")) {     // 한마디 변경
                handleSetToday(data);
            } else if (event.equalsIgnoreCase("RESSetProfile")) {   // 프로필사진 변경
                handleSetProfile(data);
            } else if (event.equalsIgnoreCase("RESRoomAddUser")) {  // 대화상대 초대
                handleRoomAddUser(data);
            } else if (event.equalsIgnoreCase("RESRoomEscapeUser")) {   // 대화방 나가기
                // Room-leave responses are handled by handleRoomSeq.
                handleRoomSeq(data);
            } else if (event.equalsIgnoreCase("RESRoomDownloadFile")) {// 대화파일 다운로드
            } else if (event.equalsIgnoreCase("RESForceLogout")) {  // 강제로그아웃 처리
                // A forced logout uses the same onSessionExpired path as the session-expiry error
                // codes and does not read the data.
                for (NotificationListener listener : getListeners()) {
                    listener.onSessionExpired();
                }
            } else if (event.equalsIgnoreCase("RESSetAdminBuddy")) {    // 사외지인설정
                handleSetAdminBuddy(data);
            } else if (event.equalsIgnoreCase("RESGroupRoomCreate")) {  // 조직도방 생성
                // Organisation-chart room creation shares handleRoomCreate, so its dummy is the
                // seq returned by createGroupRoom.
                handleRoomCreate(data);
            }
        }

    }

    /**
     * 대화방 목록 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleRoomList(JSONObject json) {
        try {
            String code = json.getString("code");
            if ("0000".equals(code) == true) {
                // parseRoomList runs once per listener, so each listener gets its own freshly
                // built Room array; with no listeners, nothing is parsed.
                for (NotificationListener listener : getListeners()) {
                    listener.onRoomList(parseRoomList(json, account));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 메시지 읽음 상태 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleStatus(JSONObject json) {
        try {
            // No result code is checked; a missing result or field throws, and that is only
            // printed.
            JSONObject result = json.getJSONObject("result");
            for (NotificationListener listener : getListeners()) {
                listener.onReadStatus(result.getLong("memberinfo_uid"), result.getLong("readMsgSeq"), result.getLong("roomSeq"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 대화방 정보 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private boolean handleRoomInfo(JSONObject json) {
        final List<User> userList = new ArrayList<User>();
        final Map<Long, Long> readSeqs = new HashMap<Long, Long>();
        // A one-element array lets the loop update the flag and the later Runnable read it under
        // Java's effectively-final rule; it starts as true.
        final boolean[] isEnableOutBuddy = {true};

        try {
            String code = json.getString("code");
            if (isSuccessCode(code)) {
                JSONObject result = json.getJSONObject("result");
                JSONArray results = result.getJSONArray("users");
                final long roomSeq = result.getLong("roomSeq");
                LocalStore store = LocalStore.getInstance(context);

                for (int i = 0; i < results.length(); i++) {
                    JSONObject userInfo = results.optJSONObject(i);
                    User user = new User();
                    user.setRoomSeq(roomSeq);
                    user.setUserSeq(userInfo.getLong("userSeq"));
                    user.setName(userInfo.getString("user_name"));
                    // The photo URL is set only when default_photourl is 1; otherwise the User
                    // keeps whatever it had at construction.
                    if (userInfo.getInt("default_photourl") == 1) {
                        user.setPhotoUrl(userInfo.getString("photourl"));
                    }
                    user.setBreakAway(userInfo.getInt("break_away") == 1);
                    if (userInfo.has("withdrawal")) {
                        user.setWithdrawal(userInfo.getInt("withdrawal") == 1);
                    }
                    // readSeq is required for every user but is kept only for members who have
                    // neither left nor withdrawn.
                    long userReadSeq = userInfo.getLong("readSeq");
                    if (user.isBreakAway() == false && user.isWithdrawal() == false) {
                        readSeqs.put(user.getUserSeq(), userReadSeq);
                    }

                    // A missing buddy_flag defaults to Y before Utility.isFlagOn evaluates it.
                    String buddyFlag = userInfo.optString("buddy_flag", "Y");
                    boolean isOutBuddy = Utility.isFlagOn(buddyFlag);

                    user.setEnableOutBuddy(isOutBuddy);

                    // Each non-withdrawn user missing from the stored contacts is marked as an
                    // outside buddy and ANDs both its flag and the account setting into the room
                    // flag. For example, two such users with flags on and off give false, while a
                    // room with none of them stays true.
                    Map<Long, Contact> contacts = store.getContacts(0);
                    if (!user.isWithdrawal() && contacts.get(user.getUserSeq()) == null) {
                        isEnableOutBuddy[0] = isEnableOutBuddy[0] & isOutBuddy & account.isUseOutBuddy();
                        user.setOutBuddy(true);
                    }

                    userList.add(user);
                    // The logged-in user's own entry also supplies the font colour stored on the
                    // account.
                    if (account.getUserSeq() == user.getUserSeq()) {
                        long fontColor = userInfo.getLong("font_color");
                        account.setFontColor(fontColor);
                    }
                }

                // Saving the room and calling onRoomInfo both happen on the executor, so listeners
                // get this event off the socket thread and only after the store write.
                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        lock.lock();

                        LocalStore store = LocalStore.getInstance(context);
                        Room room = store.getRoom(roomSeq);

                        try {
                            // A room not yet in the store is created with only its number, and the
                            // response fields below fill in the rest.
                            if (room == null) {
                                room = new Room();
                                room.setRoomSeq(roomSeq);
                            }
                            // result is read later by the Runnable; subject, favorites and
                            // firstmsg_uid are required, while group_info_no and room_type default
                            // to -1 and N.
                            room.setSubject(result.getString("subject"));
                            room.setFavorite(result.getInt("favorites") == 1);
                            room.setFirstMsgUid(result.getLong("firstmsg_uid"));
                            room.setEnableOutBuddy(isEnableOutBuddy[0]);
                            room.setGroupInfoNum(result.optLong("group_info_no", -1));
                            room.setRoomType(result.optString("room_type", "N"));

                            // Type M rooms show the account's own room name instead of member
                            // names.
                            if (room.getRoomType().equals("M")) {
                                room.setNames(account.getMyRoomName());
                            }

                            store.saveRoom(room);
                            // The in-memory RoomList is updated together with the store inside the
                            // same locked section.
                            RoomList.getInstance().addOrUpdateRoom(room);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        lock.unlock();

                        // Listeners are called after unlock, even when a JSONException skipped the
                        // save.
                        for (NotificationListener listener : getListeners()) {
                            listener.onRoomInfo(roomSeq, userList.toArray(new User[0]), readSeqs);
                        }
                    }
                });

                // Returns true as soon as the task is queued; the save happens later.
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 대화방 생성 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleRoomCreate(JSONObject json) {
        try {
            String code = json.getString("code");
            // On success, listeners get the new room number and the request's dummy, and then
            // REQRoomInfo is sent so that handleRoomInfo stores the room.
            if (code.equalsIgnoreCase("0000")) {
                JSONObject result = json.getJSONObject("result");
                if (result != null) {
                    String roomSeq = result.getString("roomSeq");
                    String dummy = json.getString("dummy");
                    for (NotificationListener listener : getListeners()) {
                        listener.onRoomCreated(Long.valueOf(roomSeq), Long.valueOf(dummy));
                    }

                    requestRoomInfo(Long.valueOf(roomSeq));
                }
            } else {
                // Session-expiry codes are handled entirely by handleErrorCode; E0005 and E0015
                // become error types 16 and 21, and other codes are ignored.
                if (handleErrorCode(code)) {
                    // do nothing
                } else if (code.equals("E0005")) {
                    notifyError(16);
                } else if (code.equals("E0015")) {
                    notifyError(21);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an integer error type to every listener; type 2 is the one used by requests that could
     * not connect.
     */
    private void notifyError(int errorType) {
        Set<NotificationListener> listeners = getListeners();
        for (NotificationListener listener : listeners) {
            listener.onError(errorType);
        }
    }

    /**
     * 대화 메시지 목록을 요청한다.
     * 
     * @param id 수신한 메시지 고유번호
     */
    public void requestRoomRead(long id, long roomSeq, boolean isBack) {
        // A count of 0 leaves the count field out of the request.
        requestRoomReadWithCount(id, roomSeq, isBack, 0);
    }

    /**
     * 기준 메시지로부터 대화 메시지 목록을 요청한다.
     *
     * @param id      수신한 메시지 고유번호
     * @param roomSeq 방 번호
     * @param isBack  이전메시지 요청 여부
     */
    public void requestRoomReadWithCount(long id, long roomSeq, boolean isBack, int cnt) {
        if (ensureConnected() == false) {
            notifyError(2);
            return;
        }

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("roomSeq", roomSeq);
            object.put("msgSeq", id);
            // isBack true sends ascend N and false sends Y; requestRoomReadAround uses M.
            object.put("ascend", (isBack) ? "N" : "Y");
            object.put("emoji", "1");
            object.put("facechat", "1");
            // count is sent only when positive, so 0 or a negative value leaves it out.
            if (cnt > 0) {
                object.put("count", cnt);
            }
            // The dummy is fixed at 0; the RESRoomRead reply is not matched to a particular
            // request.
            object.put("dummy", "0");

            send.put(object);
            sendEmit("REQRoomRead", send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 기준 메시지 주변의 대화 메시지 목록을 요청한다.
     *
     * @param id      기준 메시지 고유번호
     * @param roomSeq 방 번호
     */
    public void requestRoomReadAround(long id, long roomSeq) {
        if (ensureConnected() == false) {
            notifyError(2);
            return;
        }

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("roomSeq", roomSeq);
            object.put("msgSeq", id);
            object.put("ascend", "M");
            object.put("emoji", "1");
            object.put("facechat", "1");
            object.put("dummy", "0");

            send.put(object);
            sendEmit("REQRoomRead", send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 상대방 상태를 요청한다.
     */
    public void requestUserStatus() {
        // Unlike several other requests, a failed connection is silent here and no onError is
        // sent.
        if (ensureConnected() == true) {
            JSONArray send = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                object.put("userSeq", account.getUserSeq());

                send.put(object);
                sendEmit("REQGetUserStatus", send);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 메시지 수신 여부를 알린다.
     * 
     * @param msg 수신한 메시지 객체
     */
    public void requestNotify(Message msg) {
        if (ensureConnected() == false) {
            return;
        }

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("msgSeq", String.valueOf(msg.getMsgSeq()));
            object.put("roomSeq", String.valueOf(msg.getRoomSeq()));
            send.put(object);
            // Acknowledges a received message with a RES-prefixed event; calls made while offline
            // return without reporting an error.
            sendEmit("RESNotify", send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 대화방 정보를 요청한다.
     * 
     * @param roomSeq 대화방 고유번호
     */
    public void requestRoomInfo(long roomSeq) {
        if (ensureConnected() == false) {
            notifyError(2);
            return;
        }

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            // The reply RESRoomInfo is handled by handleRoomInfo, which stores the room and then
            // calls onRoomInfo.
            object.put("roomSeq", roomSeq);
            object.put("dummy", "0");
            send.put(object);
            sendEmit("REQRoomInfo", send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 대화방 목록을 요청한다.
     */
    public void requestRoomList() {
        if (ensureConnected() == true) {
            JSONArray send = new JSONArray();
            JSONObject object = new JSONObject();
            try {
                // Silent when offline; the list arrives later through RESRoomList and
                // handleRoomList.
                object.put("dummy", "1");
                object.put("emoji", "1");
    
                send.put(object);
                sendEmit("REQRoomList", send);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 세션 확인(내정보)을 요청한다.
     */
    public void requestChkSession() {
        // When called from onConnect, status is already CONNECTED, so this check passes at once.
        if (ensureConnected() == false) {
            notifyError(2);
            return;
        }

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("access_token", "");
            // Identity comes from the stored device id and user number; the reply fills the
            // profile fields in handleChkSession.
            object.put("deviceid", account.getDeviceId());
            object.put("userSeq", account.getUserSeq());
            object.put("dummy", "1");
            send.put(object);
            sendEmit("REQChkSession", send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 소켓 접속을 유지하기 위해 일정 간격마다 호출된다.
     */
    public void requestPing() {
        // Silent when offline; onPing calls this on every fifth server ping.
        if (ensureConnected() == false) {
            return;
        }

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("status", "1");
            send.put(object);
            sendEmit("REQPing", send);
        } catch (JSONException e) {
            e.printStackTrace();
            e.toString();
        }
    }

    /**
     * 방 생성 및 초대을 보낸다.
     * 
     * @param userSeqs 대화방에 등록할 멤버 고유번호
     */
    public long createRoom(String userSeqs) {
        // Uses room type N, so isMyRoom is sent as 0.
        return createRoomWithUsers(userSeqs, "N");
    }

    /**
     * 대화방을 생성한다.
     *
     * @param userSeqs 대화방에 등록할 멤버 고유번호
     * @param roomType 대화방 타입
     */
    public long createRoomWithUsers(String userSeqs, String roomType) {
        if (ensureConnected() == false) {
            notifyError(2);
            return -1;
        }

        // The returned seq is the dummy echoed in RESRoomCreate, which lets callers match
        // onRoomCreated to this request; -1 means no connection.
        long seq = nextMessageSeq();

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            // StringTokenizer treats each bar character as a delimiter and skips empty tokens, so
            // a double bar splits the same as a single one. Each token contributes the text
            // between its first < and its first >; for example, a<12>||b<34> gives 12 and 34.
            StringTokenizer st = new StringTokenizer(userSeqs, "||");
            int len = st.countTokens();

            JSONArray userlist = new JSONArray();
            for (int i = 0; i < len; i++) {
                String

                user = st.nextToken();
                int pos1 = user.indexOf('<');
                int pos2 = user.indexOf('>');
                String result = user.substring(pos1 + 1, pos2);

                userlist.put(result);
            }

            object.put("userlist", userlist);
            object.put("dummy", String.valueOf(seq));
            // Only room type M sets isMyRoom to 1.
            object.put("isMyRoom", "M".equals(roomType) ? 1 : 0);

            send.put(object);
            sendEmitWithId("REQRoomCreate", send, seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return seq

                ;
    }

    /**
     * 조직도방을 생성한다.
     * @param deptNum 부서 번호
     * @return 요청 고유번호
     */
    public long createGroupRoom(String deptNum) {
        if (ensureConnected() == false) {
            notifyError(2);
            return -1;
        }

        long seq = nextMessageSeq();

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            // Sends the department number as groupInfoNo with seq as the dummy; the
            // RESGroupRoomCreate reply goes through handleRoomCreate.
            object.put("dummy", String.valueOf(seq));
            object.put("groupInfoNo", deptNum);
            send.put(object);
            sendEmitWithId("REQGroupRoomCreate", send, seq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return seq;
    }

    /**
     * 대화방 초대를 요청한다.
     * 
     * @param oldroomSeq 대화방 고유번호
     * @param userList 추가 대화상대 고유번호
     */
    public void requestRoomAddUser(long oldroomSeq, JSONArray userList) {
        // Silent when offline; the reply reaches listeners as onRoomUserAdded.
        if (ensureConnected() == false) {
            return;
        }

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("roomSeq", oldroomSeq);
            // The user list is sent as its JSON text, a string value, not as a nested array.
            object.put("userlist", userList.toString());
            object.put("dummy", "0");
            send.put(object);
            sendEmit("REQRoomAddUser", send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 대화방을 나간다.
     * 
     * @param roomSeq 대화방 고유번호
     */
    public void requestRoomEscapeUser(long roomSeq) {

        // Silent when offline; the RESRoomEscapeUser reply reaches listeners through
        // handleRoomSeq.
        if (ensureConnected() == false) {
            return;
        }

        JSONArray send = new JSONArray();

        JSONObject object = new JSONObject();
        try {
            object.put("roomSeq", roomSeq);
            object.put("dummy", "0");
            send.put(object);
            sendEmit("REQRoomEscapeUser", send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 한마디를 변경한다.
     * 
     * @param message 변경할 한마디 내용
     */
    public void requestSetToday(String message) {

        if (ensureConnected() == false) {
            return;
        }

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        
        try {
            // The RESSetToday reply updates the account, the listeners and the store through
            // handleSetToday.
            object.put("userSeq", account.getUserSeq());
            object.put("today", message);
            send.put(object);
            sendEmit("REQSetToday", send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 대화방 제목을 변경한다.
     * 
     * @param oldroomSeq 대화방 고유번호
     * @param message 변경할 대화방 제목
     */
    public void requestModifySubject(String oldroomSeq, String message) {

        if (ensureConnected() == false) {
            return;
        }

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            // The room number is passed on as the string it was given, whereas the other requests
            // send it as a number.
            object.put("roomSeq", oldroomSeq);
            object.put("subject", message);
            object.put("dummy", "1");
            send.put(object);
            sendEmit("REQRoomModifySubject", send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 즐겨찾기 설정을 요청한다.
     * 
     * @param dummy 즐겨찾기로 설정할 대화방 고유번호
     * @param bFavorites 즐겨찾기 설정 여부
     */
    public void requestRoomFavorites(long dummy, boolean bFavorites) {

        if (ensureConnected() == false) {
            return;
        }

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            // The room number is sent as roomSeq, as the dummy and as the emit id;
            // handleRoomFavorites reads the dummy back.
            object.put("roomSeq", dummy);
            // bFavorites is sent as the string 1 or 0.
            object.put("favorites", bFavorites ? "1" : "0");
            object.put("dummy", String.valueOf(dummy));
            send.put(object);
            sendEmitWithId("REQRoomFavorites", send, dummy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 내 프로필 사진을 변경한다.
     */
    public void requestSetProfile() {

        if (ensureConnected() == false) {
            return;
        }

        JSONArray send = new JSONArray();
        JSONObject object = new JSONObject();
        
        try {
            // Only the user number is sent; the RESSetProfile reply carries the new image URL that
            // handleSetProfile applies.
            object.put("userSeq", account.getUserSeq());
            send.put(object);
            sendEmit("REQSetProfile", send);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 소켓 이미터 호출
     * 
     * @param event 이벤트명
     * @param arguments 파라미터
     * @throws JSONException
     */
    public void sendEmit(String event, JSONArray arguments) throws JSONException {
        // Reads the field once, so a concurrent disconnect that sets it to null between the check
        // and the emit cannot cause a null dereference; with no socket, the event is dropped
        // without error.
        SocketIOClient socket = this.socket;
        if (socket != null) {
            socket.emit(event, arguments);
        }
    }

    /**
     * 소켓 이미터 호출 (id 사용)
     * 
     * @param event 이벤트명
     * @param arguments 파라미터
     * @param id 이벤트 id
     * @throws JSONException
     */
    public void sendEmitWithId(String event, JSONArray arguments, long id) throws JSONException {
        // Same single read of the field as sendEmit, passing id through to the client's emit.
        SocketIOClient socket = this.socket;
        if (socket != null) {
            socket.emit(event, arguments, id);
        }
    }

    /**
     * 접속되어 있지 않으면 메신저 웹소켓 서버에 접속을 시도하고 접속 여부를 반환한다.
     * 
     * @return boolean 접속여부
     */
    private boolean ensureConnected() {
        // Blocks the calling thread: after connect(), status is checked once a second. Counts 0 to
        // 3 each sleep, then count 4 breaks the loop, so the wait lasts at most about four
        // seconds.
        if (isConnected2()) {
            return true;
        }

        // connect does nothing while an attempt is already in progress, so in that case this only
        // waits for that attempt.
        connect(account);

        try {
            int count = 0;
            while (isConnected2() == false) {
                if (count > 3) {
                    break;
                }

                Thread.sleep(1000);
                count++;
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; the final status check still decides the result.
            e.printStackTrace();
        }


        return isConnected2() ? true : false;
    }

    /**
     * 푸시서버에서 수신 ID 등록을 해제한다.
     * 
     * @return 성공여부
     */
    public boolean unregisterPush() {
        // Synchronous HTTP POST with a 60-second timeout; a result code of 1 means there is a
        // response body to parse, and true comes only when that body's code is a success.
        SolvemexResult httpResult = new SolvemexResult();
        JSONObject reqData = new JSONObject();

        try {
            reqData.put("userSeq", String.valueOf(account.getUserSeq()));
            reqData.put("deviceid", account.getDeviceId());
            reqData.put("applicationid", "2");
            reqData.put("lang", account.getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = WebService.makeUrl(account.getDomain(), "/pns/v2/Unregister");
        String httpData = WebService.postJson(url, reqData, 60000, httpResult);

        if (httpResult.getResultCode() == 1) {
            try {
                JSONObject resData = new JSONObject(httpData);
                String code = resData.getString("code");
                if (isSuccessCode(code)) {
                    return true;
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        return false;
    }

    /**
     * 사외지인 설정 변경 응답 핸들러
     * 
     * @param json 응답 파라미터
     */
    private void handleSetAdminBuddy(JSONObject json) {
        // A missing buddyFlag defaults to Y; the parsed flag updates the account setting that
        // handleRoomInfo combines into each room's flag.
        try {
            String code = json.getString("code");
            String mesg = json.getString("mesg");

            if ("0000".equals(code) == true) {
                JSONObject result = json.getJSONObject("result");
                String buddyFlag = result.optString("buddyFlag", "Y");

                boolean isEnableOutBuddy = Utility.isFlagOn(buddyFlag);
                account.setUseOutBuddy(isEnableOutBuddy);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /******
     * API
     ********/

    /**
     * 메신저에 로그인한다.
     * 
     * @param context 어플리케이션 컨텍스트
     * @param id 아이디
     * @param password 비밀번호
     * @return 로그인 결과 코드
     */
    public int login(Context context, String id, String password) {
        SolvemexResult httpResult = new SolvemexResult();
        JSONObject reqData = new JSONObject();

        try {
            reqData.put("userid", id);
            reqData.put("passwd", password);
            reqData.put("uniqueid", Utility.getUniqueId(context));
            reqData.put("applicationid", "2");
            reqData.put("devicetype", "android");
            reqData.put("appversion", SolvemexApp.getAppVersion(context));
            if (account.getDeviceId() != null) {
                reqData.put("deviceid", account.getDeviceId());
            }
            reqData.put("lang", account.getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The domain comes from the user id through getDomainForUser, not from the stored domain.
        String url = WebService.makeUrl(account.getDomainForUser(id), "/auth/v2/Login");
        String httpData = WebService.postJson(url, reqData, 60000, httpResult);
        // resCode starts as the HTTP result code; only 1 leads to parsing, and any other value is
        // turned into 1 at the end.
        int resCode = httpResult.getResultCode();

        if (resCode == 1) {
            try {
                JSONObject resData = new JSONObject(httpData);
                String code = resData.getString("code");
                String mesg = resData.getString("mesg");

                if ("0000".equals(code)) {
                    String resultData = resData.getString("result");
                    JSONObject result = new JSONObject(resultData);

                    // A missing userSeq defaults to 0 and is parsed as a long; a non-numeric value
                    // throws and is caught below, giving 2.
                    final String userSeq = result.optString("userSeq", "0");
                    boolean useOtp = result.optBoolean("useOtp", false);

                    account.setUserSeq(Long.valueOf(userSeq));
                    account.setUseOtp(useOtp);
                    // Ids that contain @ turn on remote meetings for the account.
                    account.setUseRemoteMeeting(id.contains("@"));
                    // With OTP, the validation key is kept for verifyOtp and the device id waits
                    // for that step; without OTP, the device id is stored now.
                    if (account.isUseOtp()) {
                        String validationKey = result.optString("validationKey", null);
                        account.setValidationKey(validationKey);
                    } else {
                        String deviceId = result.optString("deviceid", null);
                        account.setDeviceId(deviceId);
                    }

                    // 계정 정보가 없는 경우는 0으로 넘어옴
                    if (account.getUserSeq() == 0) {
                        // A zero user number returns 1, the same value as a transport failure, and
                        // a non-zero one returns 0.
                        resCode = 1;
                    } else {
                        resCode = 0;
                    }
                } else if ("E0014".equals(code)) {
                    // Shows the server message; confirming the dialog unregisters push in a
                    // background task and clears the account and local store only if that
                    // succeeded. The method itself returns 13 at once, before any click.
                    Utility.showAlertDialog(context, mesg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    // context here is the login parameter, captured by the
                                    // anonymous classes, and not the controller's field.
                                    SolvemexController controller = SolvemexController.getInstance(context);
                                    if (controller.unregisterPush()) {
                                        account.clear(context);
                                        LocalStore.getInstance(context).clearAll();
                                    }
                                    return null;
                                }
                            }.execute();
                        }
                    });
                    resCode = 13;
                } else if ("E0116".equals(code)) {
                    // E0116 and the E0115/E0011 pair save the server message on the account
                    // without a dialog and return 16 and 15.
                    account.setErrorMessage(mesg);
                    resCode = 16;
                } else if ("E0115".equals(code) || "E0011".equals(code)) {
                    account.setErrorMessage(mesg);
                    resCode = 15;
                } else {
                    // All remaining codes show the message as an alert, then E0010 returns 9,
                    // E0009 returns 8 and anything else returns 2.
                    Utility.showAlertDialog(context, mesg, null);
                    if ("E0010".equals(code)) {
                        resCode = 9;
                    } else if ("E0009".equals(code)) {
                        resCode = 8;
                    } else {
                        resCode = 2;
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing, including number format errors, returns 2.
                resCode = 2;
                e.toString();
                e.getMessage();
            }
        } else {
            resCode = 1;
        }

        return resCode;
    }

    /**
     * OTP 인증을 한다.
     * 
     * @param context 어플리케이션 컨텍스트
     * @param id 아이디
     * @param otp OTP 코드
     * @return 성공여부
     */
    public int verifyOtp(Context context, String id, String otp) {
        // Sends the validation key saved by login when it is present, together with the user
        // number stored at that time.
        SolvemexResult httpResult = new SolvemexResult();
        JSONObject reqData = new JSONObject();

        try {
            reqData.put("userid", id);
            reqData.put("otpcode", otp);
            if (account.getValidationKey() != null) {
                reqData.put("validationKey", account.getValidationKey());
            }
            reqData.put("userSeq", account.getUserSeq());
            reqData.put("uniqueid", Utility.getUniqueId(context));
            reqData.put("applicationid", "2");
            reqData.put("devicetype", "android");
            reqData.put("appversion", SolvemexApp.getAppVersion(context));
            reqData.put("lang", account.getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = WebService.makeUrl(account.getDomainForUser(id), "/auth/v2/VerifyOTP");
        String httpData = WebService.postJson(url, reqData, 60000, httpResult);
        int resCode = httpResult.getResultCode();

        if (resCode == 1) {
            try {
                JSONObject resData = new JSONObject(httpData);
                String code = resData.optString("code");
                String mesg = resData.optString("mesg");
                JSONObject result = resData.optJSONObject("result");

                // Success stores the user number and device id from result and returns 0; E0116
                // gives 16, E0115 or E0011 give 15 with the message saved on the account, and
                // every other code, including a missing one, shows an alert and returns 11.
                if ("0000".equals(code)) {
                    resCode = 0;
                    account.setUserSeq(Long.parseLong(result.optString("userSeq", "0")));
                    account.setDeviceId(result.optString("deviceid", null));
                } else if ("E0116".equals(code)) {
                    account.setErrorMessage(mesg);
                    resCode = 16;
                } else if ("E0115".equals(code) || "E0011".equals(code)) {
                    account.setErrorMessage(mesg);
                    resCode = 15;
                } else {
                    Utility.showAlertDialog(context, mesg, null);
                    resCode = 11;
                }
            } catch (JSONException e) {
                // An unparseable body returns 1, like a transport failure, whereas login returns 2
                // in the same case.
                resCode = 1;
                e.toString();
                e.getMessage();
            }
        } else {
            resCode = 1;
        }

        return resCode;
    }

    /**
     * 푸시서버에 수신 ID를 등록한다.
     * 
     * @param userSeq 사용자 번호
     * @param uniqueId 운영체제 고유 번호
     * @param appId 디바이스 ID
     * @param devicetoken 푸시서버 고유 번호
     * @param version 어플리케이션 버전
     * @return 성공여부
     */
    public int registerPush(String userSeq, String uniqueId, String appId, String devicetoken, String version) {
        // Returns 0 for code 0000 and 7 for 0001; every other code, a transport failure or a parse
        // error all return 4.
        SolvemexResult httpResult = new SolvemexResult();
        JSONObject reqData = new JSONObject();

        try {
            reqData.put("userSeq", userSeq);
            reqData.put("deviceid", appId);
            reqData.put("uniqueid", uniqueId);
            reqData.put("applicationid", "2");
            reqData.put("devicetype", "android");
            reqData.put("appversion", version);
            reqData.put("devicetoken", devicetoken);
            reqData.put("devicemodel", Utility.getDeviceModel());
            // Reports the OS release string from android.os.Build.
            reqData.put("deviceversion", android.os.Build.VERSION.RELEASE);
            reqData.put("pushpreview", "enabled");
            reqData.put("pushbadge", "enabled");
            reqData.put("pushalert", "enabled");
            reqData.put("pushsound", "enabled");
            reqData.put("soundname", "");
            reqData.put("lang", account.getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = WebService.makeUrl(account.getDomain(), "/pns/v2/Register");
        String httpData = WebService.postJson(url, reqData, 60000, httpResult);

        if (httpResult.getResultCode() == 1) {
            try {
                JSONObject resData = new JSONObject(httpData);
                String code = resData.getString("code");
                @SuppressWarnings("unused")
                String mesg = resData.getString("mesg");

                if (code.equals("0000")) {
                    return 0;
                } else if (code.equals("0001")) {
                    return 7;
                }
            } catch (Exception e) {
                // 파싱 실패는 등록 실패로 처리한다.
            }
        }
        return 4;
    }

    /**
     * 대화방 목록을 파람별로 파싱한다.
     * 
     * @param root 루트
     * @return 방목록 객체 배열
     */
    public Room[] parseRoomList(JSONObject root, Account account) {
        // Rooms parsed before a JSONException stay in the list: the exception ends the loop at the
        // failing entry and the partial array is returned.
        List<Room> result = new ArrayList<Room>();
        try {
            String code = root.getString("code");
            if (isSuccessCode(code)) {
                JSONArray roomlists = root.getJSONArray("result");
                for (int i = 0; i < roomlists.length(); i++) {
                    Room room = new Room();
                    JSONObject rooms = roomlists.optJSONObject(i);
                    room.setRoomSeq(rooms.getLong("roomSeq"));
                    // joined_number arrives as a string; makeRoomNames receives the count minus 2,
                    // so 5 members pass 3.
                    int userCount = Integer.parseInt(rooms.getString("joined_number"));
                    String names = rooms.getString("joined_username");
                    room.setJoinedUserName(names);
                    room.setNames(Utility.makeRoomNames(context, names, userCount - 2));
                    room.setUserNum(userCount);
                    room.setSubject(rooms.getString("subject"));

                    // 방 목록에 화상회의 lastMessage 처리
                    boolean isMeetingMessage = false;
                    String lastMsg = rooms.getString("lastmsg_message");
                    if (lastMsg != null && lastMsg.equals("") == false) {
                        // Only text that starts with { is tried as JSON, and it counts as a
                        // meeting message when meeting_id and room_info_no both exist and are
                        // non-empty; a parse error leaves it as plain text.
                        if (lastMsg.charAt(0) == '{') {
                            try {
                                JSONObject jsonLastMsg = new JSONObject(lastMsg);
                                if (jsonLastMsg.has("meeting_id") && jsonLastMsg.has("room_info_no")) {
                                    String meetingId = jsonLastMsg.getString("meeting_id");
                                    String msgKey = jsonLastMsg.getString("room_info_no");
                                    if (!meetingId.equals("") && !msgKey.equals("")) {
                                        isMeetingMessage = true;
                                    }
                                }
                            } catch (JSONException e) {
                                // ignore
                            }
                        }
                    }

                    if (isMeetingMessage == true) {
                        // Meeting rooms keep the raw JSON as the inner message and show the
                        // localized meeting-request text, matching handleNotify's B case.
                        room.setInnerMessage(rooms.getString("lastmsg_message"));
                        room.setMessage(context.getResources().getString(R.string.message_meeting_request));
                    } else {
                        room.setMessage(rooms.getString("lastmsg_message"));
                    }

                    room.setDate(rooms.getString("lastmsg_date"));
                    room.setTime(rooms.getString("lastmsg_time"));
                    room.setMultiChat(rooms.getInt("is_multichat") == 1);
                    room.setNewMessage(rooms.getInt("new_message") == 1);
                    room.setFavorite(rooms.getInt("favorites") == 1);
                    room.setRoomType(rooms.optString("room_type", "N"));
                    room.setGroupInfoNum(rooms.optLong("group_info_no", -1));

                    // Type M takes the account's own room name, replacing the names built above.
                    if (room.getRoomType().equals("M")) {
                        room.setNames(account.getMyRoomName());
                    }

                    if (rooms.has("firstmsg_uid")) {
                        room.setFirstMsgUid(rooms.getLong("firstmsg_uid"));
                    }
                    // is_myroom is checked after default_photourl, so for such a room it replaces
                    // any room photo with the user's profile image.
                    if (rooms.getInt("default_photourl") == 1) {
                        room.setPhotoUrl(rooms.getString("photourl"));
                    }

                    if (rooms.getInt("is_myroom") == 1) {
                        room.setPhotoUrl(account.getProfileImageUrl());
                    }

                    // Rooms with is_alarmroom set to 1 are parsed but left out of the result.
                    if (rooms.getInt("is_alarmroom") != 1) {
                        result.add(room);
                    }
                }
            } else {
                // A failure code returns an empty array after the session-expiry handling.
                handleErrorCode(code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toArray(new Room[0]);
    }

    /**
     * 조직도 리스트를 조회한다.
     * @param result 에러 정보
     * @return 조직도 리스트
     */
    public String fetchOrgList(SolvemexResult result) {
        // Sends the device id as uid, the domain and any non-empty keys as form fields in a
        // synchronous POST with a 60-second timeout; the raw response text is returned and error
        // details go into result.
        Account account = this.account;
        String currentTreeKey = account.getTreeInfoKey();
        String cachedTreeKey = account.getUserInfoKey();

        Vector<NameValuePair> args = new Vector<NameValuePair>();
        args.add(new BasicNameValuePair("uid", account.getDeviceId()));

        String host = account.getDomain();
        if (host == null || host.length() < 1) {
            // A null or empty stored domain falls back to a fixed default host name.
            host = "chat.example";
        }

        args.add(new BasicNameValuePair("domain", host));
        // Each key is sent only when non-empty: getTreeInfoKey under treeinfo_key and
        // getUserInfoKey under userinfo_key.
        if (currentTreeKey.length() > 0) {
            args.add(new BasicNameValuePair("treeinfo_key", currentTreeKey));
        }
        if (cachedTreeKey.length() > 0) {
            args.add(new BasicNameValuePair("userinfo_key", cachedTreeKey));
        }

        return WebService.postForm("https://messenger.chat-app.example/app/main/org_list", args, 60000, result);
    }
}
