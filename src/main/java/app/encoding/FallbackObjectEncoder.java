/*
 * Fallback ObjectEncoder that rejects every value it is given, throwing an EncodingException that
 * names the value's class.
 */
package app.encoding;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public final class FallbackObjectEncoder implements ObjectEncoder {
    @Override // com.google.firebase.encoders.ObjectEncoder
    public final void encode(Object obj, Object obj2) {
        // getCanonicalName returns null for anonymous and local classes, and the message then ends
        // in null.
        String concat = "Couldn't find encoder for type " + obj.getClass().getCanonicalName();
        int i = JsonDataEncoderBuilder.i;
        throw new EncodingException(concat);
    }
}
