package helpers;

import java.util.Random;
import java.util.stream.IntStream;

// Source of random code points for SolvemexApp's token: '0' (48) up to 'z' (122).
public final class ReceiverClickListener {

    private ReceiverClickListener() {
    }

    /**
     * An endless stream; the caller keeps the alphanumeric ones and stops after the count it needs.
     */
    public static IntStream randomInts(Random random) {
        return random.ints(48, 123);
    }
}
