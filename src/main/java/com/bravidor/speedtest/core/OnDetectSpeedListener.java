package com.bravidor.speedtest.core;

/**
 * 侦测结果
 */
public interface OnDetectSpeedListener {

	/**
	 * Call the listener when service mark start.
	 */
	void onStart();

	/**
	 * Call the listener when connect to test server.
	 */
	void onConnected();

	/**
	 * call the listener whenever test is finish
	 * 
	 * @param speed
	 *            KB(k byte)
	 */
	void onFinished(float speed);

	/**
	 * @param persent
	 *            百分比
	 * @param speed
	 *            K(k byte)
	 */
	void onProgress(float persent, float speed);

	/**
	 * call wherever have technology error.
	 */
	void onError(ServiceException exception);

	/**
	 * Call the listener when mark service cancelled.
	 */
	void onCancelled();
}
