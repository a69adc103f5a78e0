/*
 * Formats epoch-millisecond times as date, time or date-time strings. It builds a new
 * SimpleDateFormat in the default locale on every call, and subclasses replace the patterns while
 * reusing format.
 */
package com.bravidor.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatterBase implements DateFormatter {

	@Override
	public String formatMillisToMMDD(long millis) {
		return format("yyyy年MM月dd日", millis);
	}

	@Override
	public String formatMillisToHHMM(long millis) {
		return format("HH:mm:ss", millis);
	}

	@Override
	public String formatMillisToMMDDHHMM(long millis) {
		return format("yyyy年MM月dd日 HH:mm:ss", millis);
	}

	/**
	 * Format a time given in milliseconds
	 * 
	 * @param pattern
	 * @param millis
	 * @return
	 */
	protected String format(String pattern, long millis) {
		// A new formatter per call means no SimpleDateFormat instance is shared between calls.
		SimpleDateFormat sm = new SimpleDateFormat(pattern, Locale.getDefault());
		String result = sm.format(millis);
		return result;
	}

}
