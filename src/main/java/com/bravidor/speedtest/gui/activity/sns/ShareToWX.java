/*
 * Share provider typed on the WeChat SDK API whose methods do nothing: isApproved is always false,
 * login, logout and share never call the callback, and getApi returns null.
 */
package com.bravidor.speedtest.gui.activity.sns;

import android.app.Activity;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class ShareToWX implements ShareComponent<IWXAPI> {

	@Override
	public boolean isApproved() {
		return false;
	}

	@Override
	public void login(Activity activity, ShareCallback callback) {

	}

	@Override
	public void logout() {

	}

	@Override
	public void share(Activity activity, String topic, String contentUrl,
	        ShareCallback callback) {

	}

	@Override
	public IWXAPI getApi() {
		return null;
	}

}
