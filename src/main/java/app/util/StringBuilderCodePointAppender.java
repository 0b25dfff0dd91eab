package app.util;

import java.util.function.ObjIntConsumer;

// Accumulator that appends a code point to a StringBuilder.
public final class StringBuilderCodePointAppender implements ObjIntConsumer {

    /**
     * appendCodePoint writes a supplementary character as a whole surrogate pair.
     */
    @Override
    public final void accept(Object sb, int codePoint) {
        ((StringBuilder) sb).appendCodePoint(codePoint);
    }
}
