package kr.co.solvemex.messenger.models.responseDto.responseParser;

/**
 * Converts a raw response body into a value of type T.
 */
public interface ResponseParser<T> {
    T parse(String response);
}
