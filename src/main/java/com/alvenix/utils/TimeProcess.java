package com.alvenix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's time strings ("yyyy-MM-dd HH:mm:ss", possibly with a ".0" fraction, or
 * "yyyy-MM-dd HH:mm") and shows or compares them.
 */
public class TimeProcess {

	/**
	 * The seconds pattern is tried first. A trailing ".0" still parses because parse(String) stops
	 * where the pattern ends.
	 */
	private static final String[] SERVER_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" };

	/**
	 * Server time → "yyyy-MM-dd HH:mm" for display. Text that is not a server time is returned
	 * unchanged, and null gives "".
	 */
	public static String changeDataStyle(String time) {
		if (time == null) {
			return "";
		}
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
	}

	/**
	 * True if the server time lies after the current time; false if it has passed, or is null
	 * or not a server time.
	 */
	public static boolean isBigerNowTime(String time) {
		if (time == null) {
			return false;
		}
		Date date = parse(time);
		return date != null && date.getTime() > System.currentTimeMillis();
	}

	private static Date parse(String time) {
		String text = time.trim();
		for (String pattern : SERVER_PATTERNS) {
			// A new format on each call, since SimpleDateFormat is not thread-safe.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
			// Non-lenient, so out-of-range fields such as month 13 fail instead of rolling over.
			format.setLenient(false);
			try {
				return format.parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}
}
