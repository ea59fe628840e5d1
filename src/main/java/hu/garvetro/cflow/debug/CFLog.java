package hu.garvetro.cflow.debug;

import android.util.Log;

/**
 * android.util.Log behind one level switch: a message is written only when its priority is at
 * least the level, so setLevel(Integer.MAX_VALUE) silences every message.
 */
public final class CFLog {
	private static int sLevel = Log.VERBOSE;

	private CFLog() {
	}

	public static String generateTAG(Class<?> c) {
		return "CF-" + c.getSimpleName();
	}

	public static void setLevel(int level) {
		sLevel = level;
	}

	public static void v(String tag, String msg) {
		if (sLevel <= Log.VERBOSE) Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (sLevel <= Log.DEBUG) Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (sLevel <= Log.INFO) Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (sLevel <= Log.WARN) Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (sLevel <= Log.WARN) Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		if (sLevel <= Log.ERROR) Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (sLevel <= Log.ERROR) Log.e(tag, msg, tr);
	}
}
