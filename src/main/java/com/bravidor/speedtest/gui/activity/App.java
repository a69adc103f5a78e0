/*
 * At process start, installs the crash handler with its log file name, starts LocationService and
 * registers SystemBroadcastReceiver for connectivity-change broadcasts on the application context;
 * onTerminate unregisters that same receiver.
 */
package com.bravidor.speedtest.gui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.TabHost;

import com.bravidor.speedtest.core.LocationService;
import com.bravidor.speedtest.gui.activity.observer.SystemBroadcastReceiver;
import com.bravidor.utils.CrashHandler;

public class App extends Application{

	public static  TabHost mTabHost ;

	private SystemBroadcastReceiver mSystemBroadcastReceiver ;

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		crashHandler.setFileName("qb-st-crash.log");

		Intent locationIntent = new Intent( this , LocationService.class );
		startService(locationIntent);

		// Kept in a field because unregisterReceiver needs the exact instance that was registered;
		// being on the application context, it outlives any single activity.
		mSystemBroadcastReceiver = new SystemBroadcastReceiver();
		IntentFilter iF = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		getApplicationContext().registerReceiver(mSystemBroadcastReceiver, iF);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		getApplicationContext().unregisterReceiver(mSystemBroadcastReceiver);
	}

}
