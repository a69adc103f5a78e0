/*
 * Outcome notifications for a login or share: success, cancellation or failure.
 */
package com.bravidor.speedtest.gui.activity.sns;

public interface ShareCallback {
	void onSuccess();
	
	void onCancel();
	
	void onError();
}
