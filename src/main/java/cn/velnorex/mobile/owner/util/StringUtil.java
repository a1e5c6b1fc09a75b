package cn.velnorex.mobile.owner.util;

/** This part's StringUtil: the helpers of install's, and the phone and code checks of the owner's login screens. */
public class StringUtil extends cn.velnorex.mobile.install.util.StringUtil {

    /** A mainland mobile number: 11 digits starting with 1 and 3-9. */
    public static boolean isCellPhone(String s) {
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** Digits only, at least one. */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+");
    }
}
