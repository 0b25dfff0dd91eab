/*
 * Result type with a private constructor, so only its nested Success and Error classes can extend
 * it. Success stores the given list in its public data field.
 */
package kr.co.solvemex.messenger.networks;

import java.util.List;

public abstract class Result<T> {
    private Result() {}

    public static final class Error<T> extends Result<T> {
        protected Error() {
        }
    }

    public static class Success<T> extends Result<T> {
        public T data;

        public Success(List data) {
            this.data = (T) data;
        }
    }
}
