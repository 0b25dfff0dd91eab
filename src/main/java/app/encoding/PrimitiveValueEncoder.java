/*
 * ValueEncoder that writes a value to a ValueEncoderContext as either a string or a boolean,
 * chosen by the kind given at construction.
 */
package app.encoding;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class PrimitiveValueEncoder implements ValueEncoder {
    // 0 encodes strings, any other value encodes booleans
    public final int kind;

    public PrimitiveValueEncoder(int i) {
        this.kind = i;
    }

    @Override // com.google.firebase.encoders.ValueEncoder
    public final void encode(Object obj, Object obj2) throws IOException {
        int i = this.kind;
        // The value is cast to match kind, so a value of the other type throws ClassCastException.
        if (i != 0) {
            ((ValueEncoderContext) obj2).add(((Boolean) obj).booleanValue());
        } else {
            ((ValueEncoderContext) obj2).add((String) obj);
        }
    }
}
