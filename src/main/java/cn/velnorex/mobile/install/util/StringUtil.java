package cn.velnorex.mobile.install.util;

import android.content.Context;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** String helpers of every part; the other parts' StringUtil classes extend this one. */
public class StringUtil {

    public static boolean isBlank(String s) {
        // A string of only whitespace also counts as blank.
        return s == null || s.trim().length() == 0;
    }

    public static String valueOf(Object o) {
        // null gives the string "null", never null.
        return String.valueOf(o);
    }

    /** Index of the n-th (1-based) occurrence of sub in s, or -1. */
    public static int getCharacterPosition(String s, String sub, int n) {
        int index = -1;
        for (int i = 0; i < n; i++) {
            // Each search starts one past the last hit. For example, ("a,b,c", ",", 2) gives 3,
            // and n of 0 or less gives -1.
            index = s.indexOf(sub, index + 1);
            if (index < 0) {
                return -1;
            }
        }
        return index;
    }

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDate() {
        return getDate(new Date(), "yyyy-MM-dd");
    }

    public static String getDate(Date date, String pattern) {
        // SimpleDateFormat is not thread-safe, so one is made per call. It uses the default locale
        // and time zone.
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Parses text with the pattern; null when it does not parse. */
    public static Date getDate(String text, String pattern) {
        try {
            // parse reads from the start and ignores any text after a match.
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** An id of this phone that stays the same across starts. */
    public static String getPhoneUnique(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Undoes JavaScript's escape(): %XX and %uXXXX. */
    public static String unescape(String src) {
        StringBuilder out = new StringBuilder(src.length());
        int i = 0;
        while (i < src.length()) {
            int pos = src.indexOf('%', i);
            if (pos < 0) {
                out.append(src.substring(i));
                break;
            }
            out.append(src, i, pos);
            // %u needs four hex digits after it; "%u0041" gives 'A'. Non-hex digits throw
            // NumberFormatException.
            if (pos + 5 < src.length() && src.charAt(pos + 1) == 'u') {
                out.append((char) Integer.parseInt(src.substring(pos + 2, pos + 6), 16));
                i = pos + 6;
            } else if (pos + 2 < src.length()) {
                out.append((char) Integer.parseInt(src.substring(pos + 1, pos + 3), 16));
                i = pos + 3;
            } else {
                // A '%' too close to the end to hold two digits is copied unchanged.
                out.append(src.substring(pos));
                break;
            }
        }
        return out.toString();
    }
}
