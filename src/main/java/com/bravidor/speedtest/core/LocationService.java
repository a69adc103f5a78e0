/*
 * Android service that tracks the network-provider location and caches it in preferences. onCreate
 * registers for updates at most every two hours or 6000 m, and onStartCommand reads the last known
 * location on a worker task. Both paths post to mHandler, which stores latitude and longitude as
 * floats. It then submits a reverse-geocoding task whose address returns as LOCATION_PARSE and is
 * saved under LOCATION_ADDRESS_KEY. mLocation is shared between the handler and those tasks.
 */
package com.bravidor.speedtest.core;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.bravidor.utils.DebugHelper;

public class LocationService extends Service {
	private TaskManager manager;
	private LocationObserver observer;
	private CommonPreferenceDao dao;
	private LocationManager locationManager;
	private Location location;
	private String provider = LocationManager.NETWORK_PROVIDER;
	public static final String LOCATION_ACTION = "location_action";
	public static final String LOCATION_ADDRESS_KEY = "location_address";
	/**
	 * Message codes: LOCATION for a last known fix, LOCATION_CHANGE for a live update,
	 * LOCATION_PARSE for a resolved address.
	 */
	public static final int LOCATION = 0X203;
	public static final int LOCATION_CHANGE = 0X205;
	public static final int LOCATION_PARSE = 0X208;
	/**
	 * 间隔时间
	 */
	private static final long MINTIME = 2 * 60 * 60 * 1000L;
	/**
	 * Minimum distance in metres between updates, passed to requestLocationUpdates together with
	 * MINTIME.
	 */
	private static final float MINDISTANCE = 6000;
	private Location mLocation;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCATION:
				// The geocoding task reads mLocation later, so a newer fix handled first can
				// replace it before that task runs.
				mLocation = (Location) msg.obj;
				double lat = mLocation.getLatitude();
				double lng = mLocation.getLongitude();
				// Doubles are narrowed to float for storage, keeping only about seven significant
				// digits of each coordinate.
				dao.saveFloatData("lat", (float) lat);
				dao.saveFloatData("lng", (float) lng);

				manager.submit(new Runnable() {
					@Override
					public void run() {
						// Runs off the handler thread; the address, possibly null, comes back via
						// LOCATION_PARSE so the save happens on the handler's thread.
						String address = LocationUtil
								.getAddressByGoogle(mLocation);
						DebugHelper.printInfo("address:" + address);
						Message msg = mHandler.obtainMessage();
						msg.what = LOCATION_PARSE;
						msg.obj = address;
						mHandler.sendMessage(msg);
					}
				});

				break;

			case LOCATION_CHANGE:
				mLocation = (Location) msg.obj;
				lat = mLocation.getLatitude();
				lng = mLocation.getLongitude();
				DebugHelper.printInfo("lat:" + lat + "\tlon:" + lng);
				dao.saveFloatData("lat", (float) lat);
				dao.saveFloatData("lng", (float) lng);
				manager.submit(new Runnable() {
					@Override
					public void run() {
						String address = LocationUtil
								.getAddressByGoogle(mLocation);
						Message msg = mHandler.obtainMessage();
						msg.what = LOCATION_PARSE;
						msg.obj = address;
						mHandler.sendMessage(msg);
					}
				});
				break;

			case LOCATION_PARSE:
				// Each resolved address overwrites the previous one.
				dao.saveStringData(LOCATION_ADDRESS_KEY, (String) msg.obj);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreate() {
		manager = TaskManager.getInstance();

		observer = new LocationObserver();
		dao = new CommonPreferenceDao(LocationService.this);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean isEnabled = locationManager.isProviderEnabled(provider);
		// With the network provider off, no updates are requested, and only the last-known lookup
		// in onStartCommand can supply a location.
		if (isEnabled) {
			DebugHelper.printInfo("LocationManager provider:" + provider);
			locationManager.requestLocationUpdates(provider, MINTIME,
					MINDISTANCE, observer);
		}
	}

	@Override
	public void onDestroy() {
		// the updates requested in onCreate end with the service
		locationManager.removeUpdates(observer);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onCreate();
		manager.submit(new Runnable() {
			@Override
			public void run() {
				// Reads the cached fix without waiting for a new one; a null fix is only logged.
				boolean isEnabled = locationManager.isProviderEnabled(provider);
				if (isEnabled) {
					location = locationManager.getLastKnownLocation(provider);
					if (null != location) {
						Message msg = mHandler.obtainMessage(LOCATION);
						msg.obj = location;
						mHandler.sendMessage(msg);
					} else {
						DebugHelper.printInfo("location is null");
					}
				}
			}
		});
		return super.onStartCommand(intent, flags, startId);
	}

	class LocationObserver implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			// Forwarded to the handler so storage happens on its thread rather than the
			// listener's.
			if (null != location) {
				Message msg = mHandler.obtainMessage(LOCATION_CHANGE);
				msg.obj = location;
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}
}
