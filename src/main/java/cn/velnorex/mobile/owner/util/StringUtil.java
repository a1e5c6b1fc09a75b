package cn.velnorex.mobile.owner.util;

import java.util.Calendar;
import java.util.Date;

/** This part's StringUtil: the helpers of install's, the phone and code checks of the owner's login screens and the date steps of its date bar. */
public class StringUtil extends cn.velnorex.mobile.install.util.StringUtil {

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isCellPhone(String s) {
        // Exactly 11 digits, so a country prefix, spaces or dashes fail.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** Digits only, at least one. */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+");
    }

    /** A time sent as milliseconds, written with the pattern. */
    public static String getDateForFormat(String millis, String pattern) {
        // A null or non-numeric millis throws NumberFormatException.
        return getDate(new Date(Long.parseLong(millis)), pattern);
    }

    /** The day delta days after a yyyy-MM-dd date, as yyyy-MM-dd. */
    public static String dayCalculate(String date, int delta) {
        // Calendar rolls over: the last day of a month plus one is the first of the next.
        return step(date, "yyyy-MM-dd", Calendar.DAY_OF_MONTH, delta);
    }

    /** The month delta months after a yyyy-MM month, as yyyy-MM. */
    public static String monthCalculate(String month, int delta) {
        // Month 01 minus one gives month 12 of the year before.
        return step(month, "yyyy-MM", Calendar.MONTH, delta);
    }

    private static String step(String text, String pattern, int field, int delta) {
        Calendar c = Calendar.getInstance();
        c.setTime(getDate(text, pattern));
        c.add(field, delta);
        return getDate(c.getTime(), pattern);
    }
}
