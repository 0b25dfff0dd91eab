/*
 * Static HTTPS client helpers. get and post each open a connection through openConnection, which
 * adds shared headers built from the static device id and selected office number. post then writes
 * the body, and both read the status and body through readResponse and wrap them in an
 * HttpResponse. An IOException anywhere is printed and turned into a null result. The setters must
 * run before requests so the headers carry the current values.
 */
package kr.co.solvemex.messenger.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtils {
    /**
     * Sent in the Authorization header of every request; if never set, the header reads Device
     * null.
     */
    private static String deviceId;
    /**
     * When null, the X-Office-No header is left out.
     */
    public static Long selectedBasicInfoNo;
    public static String selectedBasicInfoName = "";

    public static HttpResponse get(String urlString) {
        Log.d("HttpUtils", urlString);
        try {
            HttpsURLConnection connection = openConnection(HttpMethod.GET, urlString);

            int statusCode = connection.getResponseCode();

            StringBuilder sb = readResponse(connection);

            return new HttpResponse(statusCode, "UTF-8", sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setDeviceId(String deviceId) {
        HttpUtils.deviceId = deviceId;
    }

    public static void setSelectedBasicInfoName(String selectedBasicInfoName) {
        HttpUtils.selectedBasicInfoName = selectedBasicInfoName;
    }

    public static void setSelectedBasicInfoNo(Long selectedBasicInfoNo) {
        HttpUtils.selectedBasicInfoNo = selectedBasicInfoNo;
    }

    public static HttpResponse post(String urlString, HttpBody body) {
        Log.d("HttpUtils", urlString);
        try {
            HttpsURLConnection connection = openConnection(HttpMethod.POST, urlString);
            if (body != null) {
                connection.setRequestProperty("Content-Type", body.getContentType().toString());
                // The length is the encoded byte count, not the character count, so multibyte text
                // is measured correctly.
                connection.setRequestProperty("Content-Length", Integer.toString(body.getBytes().length));

                byte[] params = body.getBytes();

                OutputStream os = connection.getOutputStream();
                os.write(params);
                os.close();
            }
            // For a null body nothing is written and no Content-Type or Content-Length is set.
            int statusCode = connection.getResponseCode();

            StringBuilder sb = readResponse(connection);

            return new HttpResponse(statusCode, "UTF-8", sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 서버에서 받는 응답에 대한 정보를 획득한다.
     *
     * @param connection 서버와의 연결 정보를 가지는 객체.
     * @return 서버로부터 받은 응답 정보를 문자열 형식으로 요약한 결과.
     * @throws IOException
     */
    private static StringBuilder readResponse(HttpsURLConnection connection) throws IOException {
        InputStream stream;
        // Status codes below 400 read the input stream; any other code reads the error stream.
        if (connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
            stream = connection.getInputStream();
        } else {
            stream = connection.getErrorStream();
        }
        StringBuilder sb = new StringBuilder();
        // the error stream is null when the server sent no body
        if (stream == null) {
            return sb;
        }
        // The body is always decoded as UTF-8 and readLine drops line breaks, so a reply of a,
        // newline, b is returned as ab.
        BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        try {
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                sb.append(inputLine);
            }
        } finally {
            // Closing in finally releases the stream even when a read fails; the exception still
            // propagates to get or post.
            br.close();
        }

        return sb;
    }

    private static HttpsURLConnection openConnection(HttpMethod method, String urlString) throws IOException {
        URL url = new URL(urlString);
        // The URL must use https: the cast fails for plain http, and that ClassCastException is
        // not caught by get or post.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

        connection.setRequestProperty("User-Agent", "Solvemex Android Messenger (v1.3.3.82)");
        connection.setRequestProperty("Accept", HttpContentType.Json.toString());
        connection.setRequestProperty("charset", "utf-8");
        connection.setRequestProperty("Authorization", String.format("Device %s", HttpUtils.deviceId));
        if (HttpUtils.selectedBasicInfoNo != null) {
            connection.setRequestProperty("X-Office-No", HttpUtils.selectedBasicInfoNo.toString());
        }
        connection.setRequestMethod(method.toString());
        // Only the connect timeout of 60 seconds is set; reads keep the connection's default.
        connection.setConnectTimeout(60000);
        connection.setDefaultUseCaches(false);
        connection.setDoInput(true);
        // Output is enabled only for POST, which is required before post can call getOutputStream.
        if (method == HttpMethod.POST) {
            connection.setDoOutput(true);
        }
        return connection;
    }
}
