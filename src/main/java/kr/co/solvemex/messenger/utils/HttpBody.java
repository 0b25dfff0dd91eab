/*
 * Builds an application/x-www-form-urlencoded request body: each name and value is URL-encoded in
 * the given charset, pairs are joined as name=value with &, and the text is stored as bytes in
 * that charset for HttpUtils.post.
 */
package kr.co.solvemex.messenger.utils;

import ch.boye.httpclientandroidlib.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public class HttpBody {
    private HttpContentType contentType = HttpContentType.xxxFormUrlEncoded;
    private String charset;
    private byte[] bytes;

    public HttpBody(String charset, Vector<NameValuePair> params) {
        this.charset = charset;
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (NameValuePair item : params) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("&");
            }
            try {
                builder.append(URLEncoder.encode(item.getName(), this.charset));
                builder.append("=");
                // String.valueOf turns a null value into the text null; with pairs (a, "1 2") and
                // (b, "x") the result is a=1+2&b=x.
                builder.append(URLEncoder.encode(String.valueOf(item.getValue()), this.charset));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Starts empty so getBytes returns a zero-length array if the charset is rejected.
        this.bytes = new byte[0];
        try {
            this.bytes = builder.toString().getBytes(this.charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public HttpContentType getContentType() {
        return contentType;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
