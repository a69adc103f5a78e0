// Stand-in for a vendor SDK initialiser called by SplashActivity (not served by any registry): only logs.
package vendor.sdk.service;

import android.content.Context;
import android.util.Log;

public class ServiceInit {
	public static void init(Context context) {
		Log.i("ServiceInit", "init");
	}
}
