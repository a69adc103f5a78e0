/*
 * Contract for a share provider: approval check, login, logout, posting a link, and access to its
 * SDK object of type T.
 */
package com.bravidor.speedtest.gui.activity.sns;

import android.app.Activity;

public interface ShareComponent<T>  {
	
	boolean isApproved();
	
	void login(Activity activity, ShareCallback callback);
	
	void logout();
	
	void share(Activity activity, String topic, String contentUrl, ShareCallback callback);
	
	T getApi();
}
