package com.bravidor.utils;

/**
 * Implementations pass the long straight to SimpleDateFormat, so it is read as epoch milliseconds.
 */
public interface DateFormatter {

	public String formatMillisToMMDD(long millis);

	public String formatMillisToHHMM(long millis);

	/**
	 * The pattern may add more than the name says. For example, the base and Chinese versions also
	 * print the year and seconds.
	 */
	public String formatMillisToMMDDHHMM(long millis);

}
