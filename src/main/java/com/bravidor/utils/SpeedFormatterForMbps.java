/*
 * Reports every byte count in megabits, always with the unit Mbps, by overriding both map methods;
 * the inherited format(int) reaches these overrides too.
 */
package com.bravidor.utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class SpeedFormatterForMbps extends SpeedFormatterBase implements
		SpeedFormatter {

	@Override
	public String format(String pattern, int traffic) {
		Map<String, String> map = formatTrafficForMap(pattern, traffic);
		return map.get(KEY_SPEED_VALUE) + map.get(KEY_SPEED_UNIT);
	}

	@Override
	public Map<String, String> formatTrafficForMap(String pattern,
			int byteTraffic) {
		DecimalFormat df = getDecimalFormat();

		Map<String, String> map = new HashMap<String, String>();
		if (byteTraffic <= 0) {
			map.put(KEY_SPEED_VALUE, "0");
			map.put(KEY_SPEED_UNIT, "Mbps");
		} else {
			// Bytes times 8 over 1048576 gives binary megabits, and the 8d keeps the sum in double
			// arithmetic, so 131072 bytes yields 1.0.
			map.put(KEY_SPEED_VALUE,
					df.format(byteTraffic * 8d / (1024 * 1024)));
			map.put(KEY_SPEED_UNIT, "Mbps");
		}

		return map;
	}

	@Override
	public Map<String, String> formatTrafficForMap(int byteTraffic) {
		DecimalFormat df = getDecimalFormat();

		Map<String, String> map = new HashMap<String, String>();
		// Zero or negative input gives 0 without a decimal.
		if (byteTraffic <= 0) {
			map.put(KEY_SPEED_VALUE, "0");
			map.put(KEY_SPEED_UNIT, "Mbps");
		} else {
			map.put(KEY_SPEED_VALUE,
					df.format(byteTraffic * 8d / (1024 * 1024)));
			map.put(KEY_SPEED_UNIT, "Mbps");
		}

		return map;
	}

}
