/*
 * Boots the app under Robolectric, first running a service the application queued at startup, if
 * any, then goes from the launcher screen to the screen it opens and on to the "test" tab's
 * screen. Each step goes through show, which builds the activity, drains the main looper and
 * renders its decor view to a PNG. start then polls the activity that show returns for the next
 * screen's intent.
 */
package com.bravidor.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bravidor.speedtest.gui.activity.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as Android would, from the manifest's launcher activity, and writes a
 * PNG of each shown screen to target/screens/. Only the host's part is here (run with
 * `mvn test -Dtest=AppStart`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// getNextStartedService takes the queued intent off the queue; create and then
		// startCommand(0, 1) pass flags 0 and start id 1.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			Robolectric.buildService(Class.forName(started.getComponent().getClassName())
					.asSubclass(android.app.Service.class), started).create().startCommand(0, 1);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = show(launch, "1-splash");
		Intent next = null;
		// The launcher screen asks for the next screen only after posted work runs, so this polls
		// for up to 10 seconds, idling the main looper every 50 ms. If nothing arrives, next stays
		// null and show fails on it.
		long end = System.currentTimeMillis() + 10000;
		while (next == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		show(next, "2-main");
		// Robolectric's TabHost keeps its tabs as records: start the first tab's screen.
		Intent tab = shadowOf(shadowOf(App.mTabHost).getSpecByTag("test")).getContentAsIntent();
		show(tab, "3-testspeed");
	}

	private static Activity show(Intent intent, String name) throws Exception {
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// After setup and idle the decor view has its laid-out size; a width or height of 0 would
		// make createBitmap throw.
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shown: " + screen.getSimpleName() + " -> target/screens/" + name + ".png");
		return activity;
	}
}
