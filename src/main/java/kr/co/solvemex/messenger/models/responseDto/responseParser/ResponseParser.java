/*
 * Parser contract whose HttpResponse overload simply forwards the response body string to
 * parse(String).
 */
package kr.co.solvemex.messenger.models.responseDto.responseParser;

import kr.co.solvemex.messenger.utils.HttpResponse;

public interface ResponseParser<T> {
    T parse(String response);

    default T parse(HttpResponse response) {
        return parse(response.getBody());
    }
}
