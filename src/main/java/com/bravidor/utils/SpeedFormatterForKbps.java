/*
 * Turns a byte count into a kB/s value and unit for display by dividing by 1024.
 */
package com.bravidor.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Speeds in kB/s (bytes / 1024), the scale AngleForKbps works on.
 */
public class SpeedFormatterForKbps extends SpeedFormatterBase implements
		SpeedFormatter {

	private static final String UNIT = "kB/s";

	@Override
	public Map<String, String> formatTrafficForMap(String pattern,
			int byteTraffic) {
		// The pattern is ignored; the shared decimal format always applies.
		return formatTrafficForMap(byteTraffic);
	}

	@Override
	public Map<String, String> formatTrafficForMap(int byteTraffic) {
		Map<String, String> map = new HashMap<String, String>();
		if (byteTraffic <= 0) {
			map.put(KEY_SPEED_VALUE, "0");
		} else {
			// For example, 1536 bytes gives 1536 / 1024 = 1.5 before formatting.
			map.put(KEY_SPEED_VALUE, getDecimalFormat().format(byteTraffic / 1024d));
		}
		map.put(KEY_SPEED_UNIT, UNIT);
		return map;
	}

}
