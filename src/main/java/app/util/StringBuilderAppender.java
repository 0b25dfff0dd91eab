package app.util;

import java.util.function.BiConsumer;

// Combiner that appends one StringBuilder to another.
public final class StringBuilderAppender implements BiConsumer {

    /**
     * Only sb1 changes, and its content stays ahead of sb2's.
     */
    @Override
    public final void accept(Object sb1, Object sb2) {
        ((StringBuilder) sb1).append((StringBuilder) sb2);
    }
}
