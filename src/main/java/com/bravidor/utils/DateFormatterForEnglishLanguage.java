/*
 * Lazily created single instance giving dash-separated numeric patterns, such as MM-dd, HH:mm and
 * yyyy-MM-dd HH:mm:ss, all through the inherited format method.
 */
package com.bravidor.utils;

public class DateFormatterForEnglishLanguage extends DateFormatterBase {

	private static DateFormatterForEnglishLanguage mInstance = null;

	private DateFormatterForEnglishLanguage() {

	}

	public static DateFormatterForEnglishLanguage getInstance() {
		// The first call creates the instance and later calls return the same object.
		if (mInstance == null) {
			mInstance = new DateFormatterForEnglishLanguage();
		}

		return mInstance;
	}

	@Override
	public String formatMillisToMMDD(long millis) {
		return format("MM-dd", millis);
	}

	@Override
	public String formatMillisToHHMM(long millis) {
		return format("HH:mm", millis);
	}

	@Override
	public String formatMillisToMMDDHHMM(long millis) {
		return format("yyyy-MM-dd HH:mm:ss", millis);
	}

}
