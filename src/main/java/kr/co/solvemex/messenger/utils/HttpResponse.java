/*
 * Holds the status code and body text of one request, logging both at debug level each time one is
 * built.
 */
package kr.co.solvemex.messenger.utils;

import android.util.Log;

public class HttpResponse {
    int statusCode;
    String body;

    /**
     * Status 0 with an empty body, used for requests that produced no response.
     */
    public HttpResponse() {
        this(0, "UTF-8", "");
    }

    public String getBody() {
        return this.body;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public HttpResponse(int statusCode, String charset, String body) {
        this.statusCode = statusCode;
        HttpContentType contentType = HttpContentType.xxxFormUrlEncoded;
        this.body = body;
        Log.d("HttpResponse", String.format("http status (%s)\n%s", statusCode, body));
    }
}
