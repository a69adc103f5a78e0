package com.bravidor.utils;

import java.util.Map;

public interface SpeedFormatter {

	/**
	 * Both patterns are the same, and SpeedFormatterBase applies "#0.0" whatever pattern is
	 * passed.
	 */
	public static final String FORMAT_KB = "#0.0";

	public static final String FORMAT_MB = "#0.0";

	/**
	 * Map keys used by formatTrafficForMap and joined by format(int) into value followed by unit.
	 */
	public static final String KEY_SPEED_VALUE = "data";

	public static final String KEY_SPEED_UNIT = "unit";

	/**
	 * Format byteTraffic to Map
	 * 
	 * @param pattern
	 * @param byteTraffic
	 * @return
	 * @deprecated use {@link #formatTrafficForMap(int)
	 * formatTrafficForMap(int)} instead, it don't care decimal pattern
	 */
	@Deprecated
	public Map<String, String> formatTrafficForMap(String pattern,
			int byteTraffic);

	/**
	 * Format byteTraffic to Map
	 * 
	 * @param byteTraffic
	 * @return
	 */
	public Map<String, String> formatTrafficForMap(int byteTraffic);
	
	/**
	 * Format data to level
	 * @param data
	 * @return
	 */
	public int formatTrafficToLevel(int data);

	/**
	 * Return values of formatTrafficToLevel, from lowest (1) to highest (6).
	 */
	public static final int LEVEL_1 = 1;
	
	public static final int LEVEL_2 = 2;
	
	public static final int LEVEL_3 = 3;
	
	public static final int LEVEL_4 = 4;
	
	public static final int LEVEL_5 = 5;
	
	public static final int LEVEL_6 = 6;
	

	@Deprecated
	public String format(String pattern, int traffic);

	public String format(int byteTraffic);

}
