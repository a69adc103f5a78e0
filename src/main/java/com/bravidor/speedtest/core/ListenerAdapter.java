/*
 * Speed listener base with empty start, connect and cancel callbacks; subclasses must supply
 * onFinished and onProgress.
 */
package com.bravidor.speedtest.core;

public abstract class ListenerAdapter implements OnDetectSpeedListener {
	@Override
	public void onStart() {

	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onError(ServiceException exception) {
		// Rethrown on the calling thread, so a subclass that does not override this turns the
		// error into an unchecked exception.
		throw exception;
	}

	@Override
	public void onCancelled() {

	}

	@Override
	abstract public void onFinished(float speed);

	@Override
	abstract public void onProgress(float persent, float speed);
}
