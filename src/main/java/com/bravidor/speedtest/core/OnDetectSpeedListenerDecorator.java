/*
 * Wraps an OnDetectSpeedListener so that callbacks made on worker threads reach it on the thread
 * that built the decorator. Each method packs its arguments into a Message for the inner
 * UiHandler, which unpacks them and calls the wrapped listener. All callbacks pass through one
 * queue, so the wrapped listener sees them in the order they were sent.
 */
package com.bravidor.speedtest.core;

import android.os.Handler;
import android.os.Message;

import com.bravidor.utils.DebugHelper;

/**
 * 为了可以正确刷新前台的一些修饰类使用
 */
public class OnDetectSpeedListenerDecorator implements OnDetectSpeedListener {

	private OnDetectSpeedListener mOnDetectSpeedListener;

	private Handler mHandler;

	/**
	 * Message codes for the six callbacks; they only need to be distinct within this handler.
	 */
	private final int START = 1;

	private final int CONNECTED = 2;

	private final int PROGRESS = 3;

	private final int FINISHED = 4;

	private final int ERRORED = 5;

	private final int CANCEL = 6;

	public OnDetectSpeedListenerDecorator(OnDetectSpeedListener listener) {
		// The handler is created here and bound to this thread's Looper, so build the decorator on
		// the thread that should receive the callbacks.
		init();
		this.mOnDetectSpeedListener = listener;
	}

	private void init() {
		mHandler = new UiHandler();
	}

	@Override
	public void onStart() {
		mHandler.sendEmptyMessage(START);
	}

	@Override
	public void onConnected() {
		mHandler.sendEmptyMessage(CONNECTED);
	}

	@Override
	public void onFinished(float speed) {
		Message msg = mHandler.obtainMessage(FINISHED);
		msg.getData().putFloat("speed", speed);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onProgress(float persent, float speed) {
		DebugHelper.printInfo("onProgress");
		Message msg = mHandler.obtainMessage(PROGRESS);
		msg.getData().putFloat("persent", persent);
		msg.getData().putFloat("speed", speed);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(ServiceException exception) {
		Message msg = mHandler.obtainMessage(ERRORED);
		// The exception travels as a Serializable in the message Bundle and is cast back in the
		// ERRORED case.
		msg.getData().putSerializable("exception", exception);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onCancelled() {
		mHandler.sendEmptyMessage(CANCEL);
	}

	class UiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START:
				mOnDetectSpeedListener.onStart();
				break;
			case CONNECTED:
				mOnDetectSpeedListener.onConnected();
				break;
			case PROGRESS:
				float persent = msg.getData().getFloat("persent");
				float s = msg.getData().getFloat("speed");
				DebugHelper.printInfo("persent:" + persent);
				DebugHelper.printInfo("speed:" + s);
				mOnDetectSpeedListener.onProgress(persent, s);
				break;
			case FINISHED:
				float speed = msg.getData().getFloat("speed");
				mOnDetectSpeedListener.onFinished(speed);
				break;
			case ERRORED:
				ServiceException exception = (ServiceException) msg.getData()
						.getSerializable("exception");
				mOnDetectSpeedListener.onError(exception);
				break;
			case CANCEL:
				mOnDetectSpeedListener.onCancelled();
				break;
			default:
				break;
			}
		}
	}

}
