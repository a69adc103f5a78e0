// Stand-in for the Tencent QQ SDK (not served by any registry): a local QQ sign-in that completes
// at once with a locally made token; requests only log what they would share.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final String TAG = "Tencent";
	private static final String EXPIRES_IN = "7776000";

	private final String appId;
	private final String localOpenId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
	private String accessToken;
	private String openId;
	private long expiresAt;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	public String getOpenId() {
		return openId;
	}

	public void setAccessToken(String token, String expiresIn) {
		accessToken = token;
		long seconds = 0;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			Log.w(TAG, "bad expires_in " + expiresIn);
		}
		expiresAt = System.currentTimeMillis() + seconds * 1000;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/**
	 * Completes at once with a random token and a fixed per-instance open id, calling the listener
	 * synchronously, whereas the QQ SDK shows its login UI and reports the outcome later.
	 */
	public void login(Activity activity, String scope, IUiListener listener) {
		String token = UUID.randomUUID().toString();
		setAccessToken(token, EXPIRES_IN);
		setOpenId(localOpenId);
		Log.i(TAG, "login app " + appId + " scope " + scope);
		JSONObject values = new JSONObject();
		try {
			values.put("access_token", token);
			values.put("openid", localOpenId);
			values.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			if (listener != null) {
				listener.onError(new UiError(-1, e.getMessage(), null));
			}
			return;
		}
		if (listener != null) {
			listener.onComplete(values);
		}
	}

	public void logout(Context context) {
		accessToken = null;
		openId = null;
		expiresAt = 0;
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		login(activity, scope, listener);
	}

	/**
	 * Sends nothing over the network and answers with a fixed {"ret":0}, or with {"ret":100030}
	 * when the session has expired, unlike the QQ SDK, which calls the open API.
	 */
	public void requestAsync(final String graphPath, final Bundle params, final String httpMethod,
			final IRequestListener listener, final Object state) {
		final boolean valid = isSessionValid();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, httpMethod + " " + graphPath + " " + params);
				try {
					JSONObject response = new JSONObject(valid ? "{\"ret\":0}" : "{\"ret\":100030}");
					if (listener != null) {
						listener.onComplete(response, state);
					}
				} catch (JSONException e) {
					if (listener != null) {
						listener.onJSONException(e, state);
					}
				}
			}
		}, "tencent-request").start();
	}

	/**
	 * Ignores all of its arguments and always returns false.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
