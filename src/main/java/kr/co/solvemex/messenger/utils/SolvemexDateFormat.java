package kr.co.solvemex.messenger.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers on SimpleDateFormat patterns, in the device time zone and locale.
 */
public class SolvemexDateFormat {

    /** Formats the date with the pattern; a missing date gives "". */
    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Parses the text with the pattern; null when it does not match. */
    public static Date parse(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Rewrites the text from one pattern to another; text that does not parse is returned as is. */
    public static String convert(String value, String fromPattern, String toPattern) {
        Date date = parse(value, fromPattern);
        return date == null ? value : format(date, toPattern);
    }

    /**
     * Short form for lists: the time for today, the month and day within this year, the full
     * date otherwise. Text that does not parse is returned as is.
     */
    public static String format(Context context, String value, String pattern) {
        Date date = parse(value, pattern);
        if (date == null) {
            return value;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        int flags;
        if (DateUtils.isToday(date.getTime())) {
            flags = DateUtils.FORMAT_SHOW_TIME;
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_NUMERIC_DATE;
        } else {
            flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE;
        }
        return DateUtils.formatDateTime(context, date.getTime(), flags);
    }

    /** Same short list form as {@link #format(Context, String, String)}. */
    public static String formatDate(Context context, String value, String pattern) {
        return format(context, value, pattern);
    }
}
