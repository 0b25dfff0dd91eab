package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small working replacement of the messenger's servers, on the loopback interface: one HTTP
 * port for every REST path the app calls (the app's host names all collapse to this port, so
 * requests are routed by path alone) and one WebSocket port for the Socket.IO events
 * (ChatSocket). State comes from data.json and changes in memory.
 *
 * Run: java -cp <test class path> stubserver.StubServer [--data FILE] [httpPort [wsPort]]
 * (defaults 8080 and 6004; 0 picks a free port). Tests: StubServer.start(0, 0) returns the ports.
 */
public final class StubServer {
    static Data data;
    private static HttpServer http;
    private static ChatSocket socket;
    private static ExecutorService pool;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        int httpPort = 8080, wsPort = 6004, n = 0;
        for (int i = 0; i < args.length; i++) {
            if ("--data".equals(args[i])) System.setProperty("stubserver.data", args[++i]);
            else if (n++ == 0) httpPort = Integer.parseInt(args[i]);
            else wsPort = Integer.parseInt(args[i]);
        }
        int[] ports = start(httpPort, wsPort);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        System.out.println("stub server: http://" + host + ":" + ports[0] + "  socket: ws://" + host + ":" + ports[1]);
    }

    /** Plain HTTP and WS. Returns {httpPort, wsPort}; a 0 argument picks a free port. */
    public static synchronized int[] start(int httpPort, int wsPort) throws Exception {
        if (http != null) stop();
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        data = new Data(dataFile());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 50);
        http.createContext("/", StubServer::dispatch);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        ChatSocket.httpBase = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
        socket = new ChatSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), wsPort), data);
        socket.startAndWait();
        return new int[]{http.getAddress().getPort(), socket.getPort()};
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
        if (socket != null) {
            try {
                socket.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            socket = null;
        }
    }

    /** Test hook: sends RESForceLogout to every open socket of the user and ends its registrations. */
    public static void forceLogout(long userSeq) {
        synchronized (data) {
            for (Data.Device d : data.devices.values()) if (d.userSeq == userSeq) d.registered = false;
        }
        socket.forceLogout(userSeq, null);
    }

    /** Test hook: the user writes a text message into the room, as if from another client. Returns the msgSeq. */
    public static long postMessage(long userSeq, long roomSeq, String text) {
        return socket.writeMessage(userSeq, roomSeq, text, null);
    }

    /** Test hook: the user as the server holds it: "today=", "receive=" (mobile-app option) and "photo=" (path or null). */
    public static List<String> user(long userSeq) {
        synchronized (data) {
            Data.User u = data.users.get(userSeq);
            return Arrays.asList("today=" + u.today, "receive=" + u.receive, "photo=" + u.photoPath);
        }
    }

    /** Test hook: the room as the server holds it: one "userSeq:attachType:text" line per message (deleted ones as "D"), then "subject=", "favorite=", "notify=" of the viewer and "members=" (active seqs). */
    public static List<String> room(long roomSeq, long viewer) {
        List<String> out = new ArrayList<>();
        synchronized (data) {
            Data.Room r = data.rooms.get(roomSeq);
            if (r == null) return out;
            for (Data.Msg m : r.messages) out.add(m.userSeq + ":" + (m.deleted ? "D" : m.attachType) + ":" + m.text);
            Data.Member me = r.members.get(viewer);
            out.add("subject=" + r.subject);
            out.add("favorite=" + (me != null && me.favorite));
            out.add("notify=" + (me != null && me.notify));
            out.add("members=" + r.activeMembers());
        }
        return out;
    }

    /** Test hook: the user reads the room up to its last message, as another client would (RESStatus to the room). */
    public static void readRoom(long userSeq, long roomSeq) {
        Data.Msg last;
        synchronized (data) {
            last = data.rooms.get(roomSeq).last();
        }
        socket.markRead(userSeq, roomSeq, last.seq);
    }

    /** Test hook: the user is taken out of the room (as if removed elsewhere) or put back in. */
    public static void setMember(long userSeq, long roomSeq, boolean in) {
        synchronized (data) {
            data.rooms.get(roomSeq).members.get(userSeq).left = !in;
        }
    }

    /** Test hook: the stored bytes of a file by name (the last one uploaded under it), or null. */
    public static byte[] file(String name) {
        byte[] out = null;
        synchronized (data) {
            for (Data.StoredFile f : data.files.values()) if (f.name.equals(name)) out = f.bytes;
        }
        return out;
    }

    /** Test hook: the note as the viewer gets it (JSON of memo-api), or null when the viewer can't see it. */
    public static String note(long no, long viewer) {
        synchronized (data) {
            try {
                return MemoApi.describe(no, viewer);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Test hook: the sender sends a note (subject = content) from another device; the receiver gets NotifyAlarm. */
    public static long addNote(long sender, long receiver, String subject) {
        synchronized (data) {
            return MemoApi.add(sender, receiver, subject);
        }
    }

    /** Test hook: the office's buddy (outside messenger) setting changes; its users get RESSetAdminBuddy. */
    public static void setBuddyFlag(int officeNo, boolean on) {
        synchronized (data) {
            try {
                data.offices.get(officeNo).setting.put("buddy_flag", on ? "Y" : "N");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        for (Data.User u : data.users.values()) {
            if (u.office == officeNo) ChatSocket.instance().toUser(u.seq, "RESSetAdminBuddy", ChatSocket.ok(obj("buddyFlag", on ? "Y" : "N")), null);
        }
    }

    /** Test hook: the office's security policy (mobile-security/settings) changes. */
    public static void setSecurity(int officeNo, boolean fileDownload, boolean screenCapture) {
        synchronized (data) {
            data.offices.get(officeNo).security = obj("allow_file_download", fileDownload, "allow_screen_capture", screenCapture);
        }
    }

    /** Test hook: the office's face-chat premium changes (type null: no premium_info). */
    public static void setFacechatPremium(int officeNo, String type, String expiresAt) {
        synchronized (data) {
            Data.Office o = data.offices.get(officeNo);
            if (o.facechat == null) o.facechat = obj("total_rooms", 1);
            o.facechat.remove("premium_info");
            try {
                if (type != null) o.facechat.put("premium_info", obj("type", type, "expires_at", expiresAt));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Test hook: the user must change the password (device registration answers "0001"). */
    public static void setPasswordChangeDue(String userId, boolean due) {
        synchronized (data) {
            data.userById(userId).passwordChangeDue = due;
        }
    }

    /** Test hook: the user's status as their other client (PC messenger) reports it ("1" online, "2" absent, "0" offline); every socket gets RESSetUserStatus. */
    public static void setStatus(long userSeq, String status) {
        socket.toAll("RESSetUserStatus", ChatSocket.ok(obj("userSeq", userSeq, "status", status)), null);
    }

    /** Test hook: the user changes the today message from another client; every socket gets RESSetToday. */
    public static void setToday(long userSeq, String today) {
        synchronized (data) {
            data.users.get(userSeq).today = today;
            data.userInfoVersion++;
        }
        socket.toAll("RESSetToday", ChatSocket.ok(obj("userSeq", userSeq, "today", today)), null);
    }

    /** Test hook: the user registers a mobile device elsewhere, so DeviceList names them from now on. */
    public static void addDevice(long userSeq, String uniqueId) {
        synchronized (data) {
            data.newDevice(userSeq, uniqueId).registered = true;
        }
    }

    /** Test hook: the next org_list requests (count of them) fail with HTTP 500. */
    public static void failOrgList(int count) {
        ContactApi.orgFailures.set(count);
    }

    private static Path dataFile() {
        String p = System.getProperty("stubserver.data");
        if (p != null) return Paths.get(p);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/data.json");
            if (f.isFile()) return f.toPath();
        }
        throw new IllegalStateException("data.json not found: set -Dstubserver.data=<path>");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One HTTP request, read fully. */
    static final class Req {
        final HttpExchange ex;
        final String method, path;
        final Map<String, String> query;
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            // A client whose HTTP stack has no PATCH may send POST with X-HTTP-Method-Override.
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            this.method = (override != null ? override : ex.getRequestMethod()).toUpperCase();
            this.path = ex.getRequestURI().getRawPath();
            this.query = parsePairs(ex.getRequestURI().getRawQuery());
            this.body = readAll(ex.getRequestBody());
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body; a "params=" prefix (the app's postParams) is taken off first. */
        JSONObject json() {
            String t = text().trim();
            if (t.startsWith("params=")) t = t.substring(7);
            try {
                return t.isEmpty() ? new JSONObject() : new JSONObject(t);
            } catch (JSONException e) {
                return new JSONObject();
            }
        }

        Map<String, String> form() {
            return parsePairs(text());
        }

        /** scheme://host:port this request came in on, for URLs handed back to the app. */
        String base() {
            String host = header("Host");
            if (host == null) host = InetAddress.getLoopbackAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
            return "http://" + host;
        }

        /** The user of a registered device named by "Authorization: Device <id>", or null. */
        Data.User authUser() {
            String auth = header("Authorization");
            if (auth == null || !auth.startsWith("Device ")) return null;
            Data.Device d = data.registeredDevice(auth.substring(7).trim());
            return d != null ? data.users.get(d.userSeq) : null;
        }
    }

    /** Decodes %XX and '+'; a value the app sent without encoding that fails to decode is kept raw. */
    static Map<String, String> parsePairs(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k), decode(v));
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(Req r, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) r.ex.getResponseHeaders().set("Content-Type", contentType);
        boolean empty = body == null || body.length == 0 || status == 204;
        r.ex.sendResponseHeaders(status, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream os = r.ex.getResponseBody()) {
                os.write(body);
            }
        }
        r.ex.close();
    }

    static void json(Req r, int status, Object json) throws IOException {
        send(r, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The {code, mesg, result} envelope of the msgrpc services. */
    static JSONObject envelope(String code, String mesg, Object result) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("mesg", mesg);
            if (result != null) o.put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONArray arr(List<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) a.put(o);
        return a;
    }

    /** Absolute URL of a path the server serves (profile photos), or "" for none. */
    static String url(String base, String path) {
        return path == null ? "" : base + path;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        Req r = null;
        try {
            r = new Req(ex);
            boolean done = AccountApi.handle(r) || ContactApi.handle(r) || ChatApi.handle(r) || MemoApi.handle(r);
            if (!done) {
                byte[] img = data.images.get(r.path);
                if (img != null && "GET".equals(r.method)) send(r, 200, "image/png", img);
                else json(r, 404, obj("code", "E0404", "message", "no such path: " + r.method + " " + r.path));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (r != null) {
                try {
                    json(r, 500, obj("code", "E0500", "message", String.valueOf(t)));
                } catch (IOException ignored) {
                }
            }
        } finally {
            ex.close();
        }
    }

    /** multipart/form-data parts (the app's boundary "^******^" or any other given in Content-Type). */
    static final class Multipart {
        static final class Part {
            String name, filename, contentType;
            byte[] bytes;
        }

        static List<Part> parse(Req r) {
            List<Part> parts = new java.util.ArrayList<>();
            String ct = r.header("Content-Type");
            int at = ct != null ? ct.indexOf("boundary=") : -1;
            if (at < 0) return parts;
            String boundary = ct.substring(at + 9).trim();
            if (boundary.startsWith("\"") && boundary.endsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] b = r.body;
            int pos = indexOf(b, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
                int next = indexOf(b, delim, start);
                int end = next < 0 ? b.length : next;
                if (start + 1 < end && b[start] == '\r' && b[start + 1] == '\n') start += 2;
                if (end - 2 >= start && b[end - 2] == '\r' && b[end - 1] == '\n') end -= 2;
                int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd >= 0 && headEnd <= end) {
                    Part part = new Part();
                    String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
                    for (String line : head.split("\r\n")) {
                        String lower = line.toLowerCase();
                        if (lower.startsWith("content-disposition:")) {
                            part.name = attr(line, "name");
                            part.filename = attr(line, "filename");
                        } else if (lower.startsWith("content-type:")) {
                            part.contentType = line.substring(13).trim();
                        }
                    }
                    part.bytes = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, end));
                    parts.add(part);
                }
                pos = next;
            }
            return parts;
        }

        private static String attr(String line, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(line);
            return m.find() ? m.group(1) : null;
        }

        static int indexOf(byte[] b, byte[] pat, int from) {
            outer:
            for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    // ---------------------------------------------------------------- crypto

    /**
     * Reverse of the app's utils/AESForNodejs.encrypt: Base64 of IV(16) + AES-256-CBC cipher
     * text, key = SHA-256 of config.aes_secret. Returns null when the text does not decrypt.
     */
    static String decrypt(String b64) {
        if (b64 == null) return null;
        try {
            byte[] all = Base64.getDecoder().decode(b64.trim());
            byte[] key = MessageDigest.getInstance("SHA-256").digest(data.config.getString("aes_secret").getBytes(StandardCharsets.UTF_8));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOfRange(all, 0, 16)));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
