package com.bravidor.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Facts about the device that the rank request sends.
 */
public interface DeviceInfo {

	String getOsversion();

	String getIMSI(Context context);

	class DeviceInfoImpl implements DeviceInfo {

		@Override
		public String getOsversion() {
			return Build.VERSION.RELEASE;
		}

		/**
		 * Null when the phone state may not be read.
		 */
		@Override
		public String getIMSI(Context context) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				return tm.getSubscriberId();
			} catch (SecurityException e) {
				return null;
			}
		}
	}
}
