// Stand-in for the Umeng analytics SDK (not served by any registry): only logs what the app reports.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + name(context));
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "event " + eventId + " label " + label);
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
