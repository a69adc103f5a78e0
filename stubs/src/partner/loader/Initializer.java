// Stand-in for a partner SDK initialiser called by SplashActivity (not served by any registry): only logs.
package partner.loader;

import android.content.Context;
import android.util.Log;

public class Initializer {
	public static void init(Context context) {
		Log.i("Initializer", "init");
	}
}
