/*
 * Builds and sends this messenger's server requests: memos and their attachments, the organization
 * list, login and OTP checks, push registration, profile images, password change, message search,
 * video-meeting calls and a web-session handshake. Most public methods read the domain, device id
 * and user sequence from the shared Account, assemble a URL plus a JSON, form or multipart body,
 * and pass it with the caller's listener to a static WebService method, so results arrive only
 * through that listener. The singleton keeps the first Context it was given. Web-session creation
 * chains two requests, the second sent only after the first returns a code.
 */
package kr.co.solvemex.messenger.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.models.Note;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.networks.WebService.SolvemexNetworkListener;
import kr.co.solvemex.messenger.treeview.Node;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state, so any method may be called repeatedly or concurrently; each call
 * builds its own URL and body.
 */
public class NetworkController {
    /**
     * Fetched once in the constructor, but its getters are called on every request, so each
     * request uses the domain, device id and user sequence held at call time.
     */
    private Account account;
    /**
     * The Context from the first getInstance call; contexts passed to later getInstance calls are
     * ignored. It is used for attachment streaming and for the auth headers of the web-session
     * requests.
     */
    Context context;
    private static NetworkController instance = null;

    private NetworkController(Context context) {
        this.context = context;
        account = Account.getInstance(context);
    }

    /**
     * Lazy, synchronized creation, so two threads racing on the first call still get a single
     * controller.
     */
    public static synchronized NetworkController getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkController(context);
        }
        return instance;
    }

    /**
     * GETs one memo by number, for example id 42 gives "<memo base>/memo/42".
     */
    public void getMemo(long id, WebService.SolvemexNetworkListener mListener) {
        StringBuffer stringBuffer = new StringBuffer(WebService.getMemoApiUrl(account.getDomain(), "/memo"))
                .append("/")
                .append(id);

        WebService.get(stringBuffer.toString(), mListener);
    }

    /**
     * Marks several memos read in one POST to bulk-patch with a body like
     * {"nos":[3,5],"is_read":true}. An empty list still sends the request with an empty "nos"
     * array; any exception while building the body is caught and the request goes out with
     * whatever was already put.
     */
    public void markMemos(final ArrayList<Note> notes, SolvemexNetworkListener mListener) {
        JSONObject data = new JSONObject();
        try {
            JSONArray nos = new JSONArray();
            for (Note note : notes) {
                nos.put(note.getNo());
            }
            data.put("nos", nos);
            data.put("is_read", true);
        } catch (Exception e) {
        }

        WebService.postJson(WebService.getMemoApiUrl(account.getDomain(), "/memo/bulk-patch"), data, mListener);
    }

    /**
     * Marks a single memo read with a PATCH to the same per-memo URL that getMemo reads and
     * deleteMemo removes.
     */
    public void markMemoRead(final long memoNo, SolvemexNetworkListener networkListener) {
        StringBuilder urlBuilder = new StringBuilder(WebService.getMemoApiUrl(account.getDomain(), "/memo"))
                .append("/")
                .append(memoNo);
        JSONObject data = new JSONObject();
        try {
            data.put("is_read", true);
        } catch (JSONException exe) {
        }
        WebService.patch(urlBuilder.toString(), data, networkListener);
    }

    /**
     * Messages hang off "/memo/messages/<memoNo>", not off the per-memo URL.
     */
    public void getMemoMessages(long memoNo, SolvemexNetworkListener networkListener) {
        StringBuilder urlBuilder = new StringBuilder(WebService.getMemoApiUrl(account.getDomain(), "/memo/messages"))
                .append("/")
                .append(memoNo);
        WebService.get(urlBuilder.toString(), networkListener);
    }

    /**
     * Creates a memo by POSTing subject, content, the receivers' user ids and the attachment
     * numbers. Attachments must already be uploaded: only their numbers are sent. A null
     * attachment list omits the "attachments" key, while an empty list sends an empty array.
     */
    public void sendMemo(final String subject, final String content, final ArrayList<Node> receivers, final ArrayList<Note.Attachment> attachments, SolvemexNetworkListener mListener) {
        JSONObject data = new JSONObject();
        try {
            data.put("subject", subject);
            data.put("content", content);
            JSONArray receiverArray = new JSONArray();
            for (Node node : receivers) {
                receiverArray.put(node.getUserId());
            }
            data.put("receivers", receiverArray);

            if (attachments != null) {
                JSONArray attachmentArray = new JSONArray();
                for (Note.Attachment attachment : attachments) {
                    attachmentArray.put(attachment.getNo());
                }
                data.put("attachments", attachmentArray);
            }
        } catch (Exception e) {
        }

        // Posting to the bare "/memo" collection URL creates a memo; the per-memo URLs used by the
        // other methods append the number.
        WebService.postJson(WebService.getMemoApiUrl(account.getDomain(), "/memo"), data, mListener);
    }

    /**
     * The star flag is sent as given, so the same call sets or clears it.
     */
    public void setMemoStar(final long memoNo, boolean flag, SolvemexNetworkListener networkListener) {
        StringBuilder urlBuilder = new StringBuilder(WebService.getMemoApiUrl(account.getDomain(), "/memo"))
                .append("/")
                .append(memoNo);
        JSONObject data = new JSONObject();
        try {
            data.put("is_star", flag);
        } catch (JSONException exe) {
        }
        WebService.patch(urlBuilder.toString(), data, networkListener);
    }

    /**
     * DELETE on the per-memo URL removes one memo; several are removed through the bulk endpoint
     * below.
     */
    public void deleteMemo(long memoNo, SolvemexNetworkListener networkListener) {
        StringBuilder urlBuilder = new StringBuilder(WebService.getMemoApiUrl(account.getDomain(), "/memo"))
                .append("/")
                .append(memoNo);

        WebService.delete(urlBuilder.toString(), networkListener);
    }

    /**
     * Bulk delete is a POST with a body of memo numbers rather than a DELETE; for example notes 3
     * and 5 give {"nos":[3,5]}.
     */
    public void deleteMemos(final ArrayList<Note> notes, SolvemexNetworkListener mListener) {
        JSONObject data = new JSONObject();
        try {
            JSONArray nos = new JSONArray();
            for (Note note : notes) {
                nos.put(note.getNo());
            }
            data.put("nos", nos);
        } catch (Exception e) {
        }

        WebService.postJson(WebService.getMemoApiUrl(account.getDomain(), "/memo/bulk-delete"), data, mListener);
    }

    /**
     * Turns the caller's map into a query string on "/memo". The map is modified: "sort[id.no]" is
     * put into it as "desc", overwriting any sort value the caller set there, and it stays in the
     * map afterwards. Parameter order follows HashMap iteration order, which is unspecified.
     */
    public void getMemoList(HashMap<String, Object> params, SolvemexNetworkListener mListener) {
        StringBuilder urlBuilder = new StringBuilder(WebService.getMemoApiUrl(account.getDomain(), "/memo"));

        params.put("sort[id.no]", "desc");
        // The map always holds at least the sort key, so the URL always gets a "?" and then "&"
        // between pairs; for example {"page":2} yields "/memo?page=2&sort[id.no]=desc" or the same
        // pairs in the other order.
        boolean is_first = true;
        for (String key : params.keySet()) {
            urlBuilder.append(is_first ? "?" : "&");
            try {
                urlBuilder.append(key).append("=");
                Object value = params.get(key);
                // Only String values are URL-encoded in UTF-8; numbers and other objects are
                // appended with their toString text, a null value becomes the text "null", and
                // keys are never encoded.
                if (value instanceof String)
                    urlBuilder.append(URLEncoder.encode((String) value, "UTF-8"));
                else
                    urlBuilder.append(value);
            } catch (Exception e) {
            }
            is_first = false;
        }

        WebService.get(urlBuilder.toString(), mListener);
    }

    /**
     * Fetches the memo count with no parameters.
     */
    public void getMemoCount(SolvemexNetworkListener networkListener) {
        StringBuilder urlBuilder = new StringBuilder(WebService.getMemoApiUrl(account.getDomain(), "/memo/count"));
        WebService.get(urlBuilder.toString(), networkListener);
    }

    /**
     * Uploads the file at attachmentFilePath. A positive attachmentNo targets one attachment and
     * requests "application/octet-stream", while zero or less targets the memo's whole attachment
     * collection and requests "application/zip". For example memo 7 with attachment 3 gives
     * "/memo/7/attachments/3"; attachment 0 gives "/memo/7/attachments".
     */
    public void uploadAttachment(long memoNo, long attachmentNo, String attachmentFilePath, SolvemexNetworkListener mListener) {
        StringBuilder urlBuilder = new StringBuilder(WebService.getMemoApiUrl(account.getDomain(), "/memo"));
        urlBuilder.append("/").append(memoNo).append("/attachments");
        if (attachmentNo > 0) {
            urlBuilder.append("/").append(attachmentNo);
        }
        WebService.requestWithAccept(context, (attachmentNo > 0 ? "application/octet-stream" : "application/zip"), urlBuilder.toString(), attachmentFilePath, mListener);
    }

    /**
     * Single attachment deletion is addressed by attachment number alone under
     * "/memo/attachments", without the memo number.
     */
    public void deleteAttachment(long attachmentNo, SolvemexNetworkListener networkListener) {
        StringBuilder urlBuilder = new StringBuilder(WebService.getMemoApiUrl(account.getDomain(), "/memo/attachments"))
                .append("/")
                .append(attachmentNo);
        WebService.delete(urlBuilder.toString(), networkListener);
    }

    /**
     * The caller's array of attachment numbers is put into the body as it is.
     */
    public void deleteAttachments(final JSONArray nos, SolvemexNetworkListener mListener) {
        JSONObject data = new JSONObject();
        try {
            data.put("nos", nos);
        } catch (Exception e) {
        }

        WebService.postJson(WebService.getMemoApiUrl(account.getDomain(), "/memo/attachments/bulk-delete"), data, mListener);
    }

    /**
     * Both download methods share requestAttachments and differ only in the execute type passed to
     * WebService: Stream here, Normal below.
     */
    public void downloadAttachmentStream(long memoNo, long attachmentNo, SolvemexNetworkListener mListener) {
        requestAttachments(memoNo, attachmentNo, WebService.NetworkExecuteType.Stream, mListener);
    }

    public void downloadAttachment(long memoNo, long attachmentNo, SolvemexNetworkListener mListener) {
        requestAttachments(memoNo, attachmentNo, WebService.NetworkExecuteType.Normal, mListener);
    }

    /**
     * Builds the same URL shape as uploadAttachment: a positive attachmentNo addresses one
     * attachment, otherwise the memo's whole attachment collection.
     */
    private void requestAttachments(long memoNo, long attachmentNo, WebService.NetworkExecuteType networkExecuteType, SolvemexNetworkListener mListener) {
        StringBuilder urlBuilder = new StringBuilder(WebService.getMemoApiUrl(account.getDomain(), "/memo"));
        urlBuilder.append("/").append(memoNo).append("/attachments");
        if (attachmentNo > 0) {
            urlBuilder.append("/").append(attachmentNo);
        }

        WebService.requestStream(context, urlBuilder.toString(), networkExecuteType, mListener);
    }

    /**
     * The streams and their multipart header texts are passed unchanged; this method neither opens
     * nor closes the streams.
     */
    public void uploadAttachments(ArrayList<InputStream> fileStreams, ArrayList<String> headers, SolvemexNetworkListener mListener) {
        String urlString = WebService.getMemoApiUrl(account.getDomain(), "/memo/attachments");
        WebService.postMultipart(urlString, fileStreams, headers, mListener);
    }

    /**
     * Reads from the domain's security-settings URL.
     */
    public void getMemoInfo(SolvemexNetworkListener networkListener) {
        WebService.get(WebService.getSecuritySettingsUrl(account.getDomain()), networkListener);
    }

    /**
     * Sends a form body such as "uid=d1&domain=a.example&treeinfo_key=t9" to the messenger's
     * "org_list" endpoint, whose URL does not depend on the account domain. None of the values is
     * URL-encoded.
     */
    public void getOrgList(int oldInfoKey,SolvemexNetworkListener networkListener) {
        StringBuilder body_str = new StringBuilder();
        body_str.append("uid=");
        body_str.append(account.getDeviceId());

        String domain = account.getDomain();
        // An unset or empty domain falls back to a fixed default, so the "domain" field is never
        // empty.
        if (domain == null || domain.length() < 1) {
            domain = "company.example";
        }
        body_str.append("&domain=");
        body_str.append(domain);

        // The stored tree key is sent only when it is non-empty and oldInfoKey is positive, so
        // passing 0 requests the list without it; for example key "t9" with oldInfoKey 1 adds
        // "&treeinfo_key=t9", with oldInfoKey 0 it does not.
        if (account.getTreeInfoKey().length() > 0 && oldInfoKey > 0) {
            body_str.append("&treeinfo_key=");
            body_str.append(account.getTreeInfoKey());
        }

        // The user-info key is added whenever one is stored, independent of oldInfoKey.
        if (account.getUserInfoKey().length() > 0) {
            body_str.append("&userinfo_key=");
            body_str.append(account.getUserInfoKey());
        }

        WebService.postForm(WebService.getMessengerUrl("org_list"), body_str.toString(), networkListener);
    }

    /**
     * Logs in with a JSON body of credentials and device details. It uses the Context passed here,
     * not the stored one, for the device UUID and version code. A JSONException is printed and the
     * request is still sent.
     */
    public void login(Context context, String id, String password, SolvemexNetworkListener networkListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", id);
            jsonObject.put("passwd", password);
            jsonObject.put("uniqueid", Utility.getDeviceUuid(context));
            jsonObject.put("applicationid", "2");
            jsonObject.put("devicetype", "android");
            jsonObject.put("appversion", SolvemexApp.getVersionCode(context));
            jsonObject.put("lang", account.getDeviceLocale());
            jsonObject.put("deviceversion", Build.VERSION.RELEASE);
            // "deviceid" is included only once the account holds one, so a first login sends no
            // device id.
            if (account.getDeviceId() != null)
                jsonObject.put("deviceid", account.getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 사용자 ID의 '@' 뒤 부분을 도메인으로 사용
        String domain = id;
        int position = domain.indexOf('@');
        if (position > -1)
            domain = domain.substring(position+1);

        WebService.postJson(WebService.getMsgrpcUrl(domain, "/auth/v2/Login"), jsonObject, networkListener);
    }

    /**
     * Unregisters this device from push and, on success, clears local sign-in data. The progress
     * dialog, when shown, is dismissed in both callbacks before the caller's listener runs. On
     * error only the dialog is dismissed and the error forwarded; the account, store, cache and
     * socket are left as they were.
     */
    public void unregisterPush(final Activity activity, boolean isShow, final WebSocketController controller, SolvemexNetworkListener networkListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userSeq", String.valueOf(account.getUserSeq()));
            jsonObject.put("deviceid", account.getDeviceId());
            jsonObject.put("applicationid", "2");
            jsonObject.put("lang", account.getDeviceLocale());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Declared final so both anonymous callbacks can capture it; it stays null when isShow is
        // false, which is why each callback checks it before dismissing.
        final ProgressDialog pd;
        if (isShow) {
            pd = new ProgressDialog(activity, android.R.style.Theme_DeviceDefault_Dialog);
            pd.setMessage(activity.getString(R.string.wating_a_moment_please));
            pd.setIndeterminate(true);
            // Not cancelable, so the user cannot close the dialog while the request is pending;
            // only the callbacks dismiss it.
            pd.setCancelable(false);
            pd.show();
        } else pd = null;
        WebService.postJson(WebService.getMsgrpcUrl(account.getDomain(), "/pns/v2/Unregister"), jsonObject, new SolvemexNetworkListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (pd != null) pd.dismiss();

                networkListener.onError(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(String response) {
                if (pd != null) pd.dismiss();

                // 이전 계정 정보 삭제
                Account account = Account.getInstance(activity);
                if (account.getId() != null) {
                    account.reset(activity);
                    LocalStore.getInstance(activity).destroy();
                }

                // cache file 삭제
                File pathfd;
                // Only one cache directory is cleared: the external one when external storage is
                // mounted, otherwise the internal one.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    pathfd = activity.getExternalCacheDir();
                } else {
                    pathfd = activity.getCacheDir();
                }

                if (pathfd.exists() && pathfd.isDirectory()) Utility.deleteRecursively(pathfd);

                // The socket is disconnected only after local data and cache are cleared, and the
                // caller's onSuccess runs last, so it sees the cleaned state.
                controller.disconnect();
                networkListener.onSuccess(response);
            }
        });
    }

    /**
     * The office number is formatted into the path, for example "15" gives
     * "/api/v2/offices/15/dashboard" on the domain's video-conference API host.
     */
    public void getDashboard(SolvemexNetworkListener networkListener) {
        WebService.get(WebService.getVcApiUrl(account.getDomain(), String.format("/api/v2/offices/%s/dashboard", account.getBasicInfoNo())), networkListener);
    }

    /**
     * Posts with a null body; the endpoint takes no parameters.
     */
    public void getEmojiCategories(SolvemexNetworkListener networkListener) {
        WebService.postJson(WebService.getMsgrpcUrl(account.getDomain(), "/emoji/CategoryList"), null, networkListener);
    }

    /**
     * Unlike unregisterPush, the identifiers and app version come from the parameters, and only
     * the locale is read from the account. A null device token is sent as an empty string, and all
     * push options are sent as "enabled" with an empty sound name.
     */
    public void registerPush(String userSeq, String uniqueid, String deviceid, String devicetoken, String appversion, SolvemexNetworkListener networkListener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userSeq", userSeq);
            jsonObject.put("deviceid", deviceid);
            jsonObject.put("uniqueid", uniqueid);
            jsonObject.put("applicationid", "2");
            jsonObject.put("devicetype", "android");
            jsonObject.put("appversion", appversion);
            jsonObject.put("devicetoken", devicetoken != null ? devicetoken : "");
            jsonObject.put("devicemodel", Utility.getDeviceName());
            jsonObject.put("deviceversion", Build.VERSION.RELEASE);
            jsonObject.put("pushpreview", "enabled");
            jsonObject.put("pushbadge", "enabled");
            jsonObject.put("pushalert", "enabled");
            jsonObject.put("pushsound", "enabled");
            jsonObject.put("soundname", "");
            jsonObject.put("lang", account.getDeviceLocale());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebService.postJson(WebService.getMsgrpcUrl(account.getDomain(), "/pns/v2/Register"), jsonObject, networkListener);
    }

    /**
     * Uploads the content behind a URI as the profile image, but only when its display name has an
     * image extension. A null URI, a name without such an extension, or any exception returns
     * without a request and without calling the listener.
     */
    public void uploadFromUri(Context context, Uri uri, SolvemexNetworkListener mListener) {
        if (uri == null) {
            return;
        }

        Cursor cursor = null;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The display name comes from the first row of the content provider's metadata for
                // the URI.
                String fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                // The match ignores case and needs at least one character before the extension, so
                // "Photo.JPG" matches, while ".png" alone and "a.png.txt" do not.
                if (fileName.matches("(?i).+(\\.jpg$|\\.jpeg$|\\.png$|\\.gif$|\\.bmp$)")) {
                    uploadProfileImage(fileName, is, mListener);
                    is = null;
                }
            }
        } catch (Exception e) {
            // do nothing
        } finally {
            // The cursor is closed here, and the opened stream too unless it was handed to
            // uploadProfileImage.
            if (cursor != null) cursor.close();
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Uploads a local file as the profile image, taking its name from the last '/' segment. For
     * example "/sdcard/p.png" splits into "", "sdcard", "p.png" and is sent as "p.png", whereas
     * "p.png" with no slash gives one segment and returns without a request. No extension check is
     * made here.
     */
    public void uploadFile(String targetPath, SolvemexNetworkListener mListener) {
        String[] targets = targetPath.split("/");
        if (targets.length < 2) {
            return;
        }

        InputStream inputStream = null;
        try {
            // If the file cannot be opened, the stream stays null and uploadProfileImage returns
            // without a request or a callback.
            inputStream = new FileInputStream(targetPath);
        } catch (Exception e) {

        }

        // The opened stream is handed to uploadProfileImage and not closed here.
        uploadProfileImage(targets[targets.length - 1], inputStream, mListener);
    }

    /**
     * Builds the multipart header text for a profile upload: fields "uid" and "domain", then the
     * "profile" part's header with the file name. It ends with an empty line so that the stream's
     * bytes follow as that part's content. A null stream returns without a request.
     */
    private void uploadProfileImage(String fileName, InputStream is, SolvemexNetworkListener mListener) {
        if (is == null) {
            return;
        }

        StringBuffer bufferData = new StringBuffer("--^******^\r\n")
                .append("Content-Disposition: form-data; name=\"uid\"\r\n\r\n" + account.getDeviceId() + "\r\n")
                .append("--^******^\r\n")
                .append("Content-Disposition: form-data; name=\"domain\"\r\n\r\n" + account.getDomain() + "\r\n")
                .append("--^******^\r\n")
                .append("Content-Disposition: form-data; name=\"profile\";filename=\"" + fileName + "\"\r\n")
                .append("\r\n");

        // The upload goes to the messenger's "profile_update" endpoint, whose URL does not depend
        // on the account domain.
        String urlString = WebService.getMessengerUrl("profile_update");
        String headers = bufferData.toString();

        // Exactly one stream and one header text are passed, so the header built here applies to
        // this stream.
        WebService.postMultipart(urlString, Collections.singletonList(is), Collections.singletonList(headers), mListener);
    }

    /**
     * 프로필 이미지 업데이트 기본 이미지로..
     */
    public void resetProfile(SolvemexNetworkListener networkListener) {
        // The device id and domain go into the form body without URL encoding.
        String uid = account.getDeviceId();
        String domain = account.getDomain();

        String urlString = WebService.getMessengerUrl("profile_reset");
        String body = "uid=" + uid + "&domain=" + domain;

        WebService.postForm(urlString, body, networkListener);
    }

    public void changePassword(String username, String password, SolvemexNetworkListener networkListener) {
        // The password is URL-encoded, falling back to the raw value if encoding throws; the user
        // name is not encoded.
        String encodedPassword = password;
        try {
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String body = "userId=" + username + "&password=" + encodedPassword + "&type=MA";
        String[] usernames = username.split("@");
        String consultant = usernames.length > 1 ? usernames[1] : "";
        String urlString = String.format(WebService.getOfficeUrl(account.getDomain(), "/common/change_password/messenger"), consultant);
        WebService.postForm(urlString, body, networkListener);
    }

    /**
     * 대화방 내 메시지 검색
     */
    public void searchRoomMessages(String searchWord, long roomSeq, long MsgSeq, long firstMsgSeq, boolean isFile, SolvemexNetworkListener networkListener) {
        // Optional fields are left out instead of being sent empty: the search word only when
        // non-empty, and msgSeq or firstMsgSeq only when non-zero, so 0 means not set. With
        // isFile, fixed attachment and file type codes are added. For example msgSeq 0 and
        // firstMsgSeq 90 send only "firstMsgSeq":90.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomSeq", roomSeq);
            jsonObject.put("userSeq", account.getUserSeq());
            if (searchWord != null && searchWord.length() > 0)
                jsonObject.put("message", searchWord);
            jsonObject.put("deviceid", account.getDeviceId());
            if (MsgSeq != 0) jsonObject.put("msgSeq", MsgSeq);
            if (firstMsgSeq != 0) jsonObject.put("firstMsgSeq", firstMsgSeq);

            if (isFile) {
                jsonObject.put("attachType", "F");
                jsonObject.put("fileType", "I");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebService.postParams(WebService.getMsgrpcUrl(account.getDomain(), "/message/msgrpc/Search"), jsonObject, false, networkListener);
    }

    /**
     * 전체 메시지 검색
     */
    public void searchMessages(String searchWord, SolvemexNetworkListener networkListener) {
        // Uses the same search endpoint as searchRoomMessages but sends no room number, and puts
        // the search word without checking it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userSeq", account.getUserSeq());
            jsonObject.put("message", searchWord);
            jsonObject.put("deviceid", account.getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebService.postParams(WebService.getMsgrpcUrl(account.getDomain(), "/message/msgrpc/Search"), jsonObject, false, networkListener);
    }

    /**
     * 기기 목록 조회
     */
    public void getDeviceList(SolvemexNetworkListener networkListener) {
        // Identifies the requester by user sequence and device id only.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userSeq", account.getUserSeq());
            jsonObject.put("deviceid", account.getDeviceId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebService.postParams(WebService.getMsgrpcUrl(account.getDomain(), "/message/msgrpc/DeviceList"), jsonObject, false, networkListener);
    }
    /**
     * 즐겨찾기 목록
     */
    public void getFavorites(SolvemexNetworkListener networkListener) {
        // Sends the office number and user sequence as an unencoded form body, for example
        // "basic_info_no=15&userSeq=100".
        String basic_info_no = account.getBasicInfoNo();
        long userSeq = account.getUserSeq();

        String body_str = "basic_info_no=" + basic_info_no + "&userSeq=" + userSeq;
        String urlString = WebService.getMsgrpcUrl(account.getDomain(), "/favorites/v2/List");
        WebService.postForm(urlString, body_str, networkListener);
    }

    /**
     * 사용자 정보 조회
     */
    public void getUserDetail(long userSeq, String domain, SolvemexNetworkListener networkListener) {
        // Wraps the arguments in a {"method":"UserDetail","params":{...}} envelope. The requester
        // is the account's own user sequence and device id, the target is userSeq, and domain goes
        // only into the body: the endpoint is a fixed absolute URL, not one derived from the
        // account domain.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("userSeq", account.getUserSeq());
            params.put("deviceId", account.getDeviceId());
            params.put("targetUserSeq", userSeq);
            params.put("domain", domain);

            jsonObject.put("method", "UserDetail");
            jsonObject.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebService.postParams("https://messenger.company.example/api/contact/UserDetail", jsonObject, true, networkListener);
    }

    /**
     * 같은 도메인 내 사용자 정보 조회
     */
    public void getCurrentDomainUserDetail(long userSeq, SolvemexNetworkListener networkListener) {
        // The target user is looked up in the account's own domain.
        getUserDetail(userSeq, account.getDomain(), networkListener);
    }

    /**
     * 화상 미팅 생성
     */
    public void createFaceChat(long roomSeq, String chatname, String duration, SolvemexNetworkListener networkListener) {
        // The office number, room, user and duration are appended raw. The meeting name is
        // URL-encoded, so "Team A" becomes "name=Team+A". If encoding throws, the "name" field is
        // left out entirely.
        StringBuilder sb = new StringBuilder();
        sb.append("basic_info_no=").append(account.getBasicInfoNo())
                .append("&roomSeq=").append(roomSeq)
                .append("&userSeq=").append(account.getUserSeq())
                .append("&duration=").append(duration);
        try {
            sb.append("&").append("name").append("=").append(URLEncoder.encode(chatname, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebService.postForm(WebService.getMsgrpcUrl(account.getDomain(), "/facechat/v2/create"), sb.toString(), networkListener);
    }

    /**
     * 화상 미팅 참여
     */
    public void joinRoom(long roomId, String password, SolvemexNetworkListener networkListener) {
        StringBuilder sb = new StringBuilder();
        // The account name and password are URL-encoded. If encoding the name fails, the body
        // starts with "&password=".
        try {
            sb.append("name").append("=").append(URLEncoder.encode(account.getName(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the raw password when URL encoding throws.
        String encodedPassword = password;
        try {
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        sb.append("&password=").append(encodedPassword);

        // The room id fills the %d placeholder, so room 305 gives "/api/v2/rooms/305/join" on the
        // domain's video-conference API host.
        WebService.postForm(WebService.getVcApiUrl(account.getDomain(), String.format("/api/v2/rooms/%d/join", roomId)), sb.toString(), networkListener);
    }

    /**
     * OTP 코드 확인
     */
    public void verifyOtp(Context context, String username, String otp, SolvemexNetworkListener networkListener) {
        // Mirrors login's device fields and adds the OTP code and the account's user sequence. It
        // uses the Context passed here for the UUID and version code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", username);
            jsonObject.put("otpcode", otp);
            jsonObject.put("deviceversion", Build.VERSION.RELEASE);

            // The validation key is sent only when the account holds one.
            if (account.getValidationKey() != null) {
                jsonObject.put("validationKey", account.getValidationKey());
            }
            jsonObject.put("userSeq", account.getUserSeq());
            jsonObject.put("uniqueid", Utility.getDeviceUuid(context));
            jsonObject.put("applicationid", "2");
            jsonObject.put("devicetype", "android");
            jsonObject.put("appversion", SolvemexApp.getVersionCode(context));
            jsonObject.put("lang", account.getDeviceLocale());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 사용자 ID의 '@' 뒤 부분을 도메인으로 사용
        String domain = username;
        int position = domain.indexOf('@');
        if (position > -1)
            domain = domain.substring(position + 1);

        WebService.postJson(WebService.getMsgrpcUrl(domain, "/auth/v2/VerifyOTP"), jsonObject, networkListener);
    }

    /**
     * Runs a two-step handshake. First it POSTs the device id, user number, office redirect URI
     * and an S256 code challenge to get an authorization code. Then it exchanges that code plus a
     * code verifier for a session. Under S256 the exchange verifies only if the challenge is the
     * SHA-256 digest of the verifier. Every failure that reaches a listener ends in onNoSession.
     */
    public void createWebSession(CreateWebSessionListener sessionListener) {
        // Without a device id no request is made and the caller is told at once that there is no
        // session.
        if (account.getDeviceId() == null || account.getDeviceId().isEmpty()) {
            sessionListener.onNoSession();
            return;
        }
        // Wraps the caller's listener so both steps report through one object, with
        // verifyAuthorizationCode receiving it in place of the public listener.
        AuthorizationListener authorizationListener = new AuthorizationListener() {
            @Override
            public void onNoSession() {
                sessionListener.onNoSession();
            }
            @Override
            public void onSessionCreated(String sessionId) {
                sessionListener.onSessionCreated(sessionId);
            }
        };

        JSONObject params = new JSONObject();
        try {
            params.put("grant_type", "device_id");
            params.put("device_id", account.getDeviceId());
            params.put("user_no", account.getUserSeq());
            params.put("office_redirect_uri", WebService.getDocsUrl(account.getDomain()));
            params.put("code_challenge", SolvemexApp.getTokenDigest());
            params.put("code_challenge_method", "S256");
        } catch (JSONException e) {
            return;
        }
        WebService.postJson(WebService.getAuthApiUrl(account.getDomain(), "/oauth/authorization/office-session-authorization"), params, new SolvemexNetworkListener() {
            @Override
            public HashMap<String, String> createHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                WebService.addAuthHeaders(context, headers);
                return headers;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                authorizationListener.onNoSession();
            }

            @Override
            public void onSuccess(String response) {
                // The response text is parsed as a URL carrying the code as a query parameter;
                // when it is absent the handshake stops with onNoSession.
                String code = getQueryParam(response, "office_web_session_authorization_code");
                if (code == null) {
                    authorizationListener.onNoSession();
                    return;
                }
                // The verify request is sent only from this success callback, so the two steps
                // always run in order.
                verifyAuthorizationCode(code, authorizationListener);
            }
        });
    }

    private void verifyAuthorizationCode(String code, AuthorizationListener sessionListener) {
        JSONObject params = new JSONObject();
        try {
            params.put("office_web_session_authorization_code", code);
            // The verifier sent here pairs with the challenge sent in the first step.
            params.put("code_verifier", SolvemexApp.getRandomToken());
        } catch (JSONException e) {
            return;
        }

        WebService.postJson(WebService.getAuthApiUrl(account.getDomain(), "/oauth/authorization/office-session-authorization/verify"), params, new SolvemexNetworkListener() {
            @Override
            public HashMap<String, String> createHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                WebService.addAuthHeaders(context, headers);
                return headers;
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                sessionListener.onNoSession();
            }

            @Override
            public void onSuccess(String response) {
                // Unlike the first step, a missing value is not checked here: onSessionCreated
                // receives null when the parameter is absent.
                String sessionId = getQueryParam(response, "office_session");
                sessionListener.onSessionCreated(sessionId);
            }
        });
    }

    /**
     * Returns the value for key from the query part of url, but only when url starts with the
     * fixed scheme prefix; otherwise it returns null. For example
     * "<prefix>://x?a=1&office_session=abc" with key "office_session" gives "abc". A url without
     * '?', or with nothing after it, or a key present with an empty value, throws
     * IndexOutOfBoundsException, which is caught so the result is null.
     */
    private String getQueryParam(String url, String key) {
        try {
            if (url != null && url.startsWith("hiworksapp")) {
                String query = url.split("\\?")[1];
                for (String param : query.split("&")) {
                    if (param.startsWith(key + "="))
                        return param.split("=")[1];
                }
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return null;
    }

    /**
     * Public callback for createWebSession. Exactly one method is called per handshake that
     * reaches a listener, and onSessionCreated receives the session value parsed from the verify
     * response.
     */
    public interface CreateWebSessionListener {
        void onNoSession();
        void onSessionCreated(String code);
    }

    /**
     * Adds no methods; it only types the internal listener passed between the handshake steps.
     */
    interface AuthorizationListener extends CreateWebSessionListener {
    }
}
