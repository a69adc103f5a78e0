package com.bravidor.speedtest.core;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载进度存储类
 */
public class ResourceProduct {

	/**
	 * Byte count shared by all transfer threads; addAndGet keeps concurrent writes from being
	 * lost.
	 */
	private AtomicInteger length = new AtomicInteger(0);
	private AtomicBoolean isFinish = new AtomicBoolean();
	/**
	 * 512,000 bytes; isOverFlow turns true once the count is above it.
	 */
	public final static int GPRS_THRESHOLD = 512 * 1000 * 1;
	private int netType;

	/**
	 * @return the length
	 */
	public int getLength() {
		return length.get();
	}

	/**
	 * @param length
	 *            the length to set
	 */
	public void setLength(AtomicInteger length) {
		this.length = length;
	}

	/** 下载线程取得大小，累加 */
	public void write(int data) {
		length.addAndGet(data);
	}

	/** 读出现在的大小 */
	public int read() {
		return length.get();
	}

	public boolean isFinish() {
		return isFinish.get();
	}

	public void setFinish(boolean isFinish) {
		this.isFinish.set(isFinish);
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	/**
	 * Check the data length is overflow or not.
	 * 
	 * @return true if is overflow.
	 */
	public boolean isOverFlow() {
		if (length.get() > GPRS_THRESHOLD) {
			return true;
		}
		return false;
	}
}
