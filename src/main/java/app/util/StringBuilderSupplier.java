package app.util;

import java.util.function.Supplier;

// Supplies a fresh, empty StringBuilder as a collect container.
public final class StringBuilderSupplier implements Supplier {

    @Override
    public final Object get() {
        // Each call returns a new builder, so parallel collects never share one.
        return new StringBuilder();
    }
}
