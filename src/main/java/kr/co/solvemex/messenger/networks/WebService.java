/*
 * Static HTTP client for the messenger. The public helpers build per-service URLs and header maps,
 * then hand each request to a NetworkConnectedTask running on AsyncTask's thread pool. The task
 * opens an HttpURLConnection, with the host possibly swapped by applyServerHost, and writes a
 * multipart or text body. It then reads a text response, saves a download to the cache or
 * Downloads, or buffers a binary stream. Its NetworkConnectedResult becomes
 * SolvemexNetworkListener callbacks on the main thread, while progress callbacks fire on the
 * worker thread.
 */
package kr.co.solvemex.messenger.networks;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.utils.AESForNodejs;

import org.json.JSONObject;

public class WebService {
    public enum SERVICE_MODE {
        DEBUG,
        STAGE,
        RELEASE
    }

    /**
     * Callback contract for every request. When a listener is set, onPostExecute on the main
     * thread calls either onSuccess or onError, calling onData first when a successful result
     * carries a payload. onProgress is called from the worker thread during multipart uploads and
     * Downloads saves.
     */
    public static abstract class SolvemexNetworkListener {
        public abstract void onSuccess(String response);
        public abstract void onError(int code, String message);
        public void onData(Object payload) {
        }
        public void onProgress(long progress, long max, int filesIndex) {
        }

        /**
         * Every helper starts from this map and adds its own entries, so an override can supply
         * extra headers. Helper-set keys such as Content-Type or Accept replace any same-named
         * entries, and the default returns a fresh empty map per request.
         */
        public HashMap<String, String> createHeaders() {
            HashMap<String, String> map = new HashMap<>();
            return map;
        }
    }

    /**
     * Selects how the task consumes the response: Normal reads text through buildResult, Download
     * writes a file, and Stream buffers the bytes in memory.
     */
    public enum NetworkExecuteType {
        Normal,
        Download,
        Stream
    }

    /**
     * A null json sends no body, because the task writes a text body only when it is non-null.
     */
    public static void postJson(String url, JSONObject json, final SolvemexNetworkListener callback) {
        String body = json != null ? json.toString() : null;
        executeRequest(url, "POST", "application/json", body, callback);
    }

    public static void postForm(String url, String body, final SolvemexNetworkListener callback) {
        executeRequest(url, "POST", "application/x-www-form-urlencoded;charset=utf-8", body, callback);
    }

    /**
     * The body is the literal text "params=" followed by the JSON, not URL-encoded, whichever
     * content type is chosen.
     */
    public static void postParams(String url, JSONObject json, boolean isJsonType, final SolvemexNetworkListener callback) {
        String contentType = isJsonType ? "application/json" : "application/x-www-form-urlencoded;charset=utf-8";
        executeRequest(url, "POST", contentType, "params=" + json.toString(), callback);
    }

    /**
     * Server setting: when the Java system property "server_host" holds a scheme, host and port
     * (e.g. "http://127.0.0.1:8080"), every request goes there instead of the coded host; unset,
     * the coded hosts stay. The socket URL reads "socket_host" the same way (e.g.
     * "ws://127.0.0.1:6004").
     */
    public static String applyServerHost(String url) {
        return applyServerHost(url, "server_host");
    }

    public static String applyServerHost(String url, String key) {
        String host = System.getProperty(key, "");
        return host.isEmpty() || url == null ? url : url.replaceFirst("^[A-Za-z]+://[^/]+", host);
    }

    private static String getDomainPrefix(String domain) {
        return "vendor.example".equals(domain) ? "vendor" : "";
    }

    /**
     * Downloads a chat attachment from the transfer endpoint. The content header carries the
     * encrypted string socketId|userSeq|chatSeq|fileSeq|fileId|N. The empty sub-directory routes
     * the task to saveToDownloads under saveFileName.
     */
    public static void downloadFile(Context context, Account account, long chatSeq, long fileSeq, String fileId, String saveFileName, final SolvemexNetworkListener callback) {
        HashMap<String, String> headers = callback.createHeaders();
        headers.put("Connection", "Keep-Alive");
        String encript = String.format("%s|%d|%d|%d|%s|%s", account.getSocketId(), account.getUserSeq(), chatSeq, fileSeq, fileId, "N");
        try {
            headers.put("content", AESForNodejs.encrypt(context, encript));
        } catch (Exception e) {
        }
        new NetworkConnectedTask(context, WebService.getMsgrpcUrl(account.getDomain(),"/transfer/v2/download"), headers, saveFileName, "", callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reuses the download endpoint with 0 for both sequence numbers and
     * /workhub/emoji/<type>/<name> in the fileId slot. A non-empty emojiType as sub-directory
     * makes the task write cache/<emojiType>/<emojiName> through writeToCache.
     */
    public static void downloadEmoji(Context context, Account account, String emojiName, String emojiType, final SolvemexNetworkListener callback) {
        HashMap<String, String> headers = callback.createHeaders();
        headers.put("Connection", "Keep-Alive");
        String emojiFile = "/workhub/emoji/" + emojiType + "/" + emojiName;
        String encript = String.format("%s|%d|%d|%d|%s|%s", account.getSocketId(), account.getUserSeq(), 0, 0, emojiFile, "N");
        try {
            headers.put("content", AESForNodejs.encrypt(context, encript));
        } catch (Exception e) {
        }
        new NetworkConnectedTask(context, WebService.getMsgrpcUrl(account.getDomain(),"/transfer/v2/download"), headers, emojiName, emojiType, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs a Download-mode task with an empty sub-directory. Routing checks the url as given, not
     * after applyServerHost. A transfer-download or memo-api URL is saved to Downloads under
     * cacheName, and any other URL ends as a -1 "fail" result.
     */
    public static void requestWithAccept(Context context, String accept, String url, String cacheName, final SolvemexNetworkListener callback) {
        HashMap<String, String> headers = callback.createHeaders();
        headers.put("Accept", accept);
        headers.put("User-Agent", "MSIE");
        new NetworkConnectedTask(context, url, headers, cacheName, "", callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs the task in the given mode with an octet-stream Accept header. With Stream the whole
     * body arrives as a byte[] through onData; with Normal it arrives as text in onSuccess.
     */
    public static void requestStream(Context context, String url, NetworkExecuteType type, final SolvemexNetworkListener callback) {
        HashMap<String, String> headers = callback.createHeaders();
        String accept = "application/octet-stream";
        headers.put("Accept", accept);
        headers.put("User-Agent", "MSIE");
        new NetworkConnectedTask(context, url, headers, type, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The empty domain gives an empty prefix, so this always points at the non-vendor msgrpc host,
     * then appends a fixed query string.
     */
    public static String getVersionUrl() {
        String url = "/pns/v2/Version";
        String parms = "?devicetype=android"
                + "&servicetype=asp"
                + "&application_uid="+"2";
        url = getMsgrpcUrl("", url);
        url += parms;
        return url;
    }

    public static String getAuthApiUrl(String domain, String path) {
        return String.format("https://auth-api.%soffice.workhub.example", getDomainPrefix(domain)) + path;
    }

    /**
     * Adds a Device authorization header from the stored account's device id. X-Office-No is added
     * only when the account has a basic-info number.
     */
    public static void addAuthHeaders(Context context, HashMap headers) {
        Account account = Account.getInstance(context);
        headers.put("Authorization", String.format("Device %s", account.getDeviceId()));
        if (account.getBasicInfoNo() != null) {
            headers.put("X-Office-No", account.getBasicInfoNo());
        }
    }

    /**
     * All hr-timecheck paths go under /v4; for example, getUseWorkUrl(domain) ends in
     * /v4/use-work.
     */
    private static String getHrTimecheckUrl(String domain, String path) {
        String v4 = "/v4";
        return String.format("https://hr-timecheck-api.%soffice.workhub.example", getDomainPrefix(domain)) + v4 + path;
    }

    public static String getMemoApiUrl(String domain, String path) {
        return String.format("https://memo-api.%soffice.workhub.example", getDomainPrefix(domain)) + path;
    }

    public static String getMessengerUrl(String path) {
        return String.format("%s%s", "https://messenger.workhub.example/app/main/", path);
    }

    public static String getSecuritySettingsUrl(String domain) {
        return String.format("https://office-security-api.%soffice.workhub.example/", getDomainPrefix(domain)) + "mobile-security/settings";
    }

    /**
     * Unlike getDomainPrefix, the vendor branch here matches any domain that contains
     * "vendor.example", not only an exact match.
     */
    public static String getOfficeUrl(String domain, String path) {
        StringBuilder url = new StringBuilder();
        if (domain != null && domain.contains("vendor.example")) {
            url.append("https://vendoroffice.workhub.example/vendor.example");
        } else{
            url.append("https://office.workhub.example/%s");
        }

        url.append(path);
        return url.toString();
    }

    public static String getDocsUrl(String domain) {
        return String.format("https://docs.%soffice.workhub.example", getDomainPrefix(domain));
    }

    public static String getMsgrpcUrl(String domain, String path) {
        return String.format("https://msgrpc-api.%soffice.workhub.example", getDomainPrefix(domain)) + path;
    }

    public static String getUseWorkUrl(String domain) {
        String useWork = "/use-work";
        return getHrTimecheckUrl(domain, useWork);
    }

    /**
     * userSeq is formatted into the path before the /v4 prefix is added, so "42" gives
     * .../v4/messenger/work-statuses/user/42.
     */
    public static String getWorkStatusUrl(String domain, String userSeq) {
        String workStatus = "/messenger/work-statuses/user/%s";
        return getHrTimecheckUrl(domain, String.format(workStatus, userSeq));
    }

    /**
     * The vendor choice is an exact domain match, as in getDomainPrefix, but it picks a separate
     * host instead of a prefix.
     */
    public static String getVcApiUrl(String domain, String action) {
        if ("vendor.example".equals(domain)) {
            return String.format("%s%s", "https://vendor-vc-api.workhub.example", action);
        } else {
            return String.format("%s%s", "https://vc-api.workhub.example", action);
        }
    }

    /**
     * Shared path for JSON, form, GET, DELETE and PATCH calls. The listener's headers get this
     * Content-Type, replacing any value the listener supplied, and a Normal-mode task then returns
     * the response text.
     */
    private static void executeRequest(String url, String method, String contentType, String body, SolvemexNetworkListener callback) {
        HashMap<String, String> headers = callback.createHeaders();
        headers.put("Content-Type", contentType);

        headers.put("ACCESS-TOKEN", "");
        headers.put("REQUEST_TOKEN", "");

        new NetworkConnectedTask(url, method, headers, body, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void delete(String url, final SolvemexNetworkListener callback) {
        executeRequest(url, "DELETE", "application/json", null, callback);
    }

    public static void get(String url, final SolvemexNetworkListener callback) {
        executeRequest(url, "GET", "application/json", null, callback);
    }

    /**
     * Each stream is written right after the bytes of the name at the same index, so inputNames
     * needs an entry for every stream. The task closes each stream after writing it, and its
     * closing delimiter uses the boundary declared in this Content-Type.
     */
    public static void postMultipart(String url, List<InputStream> inputStreams, List<String> inputNames, final SolvemexNetworkListener callback) {
        HashMap<String, String> headers = callback.createHeaders();
        headers.put("Content-Type","multipart/form-data;boundary=^******^");
        new NetworkConnectedTask(
                url,
                headers,
                inputStreams,
                inputNames,
                callback
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the encrypted content header from seven pipe-separated fields ending in N|N, one more
     * field than downloadFile. It runs the task in the given mode rather than Download, so nothing
     * is written to disk.
     */
    private static void downloadChatFile(final ChatActivity context, Account account, long chatSeq, long fileSeq, String fileId, NetworkExecuteType type, final SolvemexNetworkListener callback) {
        HashMap<String, String> headers = callback.createHeaders();
        headers.put("Connection", "Keep-Alive");
        String encripted = account.getSocketId() + "|" +
                account.getUserSeq() + "|" +
                chatSeq + "|" +
                fileSeq + "|" +
                fileId + "|" +
                "N|N";

        try {
            headers.put("content", AESForNodejs.encrypt(context, encripted));
        } catch (Exception e) {
        }

        new NetworkConnectedTask(
                context,
                getMsgrpcUrl(account.getDomain(),"/transfer/v2/download"),
                headers,
                type,
                callback
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stream mode delivers the whole file as a byte[] through onData.
     */
    public static void downloadChatStream(final ChatActivity context, Account account, long chatSeq, long fileSeq, String fileId, final SolvemexNetworkListener callback) {
        downloadChatFile(context, account, chatSeq, fileSeq, fileId, NetworkExecuteType.Stream, callback);
    }

    /**
     * Normal mode delivers the response body as text to onSuccess.
     */
    public static void downloadChatNormal(final ChatActivity context, Account account, long chatSeq, long fileSeq, String fileId, final SolvemexNetworkListener callback) {
        downloadChatFile(context, account, chatSeq, fileSeq, fileId, NetworkExecuteType.Normal, callback);
    }

    /**
     * json must not be null, since its text is the request body.
     */
    public static void patch(String url, JSONObject json, final SolvemexNetworkListener callback) {
        executeRequest(url, "PATCH", "application/json", json.toString(), callback);
    }

    /**
     * Outcome passed from doInBackground to onPostExecute. code is 0 for success, -1 for a local
     * failure, or otherwise the HTTP status. message holds the response text, redirect location or
     * error text, and payload is an optional File, Uri or byte[] for onData.
     */
    private static class NetworkConnectedResult {
        int code;
        String message;
        Object payload;

        NetworkConnectedResult(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Handles one request per instance, and the constructor picks the mode. It can be a text-body
     * request (Normal), a file download (Download, always GET), a multipart POST upload, or a GET
     * in a caller-chosen mode. Fields a constructor leaves unset stay null, and doInBackground
     * reads that to decide which body, if any, to write.
     */
    private static class NetworkConnectedTask extends AsyncTask<Void, Void, NetworkConnectedResult> {
        private String url;
        private String method;
        private HashMap<String, String> headers;
        private SolvemexNetworkListener listener;

        private String body;
        private List<InputStream> inputStreams;
        private List<String> inputNames;

        private Context context;
        private String fileName;
        private String subDirectory;
        private NetworkExecuteType executeType = NetworkExecuteType.Normal;

        public NetworkConnectedTask(String url, String method, HashMap<String, String> headers, String body, SolvemexNetworkListener callback) {
            this.url = url;
            this.method = method;
            this.headers = headers;
            this.body = body;
            listener = callback;
        }

        public NetworkConnectedTask(Context context, String url, HashMap<String, String> headers, String fileName, String subDirectory, SolvemexNetworkListener callback) {
            this.url = url;
            this.method = "GET";
            this.headers = headers;
            this.listener = callback;
            this.context = context;
            this.fileName = fileName;
            this.subDirectory = subDirectory;
            this.executeType = NetworkExecuteType.Download;
        }

        public NetworkConnectedTask(String url, HashMap<String, String> headers, List<InputStream> inputStreams, List<String> inputNames, SolvemexNetworkListener callback) {
            this.url = url;
            this.headers = headers;
            this.method = "POST";
            this.listener = callback;
            this.inputStreams = inputStreams;
            this.inputNames = inputNames;
        }

        public NetworkConnectedTask(Context context, String url, HashMap<String, String> headers, NetworkExecuteType type, SolvemexNetworkListener callback) {
            this.url = url;
            this.method = "GET";
            this.headers = headers;
            this.listener = callback;
            this.context = context;
            this.executeType = type;
        }

        /**
         * Saves the body under <cache>/<subDirectory>/<fileName>. It uses the external cache when
         * external storage is mounted and the internal cache otherwise. The path check rejects
         * names that resolve outside the cache root.
         */
        private NetworkConnectedResult writeToCache(HttpURLConnection conn) throws IOException {
            Context context = this.context;
            String subDirectory = this.subDirectory;
            String cachePath;

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) cachePath = context.getExternalCacheDir().getAbsolutePath();
            else cachePath = context.getCacheDir().getAbsolutePath();

            File directory = new File(String.format("%s/%s", cachePath, subDirectory));
            File output = new File(directory, fileName);
            if (!isInsideDirectory(new File(cachePath), output)) {
                return new NetworkConnectedResult(-1, "fail");
            }

            // mkdir creates only the last directory level, which is enough because the cache root
            // already exists.
            if (!directory.exists()) directory.mkdir();

            FileOutputStream fos = new FileOutputStream(output);

            int downloadBufferSize = 1024;
            byte[] buffer = new byte[downloadBufferSize];
            int nRead;

            InputStream inputStream = null;
            boolean completed = false;
            // completed is set only after the full copy, so an exception midway deletes the
            // partial file before it propagates.
            try {
                inputStream = conn.getInputStream();
                while ((nRead = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, nRead);
                }
                fos.flush();
                completed = true;
            } finally {
                fos.close();
                if (!completed) output.delete();
                if (inputStream != null) inputStream.close();
            }

            // An empty body counts as failure and its file is removed, so a returned File payload
            // is never empty.
            if(output.length() == 0) {
                output.delete();
                return new NetworkConnectedResult(-1, "fail");
            }

            NetworkConnectedResult result = new NetworkConnectedResult(0, "success");
            result.payload = output;
            return result;
        }

        /**
         * On Android 10 and later the file is created through a MediaStore row named fileName on
         * the primary external volume, and the payload is its Uri. Earlier versions write straight
         * into the public Downloads directory, and the payload is the File.
         */
        private NetworkConnectedResult saveToDownloads(HttpURLConnection conn) throws IOException {
            NetworkConnectedResult result = new NetworkConnectedResult(0, "success");

            FileOutputStream os;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                Uri collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                ContentValues cv = new ContentValues();
                cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                Uri uri = resolver.insert(collection, cv);
                result.payload = uri;
                os = (FileOutputStream) resolver.openOutputStream(uri);
            }
            else {
                String sdPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                File outputFile = new File(sdPath + File.separator + fileName);
                if (!isInsideDirectory(new File(sdPath), outputFile)) {
                    return new NetworkConnectedResult(-1, "fail");
                }
                result.payload = outputFile;
                os = new FileOutputStream(outputFile);
            }

            // Without this header the maximum stays 0, and onProgress then reports progress
            // against 0. filesIndex is passed as -1 here, unlike multipart uploads.
            List<String> contentLengthHeader = conn.getHeaderFields().get("content-Length");
            long maxContentLength = contentLengthHeader != null ? Long.valueOf(contentLengthHeader.get(0)) : 0;

            long currentProgress = 0;
            byte[] buffer = new byte[1024];
            int read;

            InputStream inputStream = null;
            boolean completed = false;
            try {
                inputStream = conn.getInputStream();
                while ((read = inputStream.read(buffer)) > 0) {
                    os.write(buffer, 0, read);

                    currentProgress += read;
                    if (listener != null) listener.onProgress(currentProgress, maxContentLength, -1);
                }
                completed = true;
            } finally {
                // A failed copy removes what was created, either the MediaStore row or the file,
                // before the exception propagates.
                os.close();
                if (!completed) {
                    if (result.payload instanceof Uri) context.getContentResolver().delete((Uri) result.payload, null, null);
                    else if (result.payload instanceof File) ((File) result.payload).delete();
                }
                if (inputStream != null) inputStream.close();
            }

            return result;
        }

        /**
         * Compares canonical paths, so .. segments and symlinks are resolved first. The base gets
         * a trailing separator so that /cache does not accept /cache2/x. Example: base /data/cache
         * with file /data/cache/emoji/../../x resolves to /data/x and is rejected.
         */
        private static boolean isInsideDirectory(File base, File file) throws IOException {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        }

        /**
         * A 200, 201 or 204 gives code 0 with the body text, and a 302 also counts as success with
         * the Location header as the message. A 401 uses the status line's reason text. Any other
         * status uses the error stream's text when there is one, else the reason text, and keeps
         * the status as the code.
         */
        private static NetworkConnectedResult buildResult(HttpURLConnection conn) throws IOException {
            int resultCode = conn.getResponseCode();

            int[] nonErrorCode = new int[] {200, 201, 204};
            if (Arrays.asList(nonErrorCode[0], nonErrorCode[1], nonErrorCode[2]).contains(resultCode)) {
                return new NetworkConnectedResult(0, readStream(conn.getInputStream()));
            } else {
                switch (resultCode) {
                    case HttpsURLConnection.HTTP_MOVED_TEMP :
                        return new NetworkConnectedResult(0, conn.getHeaderField("location"));
                    default:
                        String resultString;
                        if (conn.getResponseCode() == 401) {
                            resultString = conn.getResponseMessage();
                        } else {
                            InputStream errorStream = conn.getErrorStream();
                            resultString = errorStream != null ? readStream(errorStream) : conn.getResponseMessage();
                        }
                        return new NetworkConnectedResult(conn.getResponseCode(), resultString);
                }
            }
        }

        /**
         * Each line is re-joined with \n, so non-empty text always ends in a newline and \r\n
         * endings become \n. For example, "a\r\nb" reads as "a\nb\n".
         */
        private static String readStream(InputStream inputStream) throws IOException {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder responseBuilder = new StringBuilder();
            String bufferedStrChunk;

            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                responseBuilder.append(bufferedStrChunk);
                responseBuilder.append("\n");
            }

            return responseBuilder.toString();
        }

        @Override
        protected final void onPreExecute() {}

        @Override
        protected final NetworkConnectedResult doInBackground(Void... pVoid) {
            try {
                // The host swap happens only here, so the url field, which the Download routing
                // below tests, still holds the host the helpers built.
                URL requestUrl = new URL(applyServerHost(url));
                HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
                conn.setUseCaches(false);
                conn.setDefaultUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput("POST".equals(this.method));
                conn.setRequestMethod(this.method);
                // A read that stalls for 5000 ms throws an IOException, which the catch below
                // reports as code -1.
                conn.setReadTimeout(5000);

                // Headers must be applied before any body is written, because request properties
                // cannot change once the connection's output stream is opened.
                if (this.headers != null) {
                    for (String key : this.headers.keySet()) {
                        conn.setRequestProperty(key, this.headers.get(key));
                    }
                }

                // Multipart mode is keyed on inputNames being set, so it takes priority over any
                // text body.
                if (this.inputNames != null) {
                    DataOutputStream request = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));

                    for (int i = 0; i < inputStreams.size(); i++) {
                        InputStream is = inputStreams.get(i);
                        request.write(inputNames.get(i).getBytes(StandardCharsets.UTF_8));

                        // available() supplies both the buffer size, capped at 1024, and the
                        // progress maximum. A stream reporting 3000 bytes and read in full chunks
                        // gives onProgress at 1024, 2048 and 3000 of 3000, tagged with part index
                        // i.
                        int maxLength = is.available();
                        int bufSize = Math.min(maxLength, 1024);
                        byte[] buffer = new byte[bufSize];

                        int progress = 0;
                        int read = 0;
                        while ((read = is.read(buffer, 0, bufSize)) > 0) { //자른 만큼 읽어들이기
                            request.write(buffer, 0, read); // 커스텀 버퍼나 파일 써버릴 버퍼에 내용 쓰기
                            bufSize = Math.min(maxLength, 1024); //다음 버퍼 길이 설정
                            progress += read;

                            if(listener != null) {
                                listener.onProgress(progress, maxLength, i);
                            }
                        }

                        // Each part ends with CRLF. After the last part, the declared boundary
                        // framed by -- on both sides closes the body.
                        request.writeBytes("\r\n");
                        is.close();
                    }

                    request.writeBytes("--^******^--\r\n");
                    request.flush();
                    request.close();
                }
                else if (body != null) {
                    OutputStream outputStream = conn.getOutputStream();
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                    PrintWriter printWriter = new PrintWriter(outputStreamWriter);
                    printWriter.write(body);
                    printWriter.flush();
                }

                NetworkConnectedResult result;

                // Download routing works from the URL as the helpers built it. Transfer-download
                // URLs go to Downloads when subDirectory is empty and to the cache otherwise, and
                // memo-api URLs always go to Downloads. Any other URL yields null, which becomes a
                // -1 fail.
                switch (executeType) {
                    case Normal: {
                        result = buildResult(conn);
                        break;
                    }
                    case Download: {
                        if (url.contains("/transfer/v2/download")) {
                            if (subDirectory.isEmpty()) result = saveToDownloads(conn);
                            else result = writeToCache(conn);
                        } else if (url.contains("https://memo-api.")) {
                            result = saveToDownloads(conn);
                        } else {
                            result = null;
                        }

                        break;
                    }
                    // Stream mode holds the whole body in memory and returns it as a byte[]
                    // payload. A read error ends as a -1 fail.
                    case Stream: {
                        InputStream is = conn.getInputStream();
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int bufferSize = 2048;
                        byte[] buffer = new byte[bufferSize];
                        try {
                            int len;
                            while ((len = is.read(buffer, 0, bufferSize)) != -1) {
                                byteBuffer.write(buffer, 0, len);
                            }
                        } catch (IOException e){
                            result = null;
                            break;
                        }

                        byte[] binaryData = byteBuffer.toByteArray();
                        result = new NetworkConnectedResult(0, "success");
                        result.payload = binaryData;
                        break;
                    }
                    default: {
                        result = null;
                        break;
                    }
                }

                // A null result from any branch becomes code -1 with message "fail". An
                // IOException anywhere above becomes code -1 with the exception's message.
                conn.disconnect();
                return result != null ? result : new NetworkConnectedResult(-1, "fail");

            } catch (IOException e) {
                NetworkConnectedResult result = new NetworkConnectedResult(-1, e.getMessage());
                return result;
            }
        }

        @Override
        protected final void onPostExecute(NetworkConnectedResult networkConnectedResult) {
            if (listener != null) {
                if (networkConnectedResult.code != 0) {
                    try {
                        JSONObject json = new JSONObject(networkConnectedResult.message);
                        String message = json.getString("message");
                        listener.onError(networkConnectedResult.code, message);
                    }
                    catch (Exception e) {
                        listener.onError(networkConnectedResult.code, networkConnectedResult.message);
                    }
                }
                else {
                    if (networkConnectedResult.payload != null) listener.onData(networkConnectedResult.payload);
                    listener.onSuccess(networkConnectedResult.message);
                }
            }
        }
    }
}
