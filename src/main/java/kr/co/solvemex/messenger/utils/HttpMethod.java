/*
 * Request verbs; toString gives the method name that HttpUtils passes to setRequestMethod.
 */
package kr.co.solvemex.messenger.utils;

public enum HttpMethod {
    GET("GET"),
    POST("POST");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
