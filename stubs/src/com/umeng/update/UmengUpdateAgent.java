// Stand-in for the Umeng update SDK (not served by any registry): a local check that always
// answers "no update" (status 1) on the main looper, so a listener set after update() still hears it.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";
	private static UmengUpdateListener listener;
	private static boolean autoPopup = true;

	public static void update(Context context) {
		Log.i(TAG, "update check");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener l = listener;
				if (l != null) {
					l.onUpdateReturned(1, null);
				}
			}
		});
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
		String message = response == null ? "" : response.updateLog != null ? response.updateLog : response.version;
		new AlertDialog.Builder(context)
				.setTitle("Update")
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}
}
