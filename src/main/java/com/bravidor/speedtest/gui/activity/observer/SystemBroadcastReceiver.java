/*
 * Routes system broadcasts. A connectivity change goes to one static NetworkChangeSubject, and a
 * locale change is turned into a "StopTestReceiver" broadcast.
 */
package com.bravidor.speedtest.gui.activity.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bravidor.utils.DebugHelper;

/**
 * 网络状态切换后由系统广播通知(ConnectivityManager.CONNECTIVITY_ACTION)，修改UI中的网络状态文字
 * 
 * 
 */
public class SystemBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so every receiver instance notifies the same observers that were registered through
	 * getSubject.
	 */
	private static NetworkChangeSubject subject = new NetworkChangeSubject();

	public static NetworkChangeSubject getSubject() {
		return subject;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugHelper.printInfo("action name : " + intent.getAction());
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			subject.networkChange(context);
		}
		if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
			context.sendBroadcast(new Intent("StopTestReceiver"));
		}
	}

}
