/*
 * Wraps the Wi-Fi and connectivity system services of one Context to report the active network as
 * none, mobile or Wi-Fi, read the connected SSID, and switch Wi-Fi or mobile data. Both services
 * are fetched once in the constructor and shared by every method, and getMobileNetState builds on
 * getNetworkType.
 */
package com.bravidor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 网络相关操作
 *
 */
public class NetworkOperate {
	/**
	 * 手机的连接网络状态
	 */
	private ConnectivityManager connectivityManager;

	/**
	 * WIFI的连接网络状态
	 */
	private WifiManager wifiManager;

	/**
	 * Codes returned by getNetworkType.
	 */
	public static final int NO_NET = 0;
	public static final int NET_GPRS = 1;
	public static final int NET_WIFI = 2;
	
	/**
	 * 获得WIFI操作权限<br>
	 * &lt;Uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/&gt;
	 * 
	 * @param mContext
	 *            context
	 */
	public NetworkOperate(Context mContext) {
		wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 获取当前连接的网络类型
	 * 
	 * @return NO_NET or NET_GPRS or NET_WIFI
	 */
	public int getNetworkType() {
		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		int currentNetworkType = NO_NET;
		// A missing active network and an unavailable one both give NO_NET.
		if (networkinfo != null) {
			if (!networkinfo.isAvailable()) {
				currentNetworkType = NO_NET;
			} else {
				switch (networkinfo.getType()) {

				case ConnectivityManager.TYPE_MOBILE:
					currentNetworkType = NET_GPRS;
					break;
				case ConnectivityManager.TYPE_WIFI:
					currentNetworkType = NET_WIFI;
					break;
				// Any other connection type is reported as NO_NET.
				default:
					currentNetworkType = NO_NET;
					break;
				}
			}
		}
		return currentNetworkType;
	}

	/**
	 * 打开/关闭WIFI
	 * 
	 * @param bool
	 * @return
	 */
	public boolean setWifi(boolean bool) {

		// Passes the request to WifiManager and returns its boolean result.
		return wifiManager.setWifiEnabled(bool);

	}

	/**
	 * 获取WIFI的ssid
	 * 
	 * @return
	 */
	public String getWifiName() {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String _name = wifiInfo.getSSID();
		// An empty SSID, or one containing 0x or unknown, becomes an empty string, so callers get
		// either a usable name or empty text.
		if (TextUtils.isEmpty(_name) || _name.contains("0x")) {
			_name = "";
		}
		if (_name.length() > 0) {
			if (_name.contains("unknown")) {
				_name = "";
			}
		}
		return _name;
	}

	/**
	 * 打开/关闭移动网络
	 * 
	 * @param state
	 */
	public void setMobileNetState(boolean state) {
		Object obj;
		try {
			// Reads the private mService field of the ConnectivityManager by reflection and calls
			// its setMobileDataEnabled method with the requested state.
			Class<?> ownerClass = Class.forName(connectivityManager.getClass()
					.getName());
			Field field = ownerClass.getDeclaredField("mService");
			field.setAccessible(true);
			obj = field.get(connectivityManager);
			Class<?> iClazz = Class.forName(obj.getClass().getName());
			Method method = iClazz.getDeclaredMethod("setMobileDataEnabled",
					boolean.class);
			method.setAccessible(true);
			method.invoke(obj, state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前网络是否为移动网络
	 */
	public boolean getMobileNetState() {
		// True only when getNetworkType reports the mobile code.
		int netType = getNetworkType();
		if (NET_GPRS == netType) {
			return true;
		} else {
			return false;
		}
	}
}
