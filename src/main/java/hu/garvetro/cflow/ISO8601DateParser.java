package hu.garvetro.cflow;

import hu.garvetro.cflow.debug.CFLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Converts between java.util.Date and ISO 8601 strings in UTC.
 */
public final class ISO8601DateParser {

	private static final String TAG = "ISO8601DateParser";

	/**
	 * Reuse one instance.
	 */
	private static SimpleDateFormat sDateFormat;

	static {
		// 'Z' is a literal, so only UTC strings with whole seconds parse. Offsets such as +01:00
		// and fractional seconds give null.
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

		// "Zulu" is a time zone id for UTC.
		sDateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));
	}

	/**
	 * Private constructor to prevent instantiation.
	 */
	private ISO8601DateParser() {

	}

	/**
	 * Attempts to parse date representation in ISO 8601 string to a
	 * java.util.Date. Returns null if the string cannot be parsed.
	 */
	public static synchronized Date parse(String str) {
		Date date = null;

		try {
			date = sDateFormat.parse(str);
		} catch (ParseException pe) {
			CFLog.e(TAG, String.format("Cannot parse date %s", str));
		}

		return date;
	}

	/**
	 * Returns date representation in java.util.Date as ISO 8601 string.
	 */
	public static synchronized String toString(Date d) {
		return sDateFormat.format(d);
	}
}
