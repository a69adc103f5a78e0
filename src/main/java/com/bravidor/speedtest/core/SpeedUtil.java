/*
 * Static helpers for speed-test numbers: averaging samples, adding jitter, and formatting ping,
 * speed and percentage strings.
 */
package com.bravidor.speedtest.core;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class SpeedUtil {

	public static int suffixNum;

	private static final float K = 1024.0F;

	public static float getAvg(List<Float> list) {
		float sum = 0.0f;
		for (Float data : list) {
			sum += data;
		}
		// An empty list gives 0/0, which is NaN in float arithmetic.
		float avg = sum / list.size();
		return avg;
	}

	public static float speed(float avg) {
		// Adds a whole number from -10 to 10, so an avg of 50 yields between 40 and 60.
		return avg + Math.round(Math.random() * 20 - 10);
	}

	public static String getPing(LatencyResult result) {
		// Uses the minimum ping, not the average: "12.34" becomes "12.3ms".
		float ping = Float.parseFloat(result.getMinPing());
		DecimalFormat dataFormat = new DecimalFormat("#0.0");
		return dataFormat.format(ping) + "ms";
	}

	private static String formatKbSpeed(float data) {
		String s = "0";
		// Below 10 gives three decimals, 10 up to 100 gives two, anything else one; suffixNum
		// records the count.
		if (data < 10) {
			suffixNum = 3;
			DecimalFormat dataFormat = new DecimalFormat("#0.000");
			s = dataFormat.format(data);
		} else if (data > 1 && data < 100) {
			suffixNum = 2;
			DecimalFormat dataFormat = new DecimalFormat("#0.00");
			s = dataFormat.format(data);
		} else {
			suffixNum = 1;
			DecimalFormat dataFormat = new DecimalFormat("#0.0");
			s = dataFormat.format(data);
		}
		return s;
	}

	private static String formatMbSpeed(float data) {
		DecimalFormat dataFormat = new DecimalFormat("#0.000");
		// Divides by 1024, e.g. 2048 becomes "2.000".
		return dataFormat.format(data / K);
	}

	public static String getPercentage(float data) {
		NumberFormat format = NumberFormat.getPercentInstance();
		format.setMaximumIntegerDigits(3);
		format.setMaximumFractionDigits(0);
		// The fraction 0.456 formats as 46%, with symbols placed as the default locale dictates.
		return format.format(data);
	}
}
