package cn.velnorex.mobile.carservice.util;

/** This part's StringUtil: the helpers of install's, and the number parsing this part uses. */
public class StringUtil extends cn.velnorex.mobile.install.util.StringUtil {

    /** The whole number in s, or 0 when it is not one. */
    public static int getInt(String s) {
        // Same as getInt(s, 0), so a 0 in the text and text that is not a number both give 0.
        return getInt(s, 0);
    }

    /** The whole number in s, or the default when it is not one. */
    public static int getInt(String s, int defaultValue) {
        try {
            // Spaces around the digits are allowed. A null s throws NullPointerException, which is
            // a RuntimeException, so null also gives the default.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /** The number in s, or null when it is not one. */
    public static Double getDouble(String s) {
        try {
            // The same rules as getInt: trimmed first, and null or unparsable text gives null
            // instead of a default.
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
