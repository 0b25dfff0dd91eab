package kr.co.solvemex.android.common;

public class StringUtils {

    /**
     * Parses a decimal long, ignoring surrounding blanks. Null, empty or malformed text gives
     * defaultValue.
     */
    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
