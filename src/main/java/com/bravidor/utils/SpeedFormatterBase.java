/*
 * Turns a byte count into a value-and-unit pair keyed by KEY_SPEED_VALUE and KEY_SPEED_UNIT,
 * stepping by 1000 from B up to TB, and into a speed level from 1 to 6 using steps of 1024. The
 * string format methods join the pair from formatTrafficForMap, so a subclass that overrides the
 * map method also changes what format returns.
 */
package com.bravidor.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeedFormatterBase implements SpeedFormatter {

	private static final String TAG = "SpeedFormatterBase";

	/**
	 * Format byteTraffic to Map
	 * 
	 * @param pattern
	 * @param byteTraffic
	 * @return
	 */
	@Override
	public Map<String, String> formatTrafficForMap(String pattern,
			int byteTraffic) {

		DecimalFormat df = getDecimalFormat();
		Map<String, String> map = new HashMap<String, String>();
		// Zero and negative counts give the value 0 in bytes.
		if (byteTraffic <= 0) {
			map.put(KEY_SPEED_VALUE, "0");
			map.put(KEY_SPEED_UNIT, "B");
		} else if (byteTraffic < 1000) {
			// Below 1000 the count is shown as it is with one decimal, so 999 becomes 999.0.
			map.put(KEY_SPEED_VALUE, df.format(byteTraffic));
			map.put(KEY_SPEED_UNIT, "B");
		} else if (byteTraffic < 1000000) {
			// Division by a double keeps the fraction. For example, 1500 gives "1.5" with unit KB.
			map.put(KEY_SPEED_VALUE, df.format(byteTraffic / 1E03));
			map.put(KEY_SPEED_UNIT, "KB");
		} else if (byteTraffic < 1000000000) {
			// For example, 2500000 gives 2.5 with unit MB.
			map.put(KEY_SPEED_VALUE, df.format(byteTraffic / 1E06));
			map.put(KEY_SPEED_UNIT, "MB");
		} else if (byteTraffic < 1000000000000L) {
			map.put(KEY_SPEED_VALUE, df.format(byteTraffic / 1E09));
			map.put(KEY_SPEED_UNIT, "GB");
		} else if (map.size() < 1) {
			map.put(KEY_SPEED_VALUE, df.format(byteTraffic / 1E12));
			map.put(KEY_SPEED_UNIT, "TB");
		} else {
			Log.i(TAG, "data" + "\t" + map.get(KEY_SPEED_VALUE) + "\t" + "unit"
					+ "\t" + map.get(KEY_SPEED_UNIT));
		}
		return map;
	}

	@Override
	public Map<String, String> formatTrafficForMap(int byteTraffic) {
		DecimalFormat df = getDecimalFormat();
		Map<String, String> map = new HashMap<String, String>();
		if (byteTraffic <= 0) {
			map.put(KEY_SPEED_VALUE, "0");
			map.put(KEY_SPEED_UNIT, "B");
		} else if (byteTraffic < 1000) {
			map.put(KEY_SPEED_VALUE, df.format(byteTraffic));
			map.put(KEY_SPEED_UNIT, "B");
		} else if (byteTraffic < 1000000) {
			// Division by a double keeps the fraction. For example, 1500 gives "1.5" with unit KB.
			map.put(KEY_SPEED_VALUE, df.format(byteTraffic / 1E03));
			map.put(KEY_SPEED_UNIT, "KB");
		} else if (byteTraffic < 1000000000) {
			map.put(KEY_SPEED_VALUE, df.format(byteTraffic / 1E06));
			map.put(KEY_SPEED_UNIT, "MB");
		} else if (byteTraffic < 1000000000000L) {
			map.put(KEY_SPEED_VALUE, df.format(byteTraffic / 1E09));
			map.put(KEY_SPEED_UNIT, "GB");
		} else if (map.size() < 1) {
			map.put(KEY_SPEED_VALUE, df.format(byteTraffic / 1E12));
			map.put(KEY_SPEED_UNIT, "TB");
		} else {
			Log.i(TAG, "data" + "\t" + map.get(KEY_SPEED_VALUE) + "\t" + "unit"
					+ "\t" + map.get(KEY_SPEED_UNIT));
		}
		return map;
	}

	@Override
	public int formatTrafficToLevel(int data) {
		// Thresholds are strict multiples of 1024: 60000 exceeds 51200 but not 122880, giving
		// LEVEL_3, while exactly 20480 stays at LEVEL_1.
		int level = LEVEL_1;
		if (data > 1024 * 500) {
			level = LEVEL_6;
		} else if (data > 1024 * 250) {
			level = LEVEL_5;
		} else if (data > 1024 * 120) {
			level = LEVEL_4;
		} else if (data > 1024 * 50) {
			level = LEVEL_3;
		} else if (data > 1024 * 20) {
			level = LEVEL_2;
		} else {
			level = LEVEL_1;
		}
		return level;
	}

	/**
	 * Format byteTraffic to String
	 * 
	 * @param pattern
	 * @param byteTraffic
	 * @return
	 * @deprecated use {@link #format(int) format(int)} instead
	 */
	@Deprecated
	public String format(String pattern, int byteTraffic) {
		Map<String, String> map = formatTrafficForMap(pattern, byteTraffic);
		return map.get(KEY_SPEED_VALUE) + map.get(KEY_SPEED_UNIT);
	}

	/**
	 * Format byteTraffic to String
	 * 
	 * @param byteTraffic
	 * @return
	 */
	@Override
	public String format(int byteTraffic) {
		// Dispatches to the formatTrafficForMap(int) of the runtime class, which a subclass may
		// override, and appends the unit to the value, so 1500 gives 1.5KB here.
		Map<String, String> map = formatTrafficForMap(byteTraffic);
		return map.get(KEY_SPEED_VALUE) + map.get(KEY_SPEED_UNIT);
	}

	/**
	 * Prints sample results. With the Mbps formatter, 1024 bytes is 8192 bits, about 0.0078 Mbps,
	 * printed as 0.0Mbps.
	 */
	public static void main(String[] args) {
		SpeedFormatter formatter = new SpeedFormatterForMbps();
		System.out.println(formatter.format("#0.00", 1024));

		SpeedFormatter formatter2 = new SpeedFormatterForKbps();
		System.out.println(formatter2.format(FORMAT_KB, 130 * 1024));
	}

	/**
	 * Locale.US fixes a dot as the decimal separator whatever the device locale, and the pattern
	 * gives at least one integer digit and exactly one fraction digit.
	 */
	protected DecimalFormat getDecimalFormat() {
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
		DecimalFormat df = (DecimalFormat) nf;
		df.applyPattern("#0.0");
		return df;
	}
}
