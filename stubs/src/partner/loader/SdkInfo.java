// Stand-in for a partner SDK starter called by SplashActivity (not served by any registry): only logs.
package partner.loader;

import android.util.Log;

public class SdkInfo {
	public static void start() {
		Log.i("SdkInfo", "start");
	}
}
