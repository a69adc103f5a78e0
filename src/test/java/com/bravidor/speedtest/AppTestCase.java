package com.bravidor.speedtest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bravidor.speedtest.bean.DaoUtil;
import com.bravidor.speedtest.bean.Record;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's Robolectric tests: the host's part of running it (network state, looper,
 * starting screens). Needs the stand-in servers (stubs/start-servers.sh).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Application app;

	/** Every test has a new app data folder; DaoUtil keeps its database handle in a static. */
	private static class FreshDatabase extends DaoUtil {
		static void forget() {
			db = null;
		}
	}

	@Before
	public void newApp() {
		app = RuntimeEnvironment.getApplication();
		FreshDatabase.forget();
	}

	/** A connected network of the given ConnectivityManager type, or none for -1. */
	protected void setNetwork(int type) {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Runs the main looper until done holds. */
	protected static void idleUntil(long timeoutMillis, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Starts the screen that the activity last asked for. */
	protected static Activity startNext(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	protected Record saveRecord(long time, float download, float upload) {
		Record record = new Record();
		record.setTime(new Date(time));
		record.setLatency(12f);
		record.setDownloadSpeed(download);
		record.setUploadSpeed(upload);
		record.setNetType((short) 2);
		DaoUtil.getDao(app).getRecordDao().insertOrReplace(record);
		return record;
	}
}
