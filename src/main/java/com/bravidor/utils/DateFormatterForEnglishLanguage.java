package com.bravidor.utils;

public class DateFormatterForEnglishLanguage extends DateFormatterBase {

	/**
	 * Created lazily on first getInstance() and kept for the life of the process.
	 */
	private static DateFormatterForEnglishLanguage mInstance = null;

	private DateFormatterForEnglishLanguage() {

	}

	public static DateFormatterForEnglishLanguage getInstance() {
		if (mInstance == null) {
			mInstance = new DateFormatterForEnglishLanguage();
		}

		return mInstance;
	}

	@Override
	public String formatSecondToMMDD(long second) {
		// Numeric pattern with no localized text, so the output is the same in every default
		// locale.
		return format("MM-dd", second);
	}

	@Override
	public String formatSecondToHHMM(long second) {
		return format("HH:mm", second);
	}

	@Override
	public String formatSecondToMMDDHHMM(long second) {
		return format("yyyy-MM-dd HH:mm:ss", second);
	}

}
