package com.bravidor.speedtest.core;

import java.io.Serializable;

/**
 * 测量一组延时结果
 */
public class LatencyResult implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Values are kept as the text cut from ping output, not as numbers; callers parse them.
	 */
	private String minPing;
	private String maxPing;
	private String avgPing;

	/**
	 * @return the minPing
	 */
	public String getMinPing() {
		return minPing;
	}

	/**
	 * @param minPing
	 *            the minPing to set
	 */
	public void setMinPing(String minPing) {
		this.minPing = minPing;
	}

	/**
	 * @return the maxPing
	 */
	public String getMaxPing() {
		return maxPing;
	}

	/**
	 * @param maxPing
	 *            the maxPing to set
	 */
	public void setMaxPing(String maxPing) {
		this.maxPing = maxPing;
	}

	/**
	 * @return the avgPing
	 */
	public String getAvgPing() {
		return avgPing;
	}

	/**
	 * @param avgPing
	 *            the avgPing to set
	 */
	public void setAvgPing(String avgPing) {
		this.avgPing = avgPing;
	}

	@Override
	public String toString() {
		return "LatencyResult [minPing=" + minPing + ", maxPing=" + maxPing
				+ ", avgPing=" + avgPing + "]";
	}

}
