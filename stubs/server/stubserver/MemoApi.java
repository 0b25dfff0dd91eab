package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Multipart;
import stubserver.StubServer.Req;

/**
 * Notes (memo-api): list with filters and pages, unread count, read, send, read/star marks,
 * delete, attachments. Every call needs "Authorization: Device <deviceId>" of a registered
 * device (401 otherwise). Errors are {errors:[{message}]}.
 */
final class MemoApi {
    private MemoApi() {
    }

    static boolean handle(Req r) throws IOException, JSONException {
        if (!r.path.equals("/memo") && !r.path.startsWith("/memo/")) return false;
        Data.User u = r.authUser();
        if (u == null) {
            json(r, 401, obj("message", "Unauthorized"));
            return true;
        }
        String[] seg = r.path.substring(1).split("/");   // memo, ...
        String m = r.method;
        synchronized (data) {
            if (seg.length == 1 && m.equals("GET")) {
                list(r, u);
            } else if (seg.length == 1 && m.equals("POST")) {
                send(r, u);
            } else if (seg.length == 2 && seg[1].equals("count")) {
                int unread = 0;
                for (Data.Note n : data.notes.values()) if (visible(n, u) && n.receivers.contains(u.seq) && !n.readAt.containsKey(u.seq)) unread++;
                json(r, 200, obj("data", obj("unread", unread)));
            } else if (seg.length == 2 && seg[1].equals("bulk-patch")) {
                JSONObject b = r.json();
                for (Data.Note n : notes(b.optJSONArray("nos"), u)) mark(n, u, b);
                json(r, 200, obj("data", obj("updated", true)));
            } else if (seg.length == 2 && seg[1].equals("bulk-delete")) {
                for (Data.Note n : notes(r.json().optJSONArray("nos"), u)) n.deletedFor.add(u.seq);
                StubServer.send(r, 204, null, null);
            } else if (seg.length == 2 && seg[1].equals("attachments") && m.equals("POST")) {
                upload(r, u);
            } else if (seg.length == 3 && seg[1].equals("attachments") && seg[2].equals("bulk-delete")) {
                JSONArray nos = r.json().optJSONArray("nos");
                for (int i = 0; nos != null && i < nos.length(); i++) deleteAttachment(nos.optLong(i), u);
                StubServer.send(r, 204, null, null);
            } else if (seg.length == 3 && seg[1].equals("attachments") && m.equals("DELETE")) {
                if (deleteAttachment(parse(seg[2]), u)) StubServer.send(r, 204, null, null);
                else error(r, 404, "No such attachment.");
            } else if (seg.length == 3 && seg[1].equals("messages")) {
                one(r, u, data.notes.get(parse(seg[2])));
            } else if (seg.length == 2) {
                Data.Note n = data.notes.get(parse(seg[1]));
                if (n == null || !visible(n, u)) {
                    error(r, 404, "No such note.");
                } else if (m.equals("GET")) {
                    one(r, u, n);
                } else if (m.equals("PATCH")) {
                    mark(n, u, r.json());
                    json(r, 200, obj("data", note(n, u)));
                } else if (m.equals("DELETE")) {
                    n.deletedFor.add(u.seq);
                    StubServer.send(r, 204, null, null);
                } else {
                    error(r, 405, "Method not allowed.");
                }
            } else if (seg.length >= 3 && seg[2].equals("attachments")) {
                download(r, u, data.notes.get(parse(seg[1])), seg.length > 3 ? parse(seg[3]) : 0);
            } else {
                error(r, 404, "No such path.");
            }
        }
        return true;
    }

    /** Test hook (StubServer.note): the note as the viewer gets it, or null when the viewer can't see it. */
    static String describe(long no, long viewer) throws JSONException {
        Data.Note n = data.notes.get(no);
        return n == null || !visible(n, data.users.get(viewer)) ? null : note(n, data.users.get(viewer)).toString();
    }

    /** Test hook (StubServer.addNote): a note sent from another device; the receivers get NotifyAlarm. */
    static long add(long sender, long receiver, String subject) {
        Data.Note n = new Data.Note();
        n.no = data.noteNo.incrementAndGet();
        n.sender = sender;
        n.receivers.add(receiver);
        n.subject = subject;
        n.content = subject;
        n.createdAt = Data.isoNow(0);
        data.notes.put(n.no, n);
        ChatSocket.instance().notifyAlarm(receiver, n.no);
        return n.no;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void error(Req r, int status, String message) throws IOException {
        json(r, status, obj("errors", new JSONArray().put(obj("message", message))));
    }

    private static boolean visible(Data.Note n, Data.User u) {
        return (n.sender == u.seq || n.receivers.contains(u.seq)) && !n.deletedFor.contains(u.seq);
    }

    private static List<Data.Note> notes(JSONArray nos, Data.User u) {
        List<Data.Note> out = new ArrayList<>();
        for (int i = 0; nos != null && i < nos.length(); i++) {
            Data.Note n = data.notes.get(nos.optLong(i));
            if (n != null && visible(n, u)) out.add(n);
        }
        return out;
    }

    private static void mark(Data.Note n, Data.User u, JSONObject b) {
        if (b.optBoolean("is_read", false) && n.receivers.contains(u.seq) && !n.readAt.containsKey(u.seq)) {
            n.readAt.put(u.seq, Data.isoNow(0));
        }
        if (b.has("is_star")) {
            if (b.optBoolean("is_star")) n.starred.add(u.seq);
            else n.starred.remove(u.seq);
        }
    }

    private static JSONObject person(Data.Note n, long seq) {
        Data.User x = data.users.get(seq);
        String readAt = n.readAt.get(seq);
        return obj("user_no", seq, "name", x != null ? x.name : "", "read_at", readAt != null ? readAt : "");
    }

    private static JSONObject note(Data.Note n, Data.User u) throws JSONException {
        boolean sent = n.sender == u.seq;
        JSONArray receivers = new JSONArray();
        for (long seq : n.receivers) receivers.put(person(n, seq));
        JSONArray atts = new JSONArray();
        for (Data.Attachment a : n.attachments) atts.put(obj("no", a.no, "name", a.name, "mime_type", a.mime, "size", (long) a.bytes.length));
        boolean read = sent || n.readAt.containsKey(u.seq);
        return obj("no", n.no, "sender", person(n, n.sender), "receiver", receivers.length() > 0 ? receivers.get(0) : obj(),
                "receivers", receivers, "receivers_count", n.receivers.size(), "content", n.content, "is_read", read,
                "type", sent ? "send" : "recv", "subject", n.subject, "has_attach", !n.attachments.isEmpty(),
                "is_star", n.starred.contains(u.seq), "created_at", n.createdAt, "attachments", atts);
    }

    private static void one(Req r, Data.User u, Data.Note n) throws IOException, JSONException {
        if (n == null || !visible(n, u)) error(r, 404, "No such note.");
        else json(r, 200, obj("data", note(n, u)));
    }

    /** filter[type], filter[is_star], filter[<field>][like], page[offset], page[limit], page[from]; newest first. */
    private static void list(Req r, Data.User u) throws IOException, JSONException {
        Map<String, String> q = r.query;
        String type = q.get("filter[type]");
        boolean star = "true".equals(q.get("filter[is_star]"));
        List<Data.Note> hits = new ArrayList<>();
        for (Data.Note n : data.notes.values()) {
            if (!visible(n, u)) continue;
            boolean sent = n.sender == u.seq;
            if ("send".equals(type) && !sent) continue;
            if ("recv".equals(type) && !n.receivers.contains(u.seq)) continue;
            if (star && !n.starred.contains(u.seq)) continue;
            if (!matches(n, q)) continue;
            long from = q.containsKey("page[from]") ? parse(q.get("page[from]")) : -1;
            if (from > 0 && n.no > from) continue;   // page[from] is the newest note of page one; offsets count from it
            hits.add(0, n);
        }
        hits.sort((a, b) -> Long.compare(b.no, a.no));
        int offset = (int) Math.max(0, q.containsKey("page[offset]") ? parse(q.get("page[offset]")) : 0);
        int limit = (int) (q.containsKey("page[limit]") ? parse(q.get("page[limit]")) : 20);
        if (limit <= 0) limit = 20;
        JSONArray out = new JSONArray();
        for (int i = offset; i < hits.size() && i < offset + limit; i++) out.put(note(hits.get(i), u));
        json(r, 200, obj("data", out, "meta", obj("page", obj("limit", limit, "offset", offset, "total", hits.size()))));
    }

    private static boolean matches(Data.Note n, Map<String, String> q) {
        for (Map.Entry<String, String> e : q.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith("filter[") || !k.endsWith("][like]")) continue;
            String field = k.substring(7, k.length() - 7);
            String word = e.getValue().toLowerCase();
            StringBuilder receivers = new StringBuilder();
            for (long seq : n.receivers) receivers.append(data.users.get(seq).name).append(' ');
            String sender = data.users.get(n.sender).name;
            String text;
            switch (field) {
                case "sender_name": text = sender; break;
                case "receiver_name": text = receivers.toString(); break;
                case "subject": text = n.subject; break;
                case "content": text = n.content; break;
                default: text = sender + " " + receivers + " " + n.subject + " " + n.content;
            }
            if (!text.toLowerCase().contains(word)) return false;
        }
        return true;
    }

    private static void send(Req r, Data.User u) throws IOException, JSONException {
        JSONObject b = r.json();
        JSONArray rs = b.optJSONArray("receivers");
        Data.Note n = new Data.Note();
        for (int i = 0; rs != null && i < rs.length(); i++) {
            Data.User x = data.userByRef(rs.optString(i));
            if (x != null && !n.receivers.contains(x.seq)) n.receivers.add(x.seq);
        }
        if (n.receivers.isEmpty()) {
            error(r, 422, "Choose at least one receiver.");
            return;
        }
        JSONArray as = b.optJSONArray("attachments");
        long size = 0;
        for (int i = 0; as != null && i < as.length(); i++) {
            Data.Attachment a = data.attachments.get(as.optLong(i));
            Data.Note of = a == null ? null : data.notes.get(a.noteNo);
            boolean forwarded = of != null && visible(of, u);   // an attachment of a note the user can read
            if (a == null || !forwarded && (a.owner != u.seq || a.noteNo != 0)) {
                error(r, 422, "Unknown attachment " + as.optLong(i) + ".");
                return;
            }
            n.attachments.add(a);
            size += a.bytes.length;
        }
        long used = 0;
        for (Data.Attachment a : data.attachments.values()) if (a.noteNo != 0 && data.users.get(a.owner).office == u.office) used += a.bytes.length;
        if (used + size > data.config.optLong("memo_capacity_bytes", 100L * 1024 * 1024)) {
            error(r, 422, "EXCEEDED OFFICE CAPACITY");
            return;
        }
        n.no = data.noteNo.incrementAndGet();
        n.sender = u.seq;
        n.subject = b.optString("subject", "");
        n.content = b.optString("content", "");
        n.createdAt = Data.isoNow(0);
        for (int i = 0; i < n.attachments.size(); i++) {
            Data.Attachment a = n.attachments.get(i);
            if (a.noteNo != 0) {   // forwarded: the new note gets its own copy
                Data.Attachment c = new Data.Attachment();
                c.no = data.attachmentNo.incrementAndGet();
                c.owner = u.seq;
                c.name = a.name;
                c.mime = a.mime;
                c.bytes = a.bytes;
                data.attachments.put(c.no, c);
                n.attachments.set(i, a = c);
            }
            a.noteNo = n.no;
        }
        data.notes.put(n.no, n);
        for (long seq : n.receivers) ChatSocket.instance().notifyAlarm(seq, n.no);
        json(r, 201, obj("data", note(n, u)));
    }

    private static void upload(Req r, Data.User u) throws IOException, JSONException {
        JSONArray out = new JSONArray();
        for (Multipart.Part p : Multipart.parse(r)) {
            if (p.filename == null) continue;
            Data.Attachment a = new Data.Attachment();
            a.no = data.attachmentNo.incrementAndGet();
            a.owner = u.seq;
            a.name = p.filename;
            a.mime = p.contentType != null ? p.contentType : "application/octet-stream";
            a.bytes = p.bytes;
            data.attachments.put(a.no, a);
            out.put(obj("no", a.no, "name", a.name, "mime_type", a.mime, "size", (long) a.bytes.length));
        }
        if (out.length() == 0) error(r, 422, "No file was sent.");
        else json(r, 201, obj("data", out));
    }

    /** Only the owner's attachments that are not yet part of a sent note. */
    private static boolean deleteAttachment(long no, Data.User u) {
        Data.Attachment a = data.attachments.get(no);
        if (a == null || a.owner != u.seq || a.noteNo != 0) return false;
        data.attachments.remove(no);
        return true;
    }

    private static void download(Req r, Data.User u, Data.Note n, long attNo) throws IOException {
        if (n == null || !visible(n, u)) {
            error(r, 404, "No such note.");
            return;
        }
        if (attNo > 0) {
            for (Data.Attachment a : n.attachments) {
                if (a.no == attNo) {
                    StubServer.send(r, 200, a.mime, a.bytes);
                    return;
                }
            }
            error(r, 404, "No such attachment.");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
            for (Data.Attachment a : n.attachments) {
                zip.putNextEntry(new ZipEntry(a.name));
                zip.write(a.bytes);
                zip.closeEntry();
            }
        }
        StubServer.send(r, 200, "application/zip", out.toByteArray());
    }
}
