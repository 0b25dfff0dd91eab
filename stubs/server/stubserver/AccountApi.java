package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.envelope;
import static stubserver.StubServer.json;
import static stubserver.StubServer.obj;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * Version check, login, OTP, push (device) registration and logout, the office security policy
 * and the password change pages.
 *
 * Login codes: E0011 server under maintenance (config.maintenance), E0009 unknown domain, E0001
 * unknown id, E0116 account disabled, E0115 locked after config.lock_after_failures wrong
 * passwords (for config.lock_seconds), E0010 wrong password, E0014 a single-device user already
 * signed in on another device (a second login from the same device within
 * config.takeover_seconds goes through, and its registration logs the other device out).
 */
final class AccountApi {
    private AccountApi() {
    }

    static boolean handle(Req r) throws IOException {
        String p = r.path;
        if (p.equals("/pns/v2/Version")) {
            json(r, 200, obj("version", data.config.optString("version"), "min_appversion", data.config.optInt("min_appversion"),
                    "max_appversion", data.config.optInt("max_appversion")));
        } else if (p.equals("/auth/v2/Login")) {
            json(r, 200, login(r.json()));
        } else if (p.equals("/auth/v2/VerifyOTP")) {
            json(r, 200, verifyOtp(r.json()));
        } else if (p.equals("/pns/v2/Register")) {
            json(r, 200, register(r.json()));
        } else if (p.equals("/pns/v2/Unregister")) {
            json(r, 200, unregister(r.json()));
        } else if (p.equals("/mobile-security/settings")) {
            Data.User u = r.authUser();
            if (u == null) json(r, 401, obj("message", "Unauthorized"));
            else json(r, 200, obj("data", data.offices.get(u.office).security));
        } else if (p.equals("/oauth/authorization/office-session-authorization")) {
            authorize(r);
        } else if (p.equals("/oauth/authorization/office-session-authorization/verify")) {
            verifyAuthorization(r);
        } else if (p.endsWith("/common/change_password/messenger")) {
            changePasswordToken(r);
        } else if (p.endsWith("/common/change_password/check") || p.endsWith("/common/change_password/update")) {
            changePasswordPage(r);
        } else {
            return false;
        }
        return true;
    }

    static JSONObject login(JSONObject req) {
        synchronized (data) {
            if (data.config.optBoolean("maintenance", false)) {
                return envelope("E0011", "The server is under maintenance. Please try again later.", null);
            }
            String userid = req.optString("userid", "").trim().toLowerCase();
            int at = userid.indexOf('@');
            if (at < 1 || data.officeByDomain(userid.substring(at + 1)) == null) {
                return envelope("E0009", "This domain is not registered.", null);
            }
            Data.User u = data.userById(userid);
            if (u == null) {
                return envelope("E0001", "Check your ID or password.", null);
            }
            if ("disabled".equals(u.status)) {
                return envelope("E0116", "This account is not available. Please check it on the web site.", null);
            }
            long now = System.currentTimeMillis();
            if (u.lockedUntil > now) {
                return envelope("E0115", "Too many failed logins. Try again in " + ((u.lockedUntil - now) / 60000 + 1) + " minutes.", null);
            }
            String password = StubServer.decrypt(req.optString("passwd", null));
            if (password == null || !password.equals(u.password)) {
                u.failures++;
                int limit = data.intConfig("lock_after_failures", 5);
                if (u.failures >= limit) {
                    u.failures = 0;
                    u.lockedUntil = now + data.intConfig("lock_seconds", 300) * 1000L;
                    return envelope("E0115", "Too many failed logins. The account is locked for a while.", null);
                }
                return envelope("E0010", "The password is wrong (" + u.failures + "/" + limit + ").", null);
            }
            u.failures = 0;
            String uniqueId = req.optString("uniqueid", "");

            if (u.singleDevice) {
                boolean otherDevice = false;
                for (Data.Device d : data.devices.values()) {
                    if (d.userSeq == u.seq && d.registered && !uniqueId.equals(d.uniqueId)) otherDevice = true;
                }
                String ticket = u.seq + "|" + uniqueId;
                Long until = data.takeovers.get(ticket);
                if (otherDevice && (until == null || until < now)) {
                    data.takeovers.put(ticket, now + data.intConfig("takeover_seconds", 300) * 1000L);
                    return envelope("E0014", "You are signed in on another device. Continue to sign out there.", null);
                }
            }

            Data.Device device = data.deviceFor(u.seq, uniqueId);
            if (u.otp != null && (device == null || !device.registered)) {
                Data.PendingOtp pending = new Data.PendingOtp();
                pending.key = UUID.randomUUID().toString();
                pending.userSeq = u.seq;
                pending.uniqueId = uniqueId;
                pending.expires = now + 5 * 60 * 1000L;
                data.pendingOtp.put(pending.key, pending);
                return envelope("0000", "", obj("userSeq", String.valueOf(u.seq), "useOtp", true, "validationKey", pending.key));
            }
            if (device == null) device = data.newDevice(u.seq, uniqueId);
            device.appVersion = req.optString("appversion", "");
            return envelope("0000", "", obj("userSeq", String.valueOf(u.seq), "useOtp", false, "deviceid", device.deviceId));
        }
    }

    static JSONObject verifyOtp(JSONObject req) {
        synchronized (data) {
            long now = System.currentTimeMillis();
            Data.PendingOtp pending = data.pendingOtp.get(req.optString("validationKey", ""));
            if (pending == null) {
                // Without a key, the open OTP request of this user from this device.
                for (Data.PendingOtp p : data.pendingOtp.values()) {
                    if (p.userSeq == req.optLong("userSeq") && p.uniqueId.equals(req.optString("uniqueid"))) pending = p;
                }
            }
            if (pending == null || pending.expires < now) {
                if (pending != null) data.pendingOtp.remove(pending.key);
                return envelope("E0008", "The OTP request has expired. Please log in again.", null);
            }
            Data.User u = data.users.get(pending.userSeq);
            if ("disabled".equals(u.status)) {
                return envelope("E0116", "This account is not available. Please check it on the web site.", null);
            }
            if (!u.otp.equals(req.optString("otpcode", "").trim())) {
                if (++pending.attempts >= 5) {
                    data.pendingOtp.remove(pending.key);
                    return envelope("E0115", "Too many wrong OTP codes. Please log in again.", null);
                }
                return envelope("E0007", "The OTP code is wrong.", null);
            }
            data.pendingOtp.remove(pending.key);
            Data.Device device = data.deviceFor(u.seq, pending.uniqueId);
            if (device == null) device = data.newDevice(u.seq, pending.uniqueId);
            device.appVersion = req.optString("appversion", "");
            return envelope("0000", "", obj("userSeq", String.valueOf(u.seq), "deviceid", device.deviceId));
        }
    }

    static JSONObject register(JSONObject req) {
        List<Long> loggedOut = new ArrayList<>();
        List<String> loggedOutDevices = new ArrayList<>();
        Data.User u;
        synchronized (data) {
            Data.Device device = data.devices.get(req.optString("deviceid", ""));
            if (device == null || device.userSeq != req.optLong("userSeq", -1)) {
                return envelope("E0003", "Unknown device. Please log in again.", null);
            }
            u = data.users.get(device.userSeq);
            device.registered = true;
            device.uniqueId = req.optString("uniqueid", device.uniqueId);
            device.pushToken = req.optString("devicetoken", "");
            device.model = req.optString("devicemodel", "");
            device.appVersion = req.optString("appversion", device.appVersion);
            if (u.singleDevice) {
                for (Data.Device d : data.devices.values()) {
                    if (d != device && d.userSeq == u.seq && d.registered) {
                        d.registered = false;
                        loggedOutDevices.add(d.deviceId);
                    }
                }
                data.takeovers.remove(u.seq + "|" + device.uniqueId);
            }
        }
        for (String d : loggedOutDevices) ChatSocket.instance().forceLogout(u.seq, d);
        if (u.passwordChangeDue) return envelope("0001", "Please change your password.", obj());
        return envelope("0000", "", obj());
    }

    static JSONObject unregister(JSONObject req) {
        String deviceId = req.optString("deviceid", "");
        Data.Device device;
        synchronized (data) {
            device = data.devices.get(deviceId);
            if (device != null && String.valueOf(device.userSeq).equals(req.optString("userSeq"))) {
                data.devices.remove(deviceId);
            } else {
                device = null;
            }
        }
        if (device != null) ChatSocket.instance().closeDevice(deviceId);
        return envelope("0000", "", obj());
    }

    /**
     * Web session for the document viewer, PKCE style: step one trades the device for a code
     * (302 to config.app_redirect_scheme://office-session?office_web_session_authorization_code=),
     * step two trades code + verifier (SHA-256 of it = the challenge) for a session id
     * (302 ...?office_session=), which the viewer page takes as the PHPSESSID cookie.
     */
    private static void authorize(Req r) throws IOException {
        Data.User u = r.authUser();
        JSONObject b = r.json();
        if (u == null || u.seq != b.optLong("user_no", -1) || !"S256".equals(b.optString("code_challenge_method"))) {
            json(r, 401, obj("message", "Unauthorized"));
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        data.authCodes.put(code, new String[]{String.valueOf(u.seq), b.optString("code_challenge")});
        redirect(r, "office_web_session_authorization_code=" + code);
    }

    private static void verifyAuthorization(Req r) throws IOException {
        JSONObject b = r.json();
        String[] grant = data.authCodes.remove(b.optString("office_web_session_authorization_code"));
        String verifier = b.optString("code_verifier");
        String digest;
        try {
            digest = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(
                    java.security.MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // The app may send the digest with or without base64 padding.
        if (grant == null || !digest.equals(grant[1].replace("=", "").trim())) {
            json(r, 400, obj("message", "The authorization code is not valid."));
            return;
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        data.webSessions.put(session, Long.parseLong(grant[0]));
        redirect(r, "office_session=" + session);
    }

    private static void redirect(Req r, String query) throws IOException {
        r.ex.getResponseHeaders().set("Location", data.config.optString("app_redirect_scheme") + "://office-session?" + query);
        StubServer.send(r, 302, null, null);
    }

    private static void changePasswordToken(Req r) throws IOException {
        Map<String, String> f = r.form();
        Data.User u = data.userById(f.get("userId"));
        String password = f.get("password");
        // The app sends the typed password or its encrypted form; both are accepted.
        if (u != null && password != null && !u.password.equals(password)) {
            String plain = StubServer.decrypt(password);
            if (plain == null) plain = StubServer.decrypt(password.replace(' ', '+'));
            if (plain != null) password = plain;
        }
        if (u == null || !u.password.equals(password)) {
            json(r, 401, obj("message", "Check your ID or password."));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        data.passwordTokens.put(token, u.id);
        json(r, 200, obj("token", token));
    }

    /** GET .../check?token= shows a form; POST .../update (token, password) sets the new password. */
    private static void changePasswordPage(Req r) throws IOException {
        Map<String, String> f = "POST".equals(r.method) ? r.form() : r.query;
        String token = f.get("token");
        String id = token != null ? data.passwordTokens.get(token) : null;
        String html;
        if (id == null) {
            html = "<html><body><p>The link has expired.</p></body></html>";
        } else if (r.path.endsWith("/update") && f.get("password") != null && f.get("password").length() >= 4) {
            synchronized (data) {
                Data.User u = data.userById(id);
                u.password = f.get("password");
                u.passwordChangeDue = false;
            }
            data.passwordTokens.remove(token);
            html = "<html><body><p>Your password has been changed.</p></body></html>";
        } else {
            String action = r.path.substring(0, r.path.lastIndexOf('/')) + "/update";
            html = "<html><body><form method=\"post\" action=\"" + action + "\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + token + "\"/>"
                    + "<p>New password for " + id + "</p><input type=\"password\" name=\"password\"/>"
                    + "<button type=\"submit\">Change</button></form></body></html>";
        }
        StubServer.send(r, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
