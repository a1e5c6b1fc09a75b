/*
 * Thin wrappers over android.util.Log at info, debug and error level. String.valueOf turns a null
 * message into the text "null" instead of failing.
 */
package cn.velnorex.mobile.recreation.utils;

/**
 * 日志输出（android.util.Log）
 */
public class Log {

	public static void info(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
