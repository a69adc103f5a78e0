/*
 * Wraps the Facebook SDK's active session to log in, log out and post a shared message. A user
 * counts as approved while an active session is open, and share posts only then. Callbacks report
 * the outcome and may be null.
 */
package com.bravidor.speedtest.gui.activity.sns;

import android.app.Activity;
import android.content.Context;

import com.bravidor.utils.DebugHelper;
import com.facebook.Session;

public class ShareToFacebook implements ShareComponent<Session> {

	private Context mContext;

	public ShareToFacebook(Context context) {
		mContext = context;
	}

	@Override
	public boolean isApproved() {
		Session session = Session.getActiveSession();
		return session != null && session.isOpened();
	}

	/**
	 * An opened session reports success, an error reports error, anything else cancel.
	 */
	@Override
	public void login(Activity activity, final ShareCallback callback) {
		Session.openActiveSession(activity, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, Exception exception) {
				// Logged before the null check, so the session state is printed even when no
				// callback was given.
				DebugHelper.printInfo("facebook login:" + session.isOpened());
				if (callback == null) {
					return;
				}
				// An exception wins over session state, so a failure is reported as an error even
				// if the session happens to be open.
				if (exception != null) {
					callback.onError();
				} else if (session.isOpened()) {
					callback.onSuccess();
				} else {
					callback.onCancel();
				}
			}
		});
	}

	@Override
	public void logout() {
		Session session = Session.getActiveSession();
		// With no active session, there is nothing to close.
		if (session != null) {
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Posts the text with the image link. When not approved, nothing is sent and the callback is
	 * never called.
	 */
	@Override
	public void share(Activity activity, String topic, String contentUrl, final ShareCallback callback) {
		DebugHelper.printInfo("share to facebook.");
		if (isApproved()) {
			Session.getActiveSession().publish(topic, contentUrl, new Session.StatusCallback() {
				@Override
				public void call(Session session, Exception exception) {
					if (callback == null) {
						return;
					}
					if (exception == null) {
						callback.onSuccess();
					} else {
						callback.onError();
					}
				}
			});
		}
	}

	@Override
	public Session getApi() {
		return Session.getActiveSession();
	}
}
