package com.bravidor.utils;

public class DateFormatterForChineseLanguage extends DateFormatterBase{
	
	/**
	 * Created lazily on first getInstance() and kept for the life of the process.
	 */
	private static DateFormatterForChineseLanguage mInstance = null;
	
	private DateFormatterForChineseLanguage() {
		
	}
	
	public static DateFormatterForChineseLanguage getInstance() {
		if (mInstance == null) {
			mInstance = new DateFormatterForChineseLanguage();
		}
		
		return mInstance;
	}

	@Override
	public String formatSecondToMMDD(long second) {
		return format("MM月dd日", second);
	}

	@Override
	public String formatSecondToHHMM(long second) {
		return format("HH:mm", second);
	}

	@Override
	public String formatSecondToMMDDHHMM(long second) {
		// Same output as the base pattern. Only the date-only and time-only outputs are shortened
		// here.
		return format("yyyy年MM月dd日 HH:mm:ss", second);
	}

}
