package kr.co.solvemex.messenger.utils;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands large objects between screens of this process: store returns a key to put in the intent,
 * and get on the other side takes the object out again.
 */
public class DataHolder {
    private static final ConcurrentHashMap<String, Object> DATA = new ConcurrentHashMap<>();

    public static String store(Object value) {
        String key = UUID.randomUUID().toString();
        if (value != null) {
            DATA.put(key, value);
        }
        return key;
    }

    /** The object stored under the key (kept, so a recreated screen finds it again); null for an unknown key. */
    public static Object get(String key) {
        return key == null ? null : DATA.get(key);
    }

    /** Drops the object stored under the key, once the screen that reads it is done. */
    public static void remove(String key) {
        if (key != null) {
            DATA.remove(key);
        }
    }
}
