// Stand-in for the Facebook SDK session (not served by any registry): a local sign-in with a
// locally made token; publishing only logs, nothing goes over the network.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.UUID;

public class Session {
	public interface StatusCallback {
		void call(Session session, Exception exception);
	}

	private static Session active;
	private boolean opened;
	private String accessToken;

	public static Session getActiveSession() {
		return active;
	}

	/**
	 * Ignores allowLoginUI and opens at once with a random UUID token, calling back synchronously,
	 * whereas the Facebook SDK signs in through its own login flow.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		session.opened = true;
		session.accessToken = UUID.randomUUID().toString();
		active = session;
		if (callback != null) {
			callback.call(session, null);
		}
		return session;
	}

	public boolean isOpened() {
		return opened;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		opened = false;
		accessToken = null;
		if (active == this) {
			active = null;
		}
	}

	public void publish(String message, String link, StatusCallback callback) {
		if (isOpened()) {
			Log.i("Session", "publish: " + message + " " + link);
			if (callback != null) {
				callback.call(this, null);
			}
		} else if (callback != null) {
			callback.call(this, new IllegalStateException("session not open"));
		}
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return isOpened();
	}
}
