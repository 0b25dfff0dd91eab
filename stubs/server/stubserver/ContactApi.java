/*
 * Routes contact-related paths to handlers that answer from the shared in-memory Data, and returns
 * false for any other path. Device-based endpoints find their caller through deviceUser, which
 * accepts only registered devices, while token-based ones use authUser. Handlers that read or
 * change several objects lock on data. Changes to profile photos bump data.userInfoVersion, so the
 * next org_list sends a fresh user list.
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.envelope;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Multipart;
import stubserver.StubServer.Req;

/**
 * Organisation tree, favourites, groups, user detail, mobile device list, commute (use-work and
 * work status) and the profile photo.
 */
final class ContactApi {
    private ContactApi() {
    }

    static boolean handle(Req r) throws IOException, JSONException {
        String p = r.path;
        if (p.equals("/app/main/org_list")) {
            orgList(r);
        } else if (p.equals("/favorites/v2/List")) {
            favorites(r);
        } else if (p.endsWith("/member_group_list")) {
            groups(r);
        } else if (p.equals("/api/contact/UserDetail")) {
            userDetail(r);
        } else if (p.equals("/message/msgrpc/DeviceList")) {
            JSONObject req = r.json();
            if (deviceUser(req.optString("deviceid"), req.optLong("userSeq")) == null) {
                json(r, 200, envelope("E9000", "The session is not valid.", null));
                return true;
            }
            JSONArray seqs = new JSONArray();
            synchronized (data) {
                for (Data.User u : data.users.values()) {
                    for (Data.Device d : data.devices.values()) {
                        if (d.userSeq == u.seq && d.registered) {
                            seqs.put(u.seq);
                            break;
                        }
                    }
                }
            }
            json(r, 200, envelope("0000", "", seqs));
        } else if (p.equals("/v4/use-work")) {
            Data.User u = r.authUser();
            if (u == null) json(r, 401, obj("message", "Unauthorized"));
            else json(r, 200, obj("data", obj("use_flag", office(r, u).useWork)));
        } else if (p.startsWith("/v4/messenger/work-statuses/user/")) {
            Data.User viewer = r.authUser();
            Data.User u = data.userByRef(p.substring(p.lastIndexOf('/') + 1));
            if (viewer == null) json(r, 401, obj("message", "Unauthorized"));
            else if (u == null) json(r, 404, obj("message", "No such user."));
            else json(r, 200, obj("data", obj("status", u.workStatus)));
        } else if (p.equals("/app/main/profile_update")) {
            profileUpdate(r);
        } else if (p.equals("/app/main/profile_reset")) {
            Data.User u = deviceUser(r.form().get("uid"), -1);
            if (u != null) {
                synchronized (data) {
                    u.photoPath = null;
                    data.userInfoVersion++;
                }
            }
            json(r, 200, obj("data", new JSONArray().put(obj("result", u != null ? "TRUE" : "FALSE", "profile", ""))));
        } else {
            return false;
        }
        return true;
    }

    /** The user of a registered device; with userSeq >= 0 it must also be that user. */
    static Data.User deviceUser(String deviceId, long userSeq) {
        Data.Device d = data.registeredDevice(deviceId);
        if (d == null || (userSeq >= 0 && d.userSeq != userSeq)) return null;
        return data.users.get(d.userSeq);
    }

    /** The office named by X-Office-No, else the user's own. */
    static Data.Office office(Req r, Data.User u) {
        try {
            Data.Office o = data.offices.get(Integer.parseInt(r.header("X-Office-No")));
            if (o != null) return o;
        } catch (Exception ignored) {
        }
        return data.offices.get(u.office);
    }

    /** Org list requests still to fail (StubServer.failOrgList). */
    static final AtomicInteger orgFailures = new AtomicInteger();

    private static void orgList(Req r) throws IOException, JSONException {
        if (orgFailures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            json(r, 500, obj("message", "Internal server error"));
            return;
        }
        Map<String, String> f = r.form();
        Data.User u = deviceUser(f.get("uid"), -1);
        Data.Office office = u != null ? data.offices.get(u.office) : null;
        if (office == null) {
            json(r, 200, obj("data", new JSONArray()));
            return;
        }
        synchronized (data) {
            String treeKey = "t" + office.no + "." + office.treeVersion;
            String userKey = "u" + data.userInfoVersion;
            Object treeinfo = "";
            if (!treeKey.equals(f.get("treeinfo_key"))) {
                JSONObject root = group(office.tree, office.name);
                JSONObject ordered = obj("basic_info_no", office.no, "name", office.name, "id", office.domain, "exist", "Y",
                        "users", root.get("users"), "groups", root.get("groups"));
                treeinfo = obj("uid_level", "", "treename", office.name, "groupinfos", ordered);
            }
            Object userinfos = "";
            if (!userKey.equals(f.get("userinfo_key"))) {
                JSONArray list = new JSONArray();
                for (Data.User x : data.users.values()) {
                    if (x.office == office.no) {
                        list.put(obj("user_no", x.seq, "profile_image", StubServer.url(r.base(), x.photoPath), "talk", x.today, "no", String.valueOf(x.no)));
                    }
                }
                userinfos = list;
            }
            JSONObject d = obj("result", "TRUE", "setting", obj("chat_delete_flag", office.setting.optString("chat_delete_flag", "Y"),
                    "buddy_flag", office.setting.optString("buddy_flag", "Y")),
                    "treeinfo_key", treeKey, "userinfo_key", userKey, "treeinfo", treeinfo, "userinfos", userinfos);
            json(r, 200, obj("data", new JSONArray().put(d)));
        }
    }

    /** {name, users:[User], groups:[Group]} of a tree node in data.json. */
    private static JSONObject group(JSONObject node, String name) throws JSONException {
        JSONArray users = new JSONArray();
        JSONArray us = node.optJSONArray("users");
        for (int i = 0; us != null && i < us.length(); i++) {
            Data.User u = data.users.get(us.getLong(i));
            users.put(obj("user_no", u.seq, "name", u.name, "no", (long) u.no, "adm", u.adm, "id", u.id, "pos", u.position));
        }
        JSONArray groups = new JSONArray();
        JSONArray gs = node.optJSONArray("groups");
        for (int i = 0; gs != null && i < gs.length(); i++) groups.put(group(gs.getJSONObject(i), gs.getJSONObject(i).getString("name")));
        return obj("name", name, "users", users, "groups", groups);
    }

    /** Names from the office root down to the unit holding the user, or null when not in the tree. */
    private static List<String> unitPath(JSONObject node, String name, long seq) throws JSONException {
        JSONArray us = node.optJSONArray("users");
        for (int i = 0; us != null && i < us.length(); i++) {
            if (us.getLong(i) == seq) return new ArrayList<>(Arrays.asList(name));
        }
        JSONArray gs = node.optJSONArray("groups");
        for (int i = 0; gs != null && i < gs.length(); i++) {
            List<String> sub = unitPath(gs.getJSONObject(i), gs.getJSONObject(i).getString("name"), seq);
            if (sub != null) {
                sub.add(0, name);
                return sub;
            }
        }
        return null;
    }

    private static void favorites(Req r) throws IOException, JSONException {
        Data.User u = r.authUser();
        if (u == null) {
            json(r, 401, obj("message", "Unauthorized"));
            return;
        }
        JSONArray out = new JSONArray();
        synchronized (data) {
            for (Data.Favorite f : data.favorites) {
                if (f.owner != u.seq) continue;
                JSONArray list = new JSONArray();
                for (int i = 0; i < f.users.size(); i++) {
                    Data.User x = data.users.get(f.users.get(i));
                    list.put(obj("user_no", x.seq, "name", x.name, "today", x.today, "profile_image", StubServer.url(r.base(), x.photoPath),
                            "add_type", f.addTypes.get(i)));
                }
                out.put(obj("group_no", f.groupNo, "group_type", f.type, "group_name", f.name, "user_list", list));
            }
        }
        json(r, 200, envelope("0000", "", out));
    }

    private static void groups(Req r) throws IOException, JSONException {
        Data.User u = deviceUser(r.form().get("uid"), -1);
        if (u == null) {
            json(r, 200, obj("data", new JSONArray().put(obj("result", "FALSE", "message", "The session is not valid.", "groupinfos", new JSONArray()))));
            return;
        }
        JSONArray infos = new JSONArray();
        synchronized (data) {
            for (Data.Group g : data.groups) {
                if (g.office != u.office || !g.users.contains(u.seq)) continue;
                JSONArray users = new JSONArray();
                for (long seq : g.users) {
                    Data.User x = data.users.get(seq);
                    users.put(obj("user_id", x.id, "user_no", String.valueOf(x.seq), "name", x.name, "no", String.valueOf(x.no), "flag", "Y"));
                }
                infos.put(obj("basic_info_no", String.valueOf(g.office), "group_info_no", String.valueOf(g.no), "group_name", g.name,
                        "type", g.type, "main_img", g.mainImg, "room_type", g.roomType, "users", users));
            }
        }
        json(r, 200, obj("data", new JSONArray().put(obj("result", "TRUE", "message", "", "groupinfos", infos))));
    }

    private static void userDetail(Req r) throws IOException, JSONException {
        JSONObject params = r.json().optJSONObject("params");
        if (params == null) params = new JSONObject();
        Data.User viewer = deviceUser(params.optString("deviceId"), params.optLong("userSeq", -1));
        if (viewer == null) {
            json(r, 200, envelope("E9000", "The session is not valid.", null));
            return;
        }
        Data.User u = data.users.get(params.optLong("targetUserSeq"));
        if (u == null) {
            json(r, 200, envelope("E0003", "No such user.", null));
            return;
        }
        Data.Office office = data.offices.get(u.office);
        List<String> path = unitPath(office.tree, office.name, u.seq);
        JSONArray nodes = new JSONArray();
        if (path != null) nodes.put(obj("const_name", String.join(" &gt; ", path)));
        String yes = "Y";
        JSONObject info = obj("userNo", String.valueOf(u.seq), "userId", u.id, "name", u.name, "email", u.id, "phone", u.phone,
                "cell", u.cell, "job", u.job, "position", u.position, "includeImage", u.photoPath != null ? "Y" : "N", "ext", "",
                "bindata", "", "p_email", u.id, "cell_visible", yes, "email_visible", yes, "birth_visible", yes,
                "joindate_visible", yes, "joindate", u.joindate, "company_num", u.phone, "company_visible", yes,
                "intro_visible", yes, "address", u.address, "address_visible", yes, "no", String.valueOf(u.no),
                "mail_size", "0", "birthday", u.birthday, "perm_view", "Y".equals(viewer.adm) ? "Y" : "N",
                "basic_info_no", String.valueOf(office.no), "domain_group", office.domain, "introduce", u.introduce,
                "profile_modify_permission", "personal", "nodes", nodes);
        json(r, 200, envelope("0000", "", obj("seq", u.seq, "name", u.name, "photourl", StubServer.url(r.base(), u.photoPath),
                "phonenum", u.cell, "office_info", new JSONArray().put(info))));
    }

    private static void profileUpdate(Req r) throws IOException, JSONException {
        List<Multipart.Part> parts = Multipart.parse(r);
        String uid = null;
        Multipart.Part file = null;
        for (Multipart.Part part : parts) {
            if ("uid".equals(part.name)) uid = new String(part.bytes, StandardCharsets.UTF_8).trim();
            if ("profile".equals(part.name)) file = part;
        }
        Data.User u = deviceUser(uid, -1);
        String url = "";
        if (u != null && file != null && file.bytes.length > 0) {
            String name = file.filename != null ? file.filename.toLowerCase() : "photo.png";
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".png";
            synchronized (data) {
                u.photoPath = "/files/profile/" + u.seq + "_" + data.photoCount.incrementAndGet() + ext;
                data.images.put(u.photoPath, file.bytes);
                data.userInfoVersion++;
            }
            url = r.base() + u.photoPath;
        }
        json(r, 200, obj("data", new JSONArray().put(obj("result", url.isEmpty() ? "FALSE" : "TRUE", "profile", url))));
    }
}
