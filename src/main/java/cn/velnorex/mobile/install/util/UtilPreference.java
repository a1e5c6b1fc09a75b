package cn.velnorex.mobile.install.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * The one preferences file that every part reads and writes (the login stores userId, agentId, ...
 * here). The other parts' UtilPreference classes extend this one.
 */
public class UtilPreference {
    private static final String FILE = "heiche";
    /** Kept by clearNotKeyValues: the remembered account. */
    private static final List<String> KEYS = Arrays.asList("userName", "password", "login_history");

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return preferences(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread.
        preferences(context).edit().putString(key, value).commit();
    }

    public static boolean getBooleanValue(Context context, String key) {
        // A missing key reads as false.
        return preferences(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    /** Forgets the remembered user name and password. */
    public static void clearLocalValues(Context context) {
        preferences(context).edit().remove("userName").remove("password").commit();
    }

    /** Clears everything but the remembered account. */
    public static void clearNotKeyValues(Context context) {
        // Removals take effect only at commit, so the key set being looped over does not change
        // under the loop. Only keys listed in KEYS survive.
        SharedPreferences.Editor editor = preferences(context).edit();
        for (String key : preferences(context).getAll().keySet()) {
            if (!KEYS.contains(key)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
