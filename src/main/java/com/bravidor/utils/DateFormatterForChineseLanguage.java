/*
 * Lazily created single instance that shortens the base patterns: month and day with Chinese
 * characters, and hours and minutes without seconds, while the full date-time pattern stays the
 * same as the base.
 */
package com.bravidor.utils;

public class DateFormatterForChineseLanguage extends DateFormatterBase{
	
	private static DateFormatterForChineseLanguage mInstance = null;
	
	private DateFormatterForChineseLanguage() {
		
	}
	
	public static DateFormatterForChineseLanguage getInstance() {
		// The first call creates the instance and later calls reuse it.
		if (mInstance == null) {
			mInstance = new DateFormatterForChineseLanguage();
		}
		
		return mInstance;
	}

	@Override
	public String formatMillisToMMDD(long millis) {
		return format("MM月dd日", millis);
	}

	@Override
	public String formatMillisToHHMM(long millis) {
		return format("HH:mm", millis);
	}

	@Override
	public String formatMillisToMMDDHHMM(long millis) {
		return format("yyyy年MM月dd日 HH:mm:ss", millis);
	}

}
