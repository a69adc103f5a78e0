package com.bravidor.speedtest.core;

/**
 * LatencyService delivers these callbacks on the thread that created it.
 */
public interface OnDetectLatencyListener {
	/**
	 * call the listener whenever test is finish
	 * 
	 * @param latency
	 */
	public void onFinished(String latency);

	/**
	 * call wherever have technology error.
	 */
	public void onError();

	/**
	 * Call the listener when mark service cancelled.
	 */
	public void onCancel();

}
