package com.bravidor.utils;

/**
 * Implementations pass the long straight to SimpleDateFormat, so it is read as epoch milliseconds,
 * despite the "Second" in the method names.
 */
public interface DateFormatter {

	public String formatSecondToMMDD(long second);

	public String formatSecondToHHMM(long second);

	/**
	 * The pattern may add more than the name says. For example, the base and Chinese versions also
	 * print the year and seconds.
	 */
	public String formatSecondToMMDDHHMM(long second);

}
