/*
 * Media types for request bodies and the Accept header; toString yields the MIME string used as
 * the header value.
 */
package kr.co.solvemex.messenger.utils;

public enum HttpContentType {
    xxxFormUrlEncoded("application/x-www-form-urlencoded"),
    Json("application/json");

    private final String value;

    HttpContentType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
