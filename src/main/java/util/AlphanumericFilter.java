package util;

import java.util.function.IntPredicate;

// Keeps the code points of 0-9, A-Z and a-z.
public final class AlphanumericFilter implements IntPredicate {

    @Override
    public final boolean test(int codePoint) {
        return (codePoint >= '0' && codePoint <= '9') || (codePoint >= 'A' && codePoint <= 'Z') || (codePoint >= 'a' && codePoint <= 'z');
    }
}
