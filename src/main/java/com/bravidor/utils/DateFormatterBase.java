package com.bravidor.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Default patterns with Chinese date characters, used when a subclass does not override them.
 */
public class DateFormatterBase implements DateFormatter {

	@Override
	public String formatSecondToMMDD(long second) {
		return format("yyyy年MM月dd日", second);
	}

	@Override
	public String formatSecondToHHMM(long second) {
		return format("HH:mm:ss", second);
	}

	@Override
	public String formatSecondToMMDDHHMM(long second) {
		return format("yyyy年MM月dd日 HH:mm:ss", second);
	}

	/**
	 * Format a time given in milliseconds
	 * 
	 * @param pattern
	 * @param second
	 * @return
	 */
	protected String format(String pattern, long second) {
		// The pattern is fixed, so field order never follows the locale. A new formatter is built
		// on each call because SimpleDateFormat keeps mutable state.
		SimpleDateFormat sm = new SimpleDateFormat(pattern, Locale.getDefault());
		// The long is boxed and handled as a Number, which the formatter reads as milliseconds
		// since the epoch in the default time zone.
		String result = sm.format(second);
		return result;
	}

}
