/*
 * Builds all server state from data.json in one constructor pass: offices, then users, favourites,
 * groups, rooms, notes and emoticons. Along the way it draws small generated PNGs into the images
 * map for users marked with a photo and for each emoticon. After loading, requests use the lookup
 * and factory methods to read and change this state. The sequence counters keep numbering going
 * from the highest loaded room and note numbers.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state of the stub server: loaded from data.json at start, changed in memory by the
 * requests. Callers synchronize on the Data instance for changes that touch several objects.
 */
final class Data {

    static final class User {
        long seq;
        String id, password, name, otp, status, position, job, phone, cell, today, birthday, joindate, introduce, address, workStatus, adm;
        int office, no;
        boolean singleDevice, passwordChangeDue;
        String photoPath;                 // null = default photo
        String receive = "enabled";       // mobile-app receive option
        int failures;
        long lockedUntil;
    }

    static final class Office {
        int no;
        String name, domain, useWork;
        JSONObject setting, security, facechat, tree;
        long treeVersion = 1;
        final List<FaceRoom> faceRooms = new ArrayList<>();
    }

    static final class Device {
        String deviceId, uniqueId, pushToken = "", model = "", appVersion = "";
        long userSeq;
        boolean registered;
    }

    static final class PendingOtp {
        String key, uniqueId;
        long userSeq, expires;
        int attempts;
    }

    static final class Member {
        long userSeq, readSeq, firstMsgSeq;
        boolean left, favorite, notify;
    }

    static final class Msg {
        long seq, roomSeq, userSeq, fileSeq;
        String text, attachType = "N", fileType = "", date, time;
        boolean system, deleted;
    }

    static final class Room {
        long seq, groupInfoNo = -1;
        String subject = "", type = "N";
        boolean alarm;
        final Map<Long, Member> members = new LinkedHashMap<>();
        final List<Msg> messages = new ArrayList<>();

        Member member(long userSeq) {
            Member m = members.get(userSeq);
            return m != null && !m.left ? m : null;
        }

        List<Long> activeMembers() {
            List<Long> out = new ArrayList<>();
            for (Member m : members.values()) if (!m.left) out.add(m.userSeq);
            return out;
        }

        Msg last() {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }

        Msg find(long msgSeq) {
            for (Msg m : messages) if (m.seq == msgSeq) return m;
            return null;
        }
    }

    static final class StoredFile {
        long seq, size;
        String name, service;
        byte[] bytes;
    }

    static final class Attachment {
        long no, owner, noteNo;
        String name, mime;
        byte[] bytes;
    }

    static final class Note {
        long no, sender;
        List<Long> receivers = new ArrayList<>();
        String subject, content, createdAt;
        final List<Attachment> attachments = new ArrayList<>();
        final Map<Long, String> readAt = new LinkedHashMap<>();
        final Set<Long> starred = new LinkedHashSet<>();
        final Set<Long> deletedFor = new LinkedHashSet<>();
    }

    static final class FaceRoom {
        long no, creator, chatRoomSeq, expiresAtMillis;
        int office, duration, limit;
        String name, urlId, moderatorPwd, attendeePwd;
    }

    static final class Favorite {
        long owner, groupNo;
        String type, name;
        final List<Long> users = new ArrayList<>();
        final List<String> addTypes = new ArrayList<>();
    }

    static final class Group {
        long no;
        int office;
        String name, type, roomType, mainImg;
        final List<Long> users = new ArrayList<>();
    }

    static final class Emoticon {
        int type;
        String name, description, updateDt, imageSize, showFlag;
        final List<String> items = new ArrayList<>();
    }

    final JSONObject config;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Integer, Office> offices = new LinkedHashMap<>();
    final List<Favorite> favorites = new ArrayList<>();
    final List<Group> groups = new ArrayList<>();
    final Map<Long, Room> rooms = new LinkedHashMap<>();
    final Map<Long, Note> notes = new LinkedHashMap<>();
    final Map<Long, Attachment> attachments = new LinkedHashMap<>();
    final List<Emoticon> emoticons = new ArrayList<>();
    final Map<String, Device> devices = new ConcurrentHashMap<>();
    final Map<String, PendingOtp> pendingOtp = new ConcurrentHashMap<>();
    /** user seq + "|" + unique id → time until which a login may take over the user's other device. */
    final Map<String, Long> takeovers = new ConcurrentHashMap<>();
    final Map<Long, StoredFile> files = new ConcurrentHashMap<>();
    /** URL path → bytes of the images the server hands out (profile photos, emoticons). */
    final Map<String, byte[]> images = new ConcurrentHashMap<>();
    final Map<String, String> passwordTokens = new ConcurrentHashMap<>();
    /** authorization code → {user seq, code challenge}; web session id → user seq. */
    final Map<String, String[]> authCodes = new ConcurrentHashMap<>();
    final Map<String, Long> webSessions = new ConcurrentHashMap<>();
    long userInfoVersion = 1;

    final AtomicLong msgSeq = new AtomicLong(0), roomSeq = new AtomicLong(5000), fileSeq = new AtomicLong(9000),
            noteNo = new AtomicLong(700), attachmentNo = new AtomicLong(800), faceRoomNo = new AtomicLong(300),
            photoCount = new AtomicLong(0);

    Data(Path file) throws IOException, JSONException {
        JSONObject root = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        config = root.getJSONObject("config");

        JSONArray arr = root.getJSONArray("offices");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Office office = new Office();
            office.no = o.getInt("basic_info_no");
            office.name = o.getString("name");
            office.domain = o.getString("domain");
            office.setting = o.getJSONObject("setting");
            office.security = o.getJSONObject("security");
            office.useWork = o.optString("use_work", "N");
            office.facechat = o.optJSONObject("facechat");
            office.tree = o.getJSONObject("tree");
            offices.put(office.no, office);
        }

        arr = root.getJSONArray("users");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            User u = new User();
            u.seq = o.getLong("seq");
            u.id = o.getString("id").toLowerCase();
            u.password = o.getString("password");
            u.name = o.getString("name");
            u.office = o.getInt("office");
            u.otp = o.has("otp") ? o.getString("otp") : null;
            u.status = o.optString("status", "active");
            u.singleDevice = o.optBoolean("single_device", false);
            u.passwordChangeDue = o.optBoolean("password_change_due", false);
            u.no = o.optInt("no", i + 1);
            u.position = o.optString("position", "");
            u.job = o.optString("job", "");
            u.phone = o.optString("phone", "");
            u.cell = o.optString("cell", "");
            u.today = o.optString("today", "");
            u.birthday = o.optString("birthday", "");
            u.joindate = o.optString("joindate", "");
            u.introduce = o.optString("introduce", "");
            u.address = o.optString("address", "");
            u.workStatus = o.optString("work_status", "");
            u.adm = o.optString("adm", "N");
            if (o.optBoolean("photo", false)) {
                u.photoPath = "/files/profile/" + u.seq + ".png";
                images.put(u.photoPath, drawImage(u.name.substring(0, 1), new Color(Color.HSBtoRGB((u.seq % 12) / 12f, 0.5f, 0.9f)), 96));
            }
            users.put(u.seq, u);
        }

        arr = root.getJSONArray("favorites");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Favorite f = new Favorite();
            f.owner = o.getLong("owner");
            f.groupNo = o.getLong("group_no");
            f.type = o.getString("group_type");
            f.name = o.getString("group_name");
            JSONArray us = o.getJSONArray("users");
            for (int j = 0; j < us.length(); j++) {
                f.users.add(us.getJSONObject(j).getLong("user"));
                f.addTypes.add(us.getJSONObject(j).optString("add_type", "USER"));
            }
            favorites.add(f);
        }

        arr = root.getJSONArray("groups");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Group g = new Group();
            g.no = o.getLong("group_info_no");
            g.office = o.getInt("office");
            g.name = o.getString("group_name");
            g.type = o.optString("type", "G");
            g.roomType = o.optString("room_type", "N");
            g.mainImg = o.optString("main_img", "");
            JSONArray us = o.getJSONArray("users");
            for (int j = 0; j < us.length(); j++) g.users.add(us.getLong(j));
            groups.add(g);
        }

        arr = root.getJSONArray("rooms");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Room r = new Room();
            r.seq = o.getLong("roomSeq");
            roomSeq.set(Math.max(roomSeq.get(), r.seq));
            r.subject = o.optString("subject", "");
            r.type = o.optString("room_type", "N");
            r.groupInfoNo = o.optLong("group_info_no", -1);
            r.alarm = o.optBoolean("alarm", false);
            JSONArray ms = o.getJSONArray("members");
            for (int j = 0; j < ms.length(); j++) {
                Member m = new Member();
                m.userSeq = ms.getLong(j);
                r.members.put(m.userSeq, m);
            }
            JSONArray msgs = o.getJSONArray("messages");
            long[] seqs = new long[msgs.length()];
            for (int j = 0; j < msgs.length(); j++) {
                JSONObject mo = msgs.getJSONObject(j);
                Msg m = new Msg();
                m.seq = msgSeq.incrementAndGet();
                m.roomSeq = r.seq;
                m.userSeq = mo.getLong("user");
                m.text = mo.getString("message");
                m.system = mo.optBoolean("system", false);
                String[] dt = dateTime(mo.optInt("days_ago", 0), mo.optString("time", "09:00:00"));
                m.date = dt[0];
                m.time = dt[1];
                r.messages.add(m);
                seqs[j] = m.seq;
            }
            // "read" gives, per user, how many of the room's messages that user has read.
            JSONObject read = o.optJSONObject("read");
            for (Member m : r.members.values()) {
                int n = read != null ? read.optInt(String.valueOf(m.userSeq), 0) : 0;
                m.readSeq = n > 0 && n <= seqs.length ? seqs[n - 1] : 0;
            }
            rooms.put(r.seq, r);
        }

        arr = root.getJSONArray("notes");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Note n = new Note();
            n.no = o.getLong("no");
            noteNo.set(Math.max(noteNo.get(), n.no));
            n.sender = o.getLong("sender");
            JSONArray rs = o.getJSONArray("receivers");
            for (int j = 0; j < rs.length(); j++) n.receivers.add(rs.getLong(j));
            n.subject = o.getString("subject");
            n.content = o.getString("content");
            String[] dt = dateTime(o.optInt("days_ago", 0), o.optString("time", "09:00:00"));
            n.createdAt = dt[0] + "T" + dt[1];
            JSONArray as = o.optJSONArray("attachments");
            for (int j = 0; as != null && j < as.length(); j++) {
                JSONObject ao = as.getJSONObject(j);
                Attachment a = new Attachment();
                a.no = attachmentNo.incrementAndGet();
                a.owner = n.sender;
                a.noteNo = n.no;
                a.name = ao.getString("name");
                a.mime = ao.optString("mime_type", "application/octet-stream");
                a.bytes = ao.optString("text", "").getBytes(StandardCharsets.UTF_8);
                attachments.put(a.no, a);
                n.attachments.add(a);
            }
            JSONArray rb = o.optJSONArray("read_by");
            for (int j = 0; rb != null && j < rb.length(); j++) n.readAt.put(rb.getLong(j), n.createdAt);
            JSONArray sb = o.optJSONArray("starred_by");
            for (int j = 0; sb != null && j < sb.length(); j++) n.starred.add(sb.getLong(j));
            notes.put(n.no, n);
        }

        arr = root.getJSONArray("emoticons");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Emoticon e = new Emoticon();
            e.type = o.getInt("type");
            e.name = o.getString("name");
            e.description = o.optString("description", "");
            e.updateDt = o.getString("update_dt");
            e.imageSize = o.optString("image_size", "120");
            e.showFlag = o.optString("show_flag", "A");
            JSONArray items = o.getJSONArray("items");
            for (int j = 0; j < items.length(); j++) e.items.add(items.getString(j));
            Color color = new Color(Color.HSBtoRGB((e.type % 7) / 7f, 0.6f, 0.95f));
            int size = Integer.parseInt(e.imageSize);
            for (String code : uris(e)) images.put(emojiPath(e.type, code), drawImage(e.name.substring(0, 1), color, 48));
            for (int j = 0; j < e.items.size(); j++) images.put(emojiPath(e.type, e.items.get(j)), drawImage(String.valueOf(j + 1), color, size));
            emoticons.add(e);
        }
    }

    /** The four image codes of a category: base, selected, colour and preview. */
    static List<String> uris(Emoticon e) {
        List<String> out = new ArrayList<>();
        for (String kind : new String[]{"base", "select", "color", "preview"}) out.add("e" + e.type + "_" + kind + ".png");
        return out;
    }

    static String emojiPath(int type, String name) {
        return "/workhub/emoji/" + type + "/" + name;
    }

    int intConfig(String key, int def) {
        return config.optInt(key, def);
    }

    User userById(String id) {
        if (id == null) return null;
        String lower = id.trim().toLowerCase();
        for (User u : users.values()) if (u.id.equals(lower)) return u;
        return null;
    }

    /** A user given as a number (seq) or a login id. */
    User userByRef(String ref) {
        if (ref == null) return null;
        try {
            return users.get(Long.parseLong(ref.trim()));
        } catch (NumberFormatException e) {
            return userById(ref);
        }
    }

    Office officeByDomain(String domain) {
        if (domain == null) return null;
        for (Office o : offices.values()) if (o.domain.equalsIgnoreCase(domain.trim())) return o;
        return null;
    }

    /** The registered device with this id, or null. */
    Device registeredDevice(String deviceId) {
        Device d = deviceId != null ? devices.get(deviceId) : null;
        return d != null && d.registered ? d : null;
    }

    Device deviceFor(long userSeq, String uniqueId) {
        for (Device d : devices.values()) if (d.userSeq == userSeq && d.uniqueId != null && d.uniqueId.equals(uniqueId)) return d;
        return null;
    }

    Device newDevice(long userSeq, String uniqueId) {
        Device d = new Device();
        d.deviceId = UUID.randomUUID().toString().replace("-", "");
        d.userSeq = userSeq;
        d.uniqueId = uniqueId;
        devices.put(d.deviceId, d);
        return d;
    }

    Msg addMessage(Room room, long userSeq, String text, String attachType, boolean system) {
        Msg m = new Msg();
        m.seq = msgSeq.incrementAndGet();
        m.roomSeq = room.seq;
        m.userSeq = userSeq;
        m.text = text;
        m.attachType = attachType;
        m.system = system;
        String[] dt = dateTime(0, null);
        m.date = dt[0];
        m.time = dt[1];
        room.messages.add(m);
        Member writer = room.member(userSeq);
        if (writer != null) writer.readSeq = m.seq;
        return m;
    }

    Room newRoom(String type, List<Long> members) {
        Room r = new Room();
        r.seq = roomSeq.incrementAndGet();
        r.type = type;
        for (long seq : members) {
            Member m = new Member();
            m.userSeq = seq;
            r.members.put(seq, m);
        }
        rooms.put(r.seq, r);
        return r;
    }

    /** Date "yyyy-MM-dd" and time "HH:mm:ss" for daysAgo days before today; a null time means now. */
    static String[] dateTime(int daysAgo, String time) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        Date d = c.getTime();
        return new String[]{new SimpleDateFormat("yyyy-MM-dd").format(d), time != null ? time : new SimpleDateFormat("HH:mm:ss").format(d)};
    }

    static String isoNow(long plusMillis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date(System.currentTimeMillis() + plusMillis));
    }

    /**
     * A small PNG: a coloured square with a white mark whose size follows the label, for photos
     * and emoticons. Shapes only, so no fonts are needed on a headless machine.
     */
    static byte[] drawImage(String label, Color color, int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.setColor(Color.WHITE);
        int d = size / 4 + Math.abs(label.hashCode() % Math.max(1, size / 3));
        g.fillOval((size - d) / 2, (size - d) / 2, d, d);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
