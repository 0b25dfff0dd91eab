package stubserver;

import static stubserver.StubServer.obj;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Socket.IO side of the messenger: session check, presence, rooms, messages, read counts,
 * profile/today broadcasts and forced logout. Frames (Socket.IO 0.9 style, see the client in
 * stubs/libs/com/codebutler/android_websockets/SocketIOClient.java): "1::" on open, "2::"
 * heartbeat every config.heartbeat_seconds, "5:<id>+::{"name":..,"args":[{..}]}" events,
 * "6:::<id>" ack of a tagged event. Every request but REQChkSession/REQPing/RESNotify needs a
 * session bound by REQChkSession; otherwise the reply carries E9000.
 */
final class ChatSocket extends WebSocketServer {

    /** What a connection is bound to after REQChkSession. */
    static final class Session {
        long userSeq;
        String deviceId, socketId;
        boolean bound;
    }

    private static volatile ChatSocket instance;
    private final Data data;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;
    private final ScheduledExecutorService heartbeat = Executors.newSingleThreadScheduledExecutor();
    /** scheme://host:port of the HTTP side, for photo URLs. */
    static volatile String httpBase = "";

    ChatSocket(InetSocketAddress address, Data data) {
        super(address);
        this.data = data;
        setReuseAddr(true);
        instance = this;
    }

    static ChatSocket instance() {
        return instance;
    }

    void startAndWait() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS) || startError != null) {
            throw startError != null ? startError : new IllegalStateException("socket server did not start");
        }
        int seconds = data.intConfig("heartbeat_seconds", 25);
        heartbeat.scheduleAtFixedRate(() -> {
            // The heartbeat is only ever sent; this stub never closes a client that stops
            // answering it, unlike a Socket.IO 0.9 server, which drops a connection when no
            // heartbeat arrives within its heartbeat timeout.
            for (WebSocket c : getConnections()) if (c.isOpen()) c.send("2::");
        }, seconds, seconds, TimeUnit.SECONDS);
    }

    @Override
    public void stop(int timeout) throws InterruptedException {
        heartbeat.shutdownNow();
        super.stop(timeout);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        // The connection is accepted and answered with "1::" straight away, on any path and
        // without checking a session id, unlike a Socket.IO 0.9 server, which first needs the HTTP
        // handshake and then opens the WebSocket only for the session id that handshake gave out.
        conn.setAttachment(new Session());
        conn.send("1::");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Session s = conn.getAttachment();
        if (s != null && s.bound) {
            s.bound = false;
            if (!online(s.userSeq)) presence(s.userSeq, "0");
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onMessage(WebSocket conn, String frame) {
        String[] parts = frame.split(":", 4);
        if ("0".equals(parts[0])) {
            conn.close();
            return;
        }
        // Every frame type but "0" (disconnect) and "5" (event) is dropped here, including "3"
        // message and "4" JSON frames, which a Socket.IO 0.9 server delivers as message events.
        // The endpoint field (parts[2]) is never read, so namespaces are not kept apart and every
        // reply goes out on the default endpoint.
        if (!"5".equals(parts[0]) || parts.length < 4) return;
        try {
            JSONObject event = new JSONObject(parts[3]);
            JSONArray args = event.optJSONArray("args");
            JSONObject a = args != null && args.length() > 0 && args.optJSONObject(0) != null ? args.getJSONObject(0) : new JSONObject();
            handle(conn, event.getString("name"), a);
            String id = parts[1].replace("+", "");
            // When the message id ends in "+", a Socket.IO 0.9 server returns the callback's
            // arguments as "6:::<id>+[args]". This stub strips the "+" and sends a bare
            // "6:::<id>", carrying no data. The ack is also skipped when the handler throws, since
            // the exception jumps past this line.
            if (!id.isEmpty()) conn.send("6:::" + id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- sending

    static void emit(WebSocket conn, String event, JSONObject payload) {
        if (conn == null || !conn.isOpen()) return;
        JSONArray args = new JSONArray();
        args.put(payload);
        conn.send("5:::" + obj("name", event, "args", args));
    }

    private List<WebSocket> sessionsOf(long userSeq) {
        List<WebSocket> out = new ArrayList<>();
        for (WebSocket c : getConnections()) {
            Session s = c.getAttachment();
            if (s != null && s.bound && s.userSeq == userSeq) out.add(c);
        }
        return out;
    }

    private boolean online(long userSeq) {
        return !sessionsOf(userSeq).isEmpty();
    }

    void toUser(long userSeq, String event, JSONObject payload, WebSocket except) {
        for (WebSocket c : sessionsOf(userSeq)) if (c != except) emit(c, event, payload);
    }

    void toRoom(Data.Room room, String event, JSONObject payload, WebSocket except) {
        for (long seq : room.activeMembers()) toUser(seq, event, payload, except);
    }

    void toAll(String event, JSONObject payload, WebSocket except) {
        for (WebSocket c : getConnections()) {
            Session s = c.getAttachment();
            if (s != null && s.bound && c != except) emit(c, event, payload);
        }
    }

    private void presence(long userSeq, String status) {
        toAll("RESSetUserStatus", ok(obj("userSeq", userSeq, "status", status)), null);
    }

    static JSONObject ok(Object result) {
        return StubServer.envelope("0000", "", result);
    }

    static JSONObject err(String code, String mesg) {
        return StubServer.envelope(code, mesg, null);
    }

    /** The reply event of a request event. */
    static String replyName(String req) {
        return "REQSetAlarmRoom".equals(req) ? "RESAlarmRoom" : "RES" + req.substring(3);
    }

    // ---------------------------------------------------------------- hooks used by the HTTP side

    /** RESForceLogout to the user's sessions (of one device, or all when deviceId is null), which are then unbound. */
    void forceLogout(long userSeq, String deviceId) {
        for (WebSocket c : sessionsOf(userSeq)) {
            Session s = c.getAttachment();
            if (deviceId == null || deviceId.equals(s.deviceId)) {
                emit(c, "RESForceLogout", err("E9000", "You have been signed out."));
                s.bound = false;
            }
        }
        if (!online(userSeq)) presence(userSeq, "0");
    }

    /** Closes the sockets of a device that logged out. */
    void closeDevice(String deviceId) {
        for (WebSocket c : getConnections()) {
            Session s = c.getAttachment();
            if (s != null && deviceId.equals(s.deviceId)) c.close();
        }
    }

    /** The user of an open session with this socket id, or -1. */
    long userOfSocket(String socketId) {
        for (WebSocket c : getConnections()) {
            Session s = c.getAttachment();
            if (s != null && s.bound && socketId != null && socketId.equals(s.socketId)) return s.userSeq;
        }
        return -1;
    }

    WebSocket connOfSocket(String socketId) {
        for (WebSocket c : getConnections()) {
            Session s = c.getAttachment();
            if (s != null && socketId != null && socketId.equals(s.socketId)) return c;
        }
        return null;
    }

    /** A text message from userSeq into the room, sent as Notify to every member session but except. Returns the msgSeq, or -1. */
    long writeMessage(long userSeq, long roomSeq, String text, WebSocket except) {
        Data.Msg m;
        Data.Room room;
        synchronized (data) {
            room = data.rooms.get(roomSeq);
            if (room == null || room.member(userSeq) == null) return -1;
            m = data.addMessage(room, userSeq, text, "N", false);
        }
        notifyMessage(room, m, except);
        return m.seq;
    }

    void notifyMessage(Data.Room room, Data.Msg m, WebSocket except) {
        JSONObject chat = messageJson(m, -1);
        try {
            chat.put("roomSeq", m.roomSeq);
            chat.put("sender_name", data.users.get(m.userSeq).name);
            chat.remove("msg_owner");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        toRoom(room, "Notify", ok(chat.toString()), except);
    }

    /** NotifyAlarm (a new memo) to the user's sessions. */
    void notifyAlarm(long userSeq, long noteNo) {
        toUser(userSeq, "NotifyAlarm", ok(obj("no", noteNo)), null);
    }

    // ---------------------------------------------------------------- JSON of rooms and messages

    JSONObject messageJson(Data.Msg m, long viewer) {
        JSONObject o = obj("msgSeq", m.seq, "userSeq", m.userSeq, "message", m.deleted ? "" : m.text,
                "system_msg", m.system ? 1 : 0, "attach_type", m.deleted ? "D" : m.attachType, "file_type", m.fileType,
                "msg_owner", m.userSeq == viewer ? 1 : 0, "sent_date", m.date, "sent_time", m.time);
        if ("F".equals(m.attachType) && !m.deleted) {
            Data.StoredFile f = data.files.get(m.fileSeq);
            try {
                o.put("file_info", f != null ? obj("service", f.service, "fileName", f.name, "fileSeq", f.seq, "fileSize", f.size)
                        : obj("service", "", "fileName", m.text, "fileSeq", null, "fileSize", null));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return o;
    }

    private String photo(long userSeq) {
        Data.User u = data.users.get(userSeq);
        return u != null && u.photoPath != null ? httpBase + u.photoPath : "";
    }

    JSONObject roomListEntry(Data.Room r, long viewer) {
        Data.Member me = r.member(viewer);
        Data.Msg last = r.last();
        List<Long> active = r.activeMembers();
        List<String> names = new ArrayList<>();
        for (long seq : active) if (seq != viewer) names.add(data.users.get(seq).name);
        if (names.isEmpty()) names.add(data.users.get(viewer).name);
        long other = -1;
        if (active.size() == 2) other = active.get(0) == viewer ? active.get(1) : active.get(0);
        String photo = other > 0 ? photo(other) : "";
        JSONObject o = obj("roomSeq", r.seq, "msgSeq", last != null ? last.seq : 0,
                "joined_number", String.valueOf(active.size()), "joined_username", String.join(",", names),
                "subject", r.subject,
                "lastmsg_message", last == null ? "" : last.deleted ? "" : last.text,
                "lastmsg_attach_type", last == null ? "N" : last.deleted ? "D" : last.attachType,
                "lastmsg_date", last != null ? last.date : "", "lastmsg_time", last != null ? last.time : "",
                "is_multichat", active.size() > 2 || r.groupInfoNo > 0 ? 1 : 0,
                "new_message", last != null && last.seq > me.readSeq ? 1 : 0,
                "favorites", me.favorite ? 1 : 0, "room_type", r.type,
                "firstmsg_uid", me.firstMsgSeq,
                "default_photourl", photo.isEmpty() ? 0 : 1, "photourl", photo,
                "is_myroom", "M".equals(r.type) ? 1 : 0, "is_alarmroom", r.alarm ? 1 : 0);
        if (r.groupInfoNo > 0) {
            try {
                o.put("group_info_no", r.groupInfoNo);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return o;
    }

    JSONObject roomInfo(Data.Room r, long viewer) throws JSONException {
        Data.Member me = r.member(viewer);
        JSONArray users = new JSONArray();
        for (Data.Member m : r.members.values()) {
            Data.User u = data.users.get(m.userSeq);
            String photo = photo(m.userSeq);
            Data.Office office = data.offices.get(u.office);
            JSONObject o = obj("userSeq", u.seq, "user_name", u.name, "default_photourl", photo.isEmpty() ? 0 : 1,
                    "photourl", photo, "break_away", m.left ? 1 : 0, "withdrawal", "disabled".equals(u.status) ? 1 : 0,
                    "readSeq", m.readSeq, "buddy_flag", office.setting.optString("buddy_flag", "Y"));
            if (u.seq == viewer) o.put("font_color", u.seq % 8);
            users.put(o);
        }
        JSONObject o = obj("roomSeq", r.seq, "subject", r.subject, "favorites", me.favorite ? 1 : 0,
                "firstmsg_uid", me.firstMsgSeq, "room_type", r.type, "is_notifyroom", me.notify ? 1 : 0, "users", users);
        if (r.groupInfoNo > 0) o.put("group_info_no", r.groupInfoNo);
        return o;
    }

    // ---------------------------------------------------------------- requests

    private void handle(WebSocket conn, String event, JSONObject a) throws JSONException {
        Session s = conn.getAttachment();
        if ("REQChkSession".equalsIgnoreCase(event)) {
            checkSession(conn, s, a);
            return;
        }
        if ("REQPing".equalsIgnoreCase(event)) return;
        if (!s.bound) {
            if (event.startsWith("REQ")) emit(conn, replyName(event), err("E9000", "The session is not valid. Please log in again."));
            return;
        }
        long me = s.userSeq;
        String reply = event.startsWith("REQ") ? replyName(event) : null;
        switch (event) {
            case "REQRoomList": {
                JSONArray list = new JSONArray();
                List<Data.Room> mine = new ArrayList<>();
                synchronized (data) {
                    for (Data.Room r : data.rooms.values()) if (r.member(me) != null) mine.add(r);
                    mine.sort((x, y) -> Long.compare(y.last() != null ? y.last().seq : 0, x.last() != null ? x.last().seq : 0));
                    for (Data.Room r : mine) list.put(roomListEntry(r, me));
                }
                JSONObject res = ok(list);
                res.put("dummy", a.optString("dummy"));
                emit(conn, reply, res);
                break;
            }
            case "REQRoomInfo": {
                synchronized (data) {
                    Data.Room r = data.rooms.get(a.optLong("roomSeq"));
                    emit(conn, reply, r == null || r.member(me) == null ? err("E0004", "You are not in this room.") : ok(roomInfo(r, me)));
                }
                break;
            }
            case "REQRoomRead":
                roomRead(conn, me, a);
                break;
            case "RESNotify":
                markRead(me, a.optLong("roomSeq"), a.optLong("msgSeq"));
                break;
            case "REQRoomWrite": {
                Data.Room r;
                Data.Msg m = null;
                String code = "0000";
                synchronized (data) {
                    r = data.rooms.get(a.optLong("roomSeq"));
                    if (r == null) code = "E0005";
                    else if (r.member(me) == null) code = "E0012";
                    else m = data.addMessage(r, me, a.optString("message"), "N", false);
                }
                JSONObject res = m != null ? ok(obj("roomSeq", r.seq, "msgSeq", m.seq, "sent_date", m.date, "sent_time", m.time))
                        : err(code, "E0005".equals(code) ? "The room has been removed." : "You are not in this room.");
                res.put("dummy", a.optString("dummy"));
                emit(conn, reply, res);
                if (m != null) notifyMessage(r, m, conn);
                break;
            }
            case "REQRoomDeleteMessage": {
                Data.Room r;
                JSONObject res;
                synchronized (data) {
                    r = data.rooms.get(a.optLong("roomSeq"));
                    Data.Msg m = r != null && r.member(me) != null ? r.find(a.optLong("msgSeq")) : null;
                    boolean allowed = "Y".equals(data.offices.get(data.users.get(me).office).setting.optString("chat_delete_flag"));
                    if (m == null || m.userSeq != me) res = err("E0006", "This message cannot be deleted.");
                    else if (!allowed) res = err("E0006", "Deleting messages is turned off for your office.");
                    else {
                        m.deleted = true;
                        res = ok(obj("roomSeq", r.seq, "msgSeq", m.seq));
                    }
                }
                if ("0000".equals(res.getString("code"))) toRoom(r, reply, res, null);
                else emit(conn, reply, res);
                break;
            }
            case "REQRoomCreate": {
                JSONArray list = a.optJSONArray("userlist");
                List<String> refs = new ArrayList<>();
                for (int i = 0; list != null && i < list.length(); i++) refs.add(list.getString(i));
                JSONObject res = createRoom(me, refs, a.optInt("isMyRoom", 0) == 1);
                res.put("dummy", a.optString("dummy"));
                emit(conn, reply, res);
                break;
            }
            case "REQGroupRoomCreate": {
                JSONObject res = createGroupRoom(me, a.optLong("groupInfoNo"));
                res.put("dummy", a.optString("dummy"));
                emit(conn, reply, res);
                break;
            }
            case "REQRoomAddUser":
                addUsers(conn, me, a);
                break;
            case "REQRoomEscapeUser": {
                Data.Room r;
                Data.Msg m = null;
                synchronized (data) {
                    r = data.rooms.get(a.optLong("roomSeq"));
                    Data.Member mem = r != null ? r.member(me) : null;
                    if (mem != null) {
                        mem.left = true;
                        if (!r.activeMembers().isEmpty()) m = data.addMessage(r, me, data.users.get(me).name + " left the room.", "N", true);
                    }
                }
                emit(conn, reply, r == null ? err("E0004", "You are not in this room.") : ok(obj("roomSeq", r.seq)));
                if (m != null) notifyMessage(r, m, null);
                break;
            }
            case "REQRoomModifySubject": {
                Data.Room r;
                synchronized (data) {
                    r = data.rooms.get(a.optLong("roomSeq"));
                    if (r != null && r.member(me) != null) r.subject = a.optString("subject");
                    else r = null;
                }
                if (r != null) toRoom(r, reply, ok(obj("roomSeq", r.seq, "subject", r.subject)), null);
                else emit(conn, reply, err("E0004", "You are not in this room."));
                break;
            }
            case "REQRoomFavorites":
            case "REQSetAlarmRoom": {
                boolean fav = "REQRoomFavorites".equals(event);
                JSONObject res;
                synchronized (data) {
                    Data.Room r = data.rooms.get(a.optLong("roomSeq"));
                    Data.Member mem = r != null ? r.member(me) : null;
                    if (mem == null) {
                        res = err("E0004", "You are not in this room.");
                    } else {
                        boolean on = "1".equals(a.optString(fav ? "favorites" : "is_notifyroom"));
                        if (fav) mem.favorite = on;
                        else mem.notify = on;
                        res = ok(obj("roomSeq", r.seq, fav ? "favorites" : "is_notifyroom", on ? "1" : "0"));
                    }
                }
                res.put("dummy", a.optString("dummy"));
                emit(conn, reply, res);
                break;
            }
            case "REQSetToday": {
                String today = a.optString("today");
                synchronized (data) {
                    data.users.get(me).today = today;
                    data.userInfoVersion++;
                }
                toAll(reply, ok(obj("userSeq", me, "today", today)), null);
                break;
            }
            case "REQSetProfile":
                toAll(reply, ok(obj("userSeq", me, "profile_image", photo(me))), null);
                break;
            case "REQGetUserStatus": {
                JSONArray list = new JSONArray();
                for (Data.User u : data.users.values()) if (online(u.seq)) list.put(obj("userSeq", u.seq, "status", "1"));
                emit(conn, reply, ok(list));
                break;
            }
            case "REQGetMemberOption":
                emit(conn, reply, ok(obj("receive", data.users.get(me).receive)));
                break;
            case "REQMobileAppReceive": {
                String receive = "disabled".equals(a.optString("receive")) ? "disabled" : "enabled";
                data.users.get(me).receive = receive;
                emit(conn, reply, ok(obj("receive", receive)));
                break;
            }
            default:
                if (reply != null) emit(conn, reply, err("E0099", "Unknown request " + event));
        }
    }

    private void checkSession(WebSocket conn, Session s, JSONObject a) {
        Data.Device d = data.registeredDevice(a.optString("deviceid", ""));
        if (d == null || d.userSeq != a.optLong("userSeq", -1)) {
            emit(conn, "RESChkSession", err("E9000", "The session is not valid. Please log in again."));
            return;
        }
        boolean wasOnline = online(d.userSeq);
        s.userSeq = d.userSeq;
        s.deviceId = d.deviceId;
        s.socketId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        s.bound = true;
        Data.User u = data.users.get(d.userSeq);
        emit(conn, "RESChkSession", ok(obj("today", u.today, "profile_image", photo(u.seq), "name", u.name, "socket_id", s.socketId)));
        if (!wasOnline) presence(u.seq, "1");
    }

    /** ascend "N": older than msgSeq (0 = newest page); "Y": newer than msgSeq; "M": around msgSeq. Reading marks the room read up to what was returned. */
    private void roomRead(WebSocket conn, long me, JSONObject a) throws JSONException {
        long roomSeq = a.optLong("roomSeq"), msgSeq = a.optLong("msgSeq");
        String ascend = a.optString("ascend", "N");
        int count = a.optInt("count", 0) > 0 ? a.optInt("count") : data.intConfig("page_size", 20);
        JSONArray out = new JSONArray();
        long maxSeq = 0;
        synchronized (data) {
            Data.Room r = data.rooms.get(roomSeq);
            Data.Member mem = r != null ? r.member(me) : null;
            if (mem == null) {
                emit(conn, "RESRoomRead", err("E0004", "You are not in this room."));
                return;
            }
            List<Data.Msg> visible = new ArrayList<>();
            for (Data.Msg m : r.messages) if (m.seq >= mem.firstMsgSeq) visible.add(m);
            List<Data.Msg> page = new ArrayList<>();
            if ("Y".equals(ascend)) {
                for (Data.Msg m : visible) if (m.seq > msgSeq && page.size() < count) page.add(m);
            } else if ("M".equals(ascend)) {
                int at = 0;
                while (at < visible.size() && visible.get(at).seq < msgSeq) at++;
                page.addAll(visible.subList(Math.max(0, at - count / 2), Math.min(visible.size(), at + count / 2 + 1)));
            } else {
                List<Data.Msg> older = new ArrayList<>();
                for (Data.Msg m : visible) if (msgSeq == 0 || m.seq < msgSeq) older.add(m);
                page.addAll(older.subList(Math.max(0, older.size() - count), older.size()));
            }
            for (Data.Msg m : page) {
                out.put(messageJson(m, me));
                maxSeq = Math.max(maxSeq, m.seq);
            }
        }
        emit(conn, "RESRoomRead", ok(obj("roomSeq", roomSeq, "messages", out)));
        markRead(me, roomSeq, maxSeq);
    }

    /** Moves the user's read mark forward and tells the room (RESStatus). */
    void markRead(long me, long roomSeq, long msgSeq) {
        Data.Room r;
        synchronized (data) {
            r = data.rooms.get(roomSeq);
            Data.Member mem = r != null ? r.member(me) : null;
            if (mem == null || msgSeq <= mem.readSeq || r.find(msgSeq) == null) return;
            mem.readSeq = msgSeq;
        }
        toRoom(r, "RESStatus", ok(obj("memberinfo_uid", me, "readMsgSeq", msgSeq, "roomSeq", roomSeq)), null);
    }

    private JSONObject createRoom(long me, List<String> refs, boolean myRoom) {
        synchronized (data) {
            if (myRoom) {
                for (Data.Room r : data.rooms.values()) {
                    if ("M".equals(r.type) && r.member(me) != null) return ok(obj("roomSeq", r.seq));
                }
                List<Long> only = new ArrayList<>();
                only.add(me);
                return ok(obj("roomSeq", data.newRoom("M", only).seq));
            }
            List<Long> members = new ArrayList<>();
            members.add(me);
            for (String ref : refs) {
                Data.User u = data.userByRef(ref);
                if (u == null) return err("E0003", "Unknown user " + ref + ".");
                if (!members.contains(u.seq)) members.add(u.seq);
            }
            if (members.size() < 2) return err("E0003", "Choose someone to talk with.");
            if (members.size() == 2) {
                for (Data.Room r : data.rooms.values()) {
                    List<Long> active = r.activeMembers();
                    if ("N".equals(r.type) && r.groupInfoNo < 0 && r.members.size() == 2 && active.size() == 2 && active.containsAll(members)) {
                        return ok(obj("roomSeq", r.seq));
                    }
                }
            }
            return ok(obj("roomSeq", data.newRoom("N", members).seq));
        }
    }

    private JSONObject createGroupRoom(long me, long groupNo) {
        synchronized (data) {
            Data.Group g = null;
            for (Data.Group x : data.groups) if (x.no == groupNo) g = x;
            if (g == null || !g.users.contains(me)) return err("E0005", "This group is not available.");
            for (Data.Room r : data.rooms.values()) {
                if (r.groupInfoNo == groupNo) {
                    Data.Member m = r.members.get(me);
                    if (m == null) {
                        m = new Data.Member();
                        m.userSeq = me;
                        r.members.put(me, m);
                    }
                    m.left = false;
                    return ok(obj("roomSeq", r.seq));
                }
            }
            Data.Room r = data.newRoom("N", g.users);
            r.groupInfoNo = g.no;
            r.subject = g.name;
            return ok(obj("roomSeq", r.seq));
        }
    }

    /** A 1:1 room becomes a new group room (oldRoomSeq = the 1:1 room); otherwise the users join the room. */
    private void addUsers(WebSocket conn, long me, JSONObject a) throws JSONException {
        Object raw = a.opt("userlist");
        JSONArray list = raw instanceof JSONArray ? (JSONArray) raw : new JSONArray(String.valueOf(raw));
        Data.Room r, target;
        Data.Msg m;
        synchronized (data) {
            r = data.rooms.get(a.optLong("roomSeq"));
            if (r == null || r.member(me) == null) {
                emit(conn, "RESRoomAddUser", err("E0005", "The room is not available."));
                return;
            }
            List<Data.User> added = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                // ChatActivity sends [{"userSeq":"1005"}, ...]; plain seqs or ids are taken too.
                Object el = list.get(i);
                Data.User u = data.userByRef(el instanceof JSONObject ? ((JSONObject) el).optString("userSeq") : String.valueOf(el));
                if (u != null && r.member(u.seq) == null) added.add(u);
            }
            if (added.isEmpty()) {
                emit(conn, "RESRoomAddUser", err("E0003", "Nobody to invite."));
                return;
            }
            if ("N".equals(r.type) && r.groupInfoNo < 0 && r.activeMembers().size() == 2 && r.members.size() == 2) {
                List<Long> members = new ArrayList<>(r.activeMembers());
                for (Data.User u : added) members.add(u.seq);
                target = data.newRoom("N", members);
            } else {
                target = r;
                Data.Msg last = r.last();
                for (Data.User u : added) {
                    Data.Member mem = r.members.get(u.seq);
                    if (mem == null) {
                        mem = new Data.Member();
                        mem.userSeq = u.seq;
                        r.members.put(u.seq, mem);
                    }
                    mem.left = false;
                    mem.firstMsgSeq = last != null ? last.seq + 1 : 0;
                    mem.readSeq = last != null ? last.seq : 0;
                }
            }
            List<String> names = new ArrayList<>();
            for (Data.User u : added) names.add(u.name);
            m = data.addMessage(target, me, data.users.get(me).name + " invited " + String.join(", ", names) + ".", "N", true);
        }
        emit(conn, "RESRoomAddUser", ok(obj("roomSeq", target.seq, "oldRoomSeq", r.seq)));
        notifyMessage(target, m, null);
    }
}
