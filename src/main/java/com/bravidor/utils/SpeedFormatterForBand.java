/*
 * Maps a byte count to a bandwidth label from 1M to 100M. Every other SpeedFormatter method either
 * throws ClassCastException or returns level 0.
 */
package com.bravidor.utils;

import java.util.Map;

public class SpeedFormatterForBand implements SpeedFormatter {

	@Deprecated
	@Override
	public String format(String pattern, int traffic) {
		throw new ClassCastException(toString()
				+ " can't invoke format method.(Custom Exception)");
	}

	@Override
	public String format(int byteTraffic) {
		String data = "";
		// Multiplies by 8 to get bits, then compares against binary megabit steps. For example,
		// 3000000 bytes is 24000000 bits, above 20971520 but not above 52428800, so the label is
		// 50M.
		float traffic = byteTraffic * 8;
		if (traffic > 1024 * 1024 * 100) {
			data = "100M";
		} else if (traffic > 1024 * 1024 * 50) {
			data = "80M";
		} else if (traffic > 1024 * 1024 * 20) {
			data = "50M";
		} else if (traffic > 1024 * 1024 * 10) {
			data = "20M";
		} else if (traffic > 1024 * 1024 * 8) {
			data = "10M";
		} else if (traffic > 1024 * 1024 * 4) {
			data = "8M";
		} else if (traffic > 1024 * 1024 * 2) {
			data = "4M";
		} else if (traffic > 1024 * 1024) {
			data = "2M";
		} else {
			data = "1M";
		}

		return data;
	}

	@Override
	public Map<String, String> formatTrafficForMap(String pattern, int byteTraffic) {
		throw new ClassCastException(toString()
				+ " can't invoke formatTrafficForMap method.(Custom Exception)");
	}

	@Override
	public Map<String, String> formatTrafficForMap(int byteTraffic) {
		throw new ClassCastException(toString()
				+ " can't invoke formatTrafficForMap method.(Custom Exception)");
	}

	@Override
	public int formatTrafficToLevel(int data) {
		return 0;
	}

}
