package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.envelope;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * The REST side of chat: file upload/download (transfer), message search, the emoticon
 * catalogue and images, face chat (dashboard, create, join) and the document viewer page.
 *
 * Transfer requests carry the header "content" = AESForNodejs-encrypted "|"-joined fields whose
 * first two are the socket id (of an open socket session) and the user seq.
 */
final class ChatApi {
    private static final long MAX_UPLOAD = 200L * 1024 * 1024;
    private static final int[] DURATIONS = {30, 60, 120, 180, 360, 720};

    private ChatApi() {
    }

    static boolean handle(Req r) throws IOException, JSONException {
        String p = r.path;
        if (p.equals("/transfer/upload")) {
            upload(r);
        } else if (p.equals("/transfer/v2/download")) {
            download(r);
        } else if (p.equals("/message/msgrpc/Search")) {
            json(r, 200, search(r.json()));
        } else if (p.equals("/emoji/CategoryList")) {
            JSONArray list = new JSONArray();
            for (Data.Emoticon e : data.emoticons) {
                list.put(obj("type", e.type, "name", e.name, "description", e.description, "update_dt", e.updateDt,
                        "image_size", e.imageSize, "uris", StubServer.arr(Data.uris(e)), "show_flag", e.showFlag, "items", StubServer.arr(e.items)));
            }
            json(r, 200, envelope("0000", "", list));
        } else if (p.startsWith("/api/v2/offices/") && p.endsWith("/dashboard")) {
            dashboard(r);
        } else if (p.equals("/facechat/v2/create")) {
            createFaceChat(r);
        } else if (p.startsWith("/api/v2/rooms/") && p.endsWith("/join")) {
            joinFaceChat(r);
        } else if (p.startsWith("/facechat/room/")) {
            String html = "<html><body><h1>Face chat " + p.substring(15) + "</h1><p>" + r.query.getOrDefault("name", "") + " ("
                    + r.query.getOrDefault("role", "") + ")</p></body></html>";
            StubServer.send(r, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (p.equals("/") && r.query.containsKey("file_id")) {
            docsViewer(r);
        } else {
            return false;
        }
        return true;
    }

    /** The fields of the "content" header, or null when it is missing or does not decrypt. */
    private static String[] content(Req r) {
        String plain = StubServer.decrypt(r.header("content"));
        return plain != null ? plain.split("\\|", -1) : null;
    }

    private static void upload(Req r) throws IOException, JSONException {
        // socketId|userSeq|roomSeq|fileName|fileType|buddy
        String[] f = content(r);
        long userSeq = f != null && f.length >= 6 ? ChatSocket.instance().userOfSocket(f[0]) : -1;
        if (userSeq < 0 || !String.valueOf(userSeq).equals(f[1])) {
            json(r, 200, envelope("E9000", "The session is not valid.", null));
            return;
        }
        if (r.body.length > MAX_UPLOAD) {
            json(r, 200, envelope("E0013", "The file is too large.", null));
            return;
        }
        Data.Room room;
        Data.Msg m;
        Data.StoredFile file = new Data.StoredFile();
        synchronized (data) {
            room = data.rooms.get(Long.parseLong(f[2]));
            if (room == null || room.member(userSeq) == null) {
                json(r, 200, envelope("E0012", "You are not in this room.", null));
                return;
            }
            file.seq = data.fileSeq.incrementAndGet();
            file.name = f[3];
            file.size = r.body.length;
            file.bytes = r.body;
            file.service = data.config.optString("file_service", "chat");
            data.files.put(file.seq, file);
            m = data.addMessage(room, userSeq, f[3], "F", false);
            m.fileType = f[4];
            m.fileSeq = file.seq;
        }
        WebSocket uploader = ChatSocket.instance().connOfSocket(f[0]);
        ChatSocket.instance().notifyMessage(room, m, uploader);
        json(r, 200, envelope("0000", "", obj("userSeq", userSeq, "msgSeq", m.seq, "service", file.service, "fileSeq", file.seq)));
    }

    /**
     * socketId|userSeq|roomSeq|msgSeq|service|flag: the file of that chat message (?fileSeq= may
     * name the file instead). socketId|userSeq|0|0|/workhub/emoji/<type>/<name>|N: an emoticon image.
     */
    private static void download(Req r) throws IOException {
        String[] f = content(r);
        long userSeq = f != null && f.length >= 6 ? ChatSocket.instance().userOfSocket(f[0]) : -1;
        if (userSeq < 0 || !String.valueOf(userSeq).equals(f[1])) {
            json(r, 401, obj("code", "E9000", "message", "The session is not valid."));
            return;
        }
        if (f[4].startsWith("/workhub/emoji/")) {
            byte[] img = data.images.get(f[4]);
            if (img != null) StubServer.send(r, 200, "image/png", img);
            else json(r, 404, obj("code", "E0404", "message", "No such emoticon."));
            return;
        }
        Data.StoredFile file = null;
        synchronized (data) {
            Data.Room room = data.rooms.get(parse(f[2]));
            Data.Msg m = room != null && room.member(userSeq) != null ? room.find(parse(f[3])) : null;
            if (m != null && !m.deleted && "F".equals(m.attachType)) {
                long seq = r.query.containsKey("fileSeq") ? parse(r.query.get("fileSeq")) : m.fileSeq;
                if (seq == m.fileSeq) file = data.files.get(seq);
            }
        }
        if (file == null) {
            json(r, 404, obj("code", "E0404", "message", "No such file."));
            return;
        }
        r.ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(file.name, "UTF-8") + "\"");
        StubServer.send(r, 200, "application/octet-stream", file.bytes);
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * With roomSeq: matches in that room ({msgSeq} list with total, or with attachType F/fileType I
     * the room's images). Without: matches in all of the user's rooms.
     */
    static JSONObject search(JSONObject req) throws JSONException {
        Data.User u = ContactApi.deviceUser(req.optString("deviceid"), req.optLong("userSeq", -1));
        if (u == null) return envelope("E9000", "The session is not valid.", null);
        String word = req.optString("message", "").toLowerCase();
        int page = data.intConfig("page_size", 20);
        JSONArray out = new JSONArray();
        synchronized (data) {
            if (!req.has("roomSeq")) {
                for (Data.Room room : data.rooms.values()) {
                    Data.Member mem = room.member(u.seq);
                    if (mem == null || word.isEmpty()) continue;
                    for (Data.Msg m : room.messages) {
                        if (m.seq >= mem.firstMsgSeq && !m.deleted && !m.system && "N".equals(m.attachType) && m.text.toLowerCase().contains(word)) {
                            out.put(obj("roomSeq", room.seq, "message", m.text, "msgSeq", m.seq, "sent_date", m.date, "sent_time", m.time));
                        }
                    }
                }
                return envelope("0000", "", out);
            }
            Data.Room room = data.rooms.get(req.optLong("roomSeq"));
            Data.Member mem = room != null ? room.member(u.seq) : null;
            if (mem == null) return envelope("E0004", "You are not in this room.", null);
            if ("F".equals(req.optString("attachType"))) {
                for (Data.Msg m : room.messages) {
                    Data.StoredFile file = data.files.get(m.fileSeq);
                    if (m.seq >= mem.firstMsgSeq && !m.deleted && "F".equals(m.attachType) && req.optString("fileType").equals(m.fileType) && file != null) {
                        out.put(obj("msgSeq", m.seq, "message", m.text, "sent_date", m.date, "sent_time", m.time, "attach_type", m.attachType,
                                "file_type", m.fileType, "file_info", obj("service", file.service, "fileName", file.name, "fileSeq", file.seq, "fileSize", file.size)));
                    }
                }
                return envelope("0000", "", out);
            }
            // Newest first; msgSeq pages on to older matches.
            List<Data.Msg> hits = new ArrayList<>();
            for (Data.Msg m : room.messages) {
                if (m.seq >= mem.firstMsgSeq && !m.deleted && !m.system && !word.isEmpty() && m.text.toLowerCase().contains(word)) hits.add(0, m);
            }
            long before = req.optLong("msgSeq", 0);
            for (Data.Msg m : hits) if ((before == 0 || m.seq < before) && out.length() < page) out.put(obj("msgSeq", m.seq));
            JSONObject res = envelope("0000", "", out);
            res.put("total", hits.size());
            return res;
        }
    }

    private static boolean premium(Data.Office o) {
        JSONObject info = o.facechat != null ? o.facechat.optJSONObject("premium_info") : null;
        return info != null && !"none".equals(info.optString("type", "none"));
    }

    private static JSONObject faceRoomJson(Data.FaceRoom f) {
        return obj("no", f.no, "server_no", 1, "basic_info_no", f.office, "creator_user_no", f.creator, "name", f.name,
                "url_id", f.urlId, "duration", f.duration, "limit_participants", f.limit,
                "expires_at", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new java.util.Date(f.expiresAtMillis)));
    }

    private static List<Data.FaceRoom> activeRooms(Data.Office o) {
        long now = System.currentTimeMillis();
        o.faceRooms.removeIf(f -> f.expiresAtMillis < now);
        return o.faceRooms;
    }

    private static void dashboard(Req r) throws IOException, JSONException {
        Data.User u = r.authUser();
        if (u == null) {
            json(r, 401, obj("code", "E0401", "message", "Unauthorized"));
            return;
        }
        Data.Office o = data.offices.get((int) parse(r.path.split("/")[4]));
        if (o == null || o.no != u.office) {
            json(r, 403, obj("code", "E0403", "message", "Not your office."));
            return;
        }
        synchronized (data) {
            int total = o.facechat != null ? o.facechat.optInt("total_rooms", 1) : 1;
            JSONArray rooms = new JSONArray();
            for (Data.FaceRoom f : activeRooms(o)) rooms.put(faceRoomJson(f));
            JSONObject res = obj("total_rooms", total, "empty_rooms", Math.max(0, total - rooms.length()), "rooms", rooms);
            if (premium(o)) res.put("premium_info", o.facechat.getJSONObject("premium_info"));
            json(r, 200, res);
        }
    }

    /** Makes a meeting room and announces it in the chat room as an attach_type "B" message. */
    private static void createFaceChat(Req r) throws IOException, JSONException {
        Map<String, String> f = r.form();
        Data.User u = r.authUser();
        if (u == null || !String.valueOf(u.seq).equals(f.get("userSeq"))) {
            json(r, 401, obj("code", "E0401", "result", obj("message", "Unauthorized")));
            return;
        }
        Data.Room room;
        Data.Msg m;
        JSONObject result;
        synchronized (data) {
            Data.Office o = data.offices.get(u.office);
            room = data.rooms.get(parse(f.getOrDefault("roomSeq", "")));
            int duration = (int) parse(f.getOrDefault("duration", ""));
            boolean allowed = premium(o) ? contains(DURATIONS, duration) : duration == 30;
            int total = o.facechat != null ? o.facechat.optInt("total_rooms", 1) : 1;
            String error = room == null || room.member(u.seq) == null ? "You are not in this room."
                    : !allowed ? "This duration is not available." : activeRooms(o).size() >= total ? "There is no free meeting room." : null;
            if (error != null) {
                json(r, 200, obj("code", "E0017", "result", obj("message", error)));
                return;
            }
            Data.FaceRoom fr = new Data.FaceRoom();
            fr.no = data.faceRoomNo.incrementAndGet();
            fr.office = o.no;
            fr.creator = u.seq;
            fr.chatRoomSeq = room.seq;
            fr.name = f.getOrDefault("name", "Meeting");
            fr.duration = duration;
            fr.limit = premium(o) ? 50 : 4;
            fr.urlId = UUID.randomUUID().toString().substring(0, 8);
            fr.moderatorPwd = UUID.randomUUID().toString().substring(0, 6);
            fr.attendeePwd = UUID.randomUUID().toString().substring(0, 6);
            fr.expiresAtMillis = System.currentTimeMillis() + duration * 60000L;
            o.faceRooms.add(fr);
            result = faceRoomJson(fr);
            result.put("moderator_pwd", fr.moderatorPwd);
            result.put("attendee_pwd", fr.attendeePwd);
            m = data.addMessage(room, u.seq, result.toString(), "B", false);
        }
        ChatSocket.instance().notifyMessage(room, m, null);
        json(r, 200, envelope("0000", "", result));
    }

    private static boolean contains(int[] values, int v) {
        for (int x : values) if (x == v) return true;
        return false;
    }

    private static void joinFaceChat(Req r) throws IOException {
        long no = parse(r.path.split("/")[4]);
        Map<String, String> f = r.form();
        Data.FaceRoom room = null;
        synchronized (data) {
            for (Data.Office o : data.offices.values()) for (Data.FaceRoom x : activeRooms(o)) if (x.no == no) room = x;
        }
        String pwd = f.getOrDefault("password", "");
        if (room == null) {
            json(r, 404, obj("message", "The meeting has ended."));
        } else if (!pwd.equals(room.moderatorPwd) && !pwd.equals(room.attendeePwd)) {
            json(r, 403, obj("message", "The password is wrong."));
        } else {
            String role = pwd.equals(room.moderatorPwd) ? "moderator" : "attendee";
            json(r, 200, obj("url", r.base() + "/facechat/room/" + room.urlId + "?name=" + URLEncoder.encode(f.getOrDefault("name", ""), "UTF-8") + "&role=" + role));
        }
    }

    /**
     * ?type=memo&file_id=<noteNo>|<attNo>: a page showing the attachment, as the docs viewer
     * would, for the holder of a web session (cookie PHPSESSID).
     */
    private static void docsViewer(Req r) throws IOException {
        String cookie = r.header("Cookie");
        Long userSeq = null;
        for (String c : cookie != null ? cookie.split(";") : new String[0]) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("PHPSESSID")) userSeq = data.webSessions.get(kv[1]);
        }
        if (userSeq == null) {
            StubServer.send(r, 401, "text/html; charset=utf-8", "<html><body><p>Please sign in.</p></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] ids = r.query.get("file_id").split("\\|");
        Data.Attachment a = ids.length == 2 ? data.attachments.get(parse(ids[1])) : null;
        Data.Note n = a != null ? data.notes.get(a.noteNo) : null;
        if (n != null && n.sender != userSeq && !n.receivers.contains(userSeq)) a = null;
        String body = a == null || a.noteNo != parse(ids[0]) ? "<p>No such document.</p>"
                : "<h1>" + a.name + "</h1><pre>" + (a.mime.startsWith("text/") ? new String(a.bytes, StandardCharsets.UTF_8).replace("<", "&lt;") : a.bytes.length + " bytes") + "</pre>";
        StubServer.send(r, 200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }
}
