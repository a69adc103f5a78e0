/*
 * Drives whole app flows under Robolectric: history listing, detail and delete, unit and language
 * settings, location lookup, crash logging, update prompts and profile sync. Screens are started
 * through the base test case, and dialogs are confirmed by clicking their positive button and
 * idling the main looper. Slow work is awaited by polling with idleUntil. The profile test reads
 * back from the live server over the network.
 */
package com.bravidor.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.speed.R;
import com.bravidor.speedtest.bean.DaoUtil;
import com.bravidor.speedtest.bean.Record;
import com.bravidor.speedtest.business.BaseRPC;
import com.bravidor.speedtest.core.CommonPreferenceDao;
import com.bravidor.speedtest.core.LocationService;
import com.bravidor.speedtest.gui.activity.App;
import com.bravidor.speedtest.gui.activity.ChooseLanguageActivity;
import com.bravidor.speedtest.gui.activity.MainActivity;
import com.bravidor.speedtest.gui.activity.SettingActivity;
import com.bravidor.speedtest.gui.activity.TestSpeedActivity;
import com.bravidor.speedtest.gui.activity.TestSpeedHistoryActivity;
import com.bravidor.speedtest.gui.activity.TestSpeedHistoryDetailActivity;
import com.bravidor.speedtest.gui.activity.setting.LanguageStateFactory;
import com.bravidor.utils.CrashHandler;
import com.bravidor.utils.FormatterFactory;
import com.bravidor.utils.SpeedFormatterForMbps;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class AppJobsTest extends AppTestCase {

	/**
	 * Clicks OK on the newest dialog, then idles the main looper so that work posted by the click
	 * has run before the caller asserts.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void historyListsNewestFirstOpensDetailAndClears() throws Exception {
		saveRecord(1000, 1f, 1f);
		// Saved second; the assertions below expect it at list position 0.
		Record newest = saveRecord(5000, 2f, 2f);
		TestSpeedHistoryActivity history = start(TestSpeedHistoryActivity.class);
		ListView list = history.findViewById(R.id.h_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(newest.getId(), ((Record) list.getAdapter().getItem(0)).getId());

		// Clicking row 0 should start the detail screen with that record as the parcelable extra
		// named record.
		list.performItemClick(null, 0, 0);
		Record opened = shadowOf(history).getNextStartedActivity().getParcelableExtra("record");
		assertEquals(newest.getId(), opened.getId());

		history.findViewById(R.id.his_delete).performClick();
		confirm();
		assertEquals(0, list.getAdapter().getCount());
		// Checks both the adapter and the table, so the clear must reach the database as well as
		// the list.
		assertEquals(0, DaoUtil.getDao(app).getRecordDao().count());
	}

	@Test
	public void detailShowsRecordAndDeleteReachesList() throws Exception {
		Record record = saveRecord(5000, 2048f, 1024f);
		record.setRank(42);
		// The rank is written back so that the stored row matches the record handed to the detail
		// screen.
		DaoUtil.getDao(app).getRecordDao().insertOrReplace(record);
		// The history screen is started first so the test can see whether a delete from the detail
		// screen empties its list.
		TestSpeedHistoryActivity history = start(TestSpeedHistoryActivity.class);
		TestSpeedHistoryDetailActivity detail = start(TestSpeedHistoryDetailActivity.class,
				new android.content.Intent().putExtra("record", record));
		assertEquals("12.0ms", ((TextView) detail.findViewById(R.id.history_detail_latency)).getText().toString());
		assertEquals("2.0kB/s", ((TextView) detail.findViewById(R.id.history_detail_download)).getText().toString());
		assertEquals("You beat 42 users", ((TextView) detail.findViewById(R.id.history_detail_rank)).getText().toString());
		assertEquals(app.getString(R.string.res_detail_def_addr),
				((TextView) detail.findViewById(R.id.history_detail_location)).getText().toString());

		detail.findViewById(R.id.his_detail_delete).performClick();
		confirm();
		// Deleting from the detail screen must close it, remove the row and empty the list of the
		// history screen started earlier.
		assertTrue(detail.isFinishing());
		assertEquals(0, DaoUtil.getDao(app).getRecordDao().count());
		assertEquals(0, ((ListView) history.findViewById(R.id.h_listview)).getAdapter().getCount());
	}

	@Test
	public void unitSettingChangesFormatterAndDial() {
		SettingActivity settings = start(SettingActivity.class);
		settings.findViewById(R.id.set_unit_mbps).performClick();
		// The formatter factory must pick up the unit choice, so the Mbps formatter is expected
		// right after the click.
		assertTrue(FormatterFactory.getInstance().createDefaultFormatter(app) instanceof SpeedFormatterForMbps);
		assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.set_checkmark_mbps).getVisibility());

		TestSpeedActivity screen = start(TestSpeedActivity.class);
		ImageView dial = screen.findViewById(R.id.ts_meter_bg);
		assertEquals(R.drawable.ts_meter_mb, shadowOf(dial.getDrawable()).getCreatedFromResId());
		assertEquals("Mbps", ((TextView) screen.findViewById(R.id.ts_speed_unit)).getText().toString());

		settings.findViewById(R.id.set_unit_kbps).performClick();
		// A fresh test screen is started to see the kB/s dial.
		screen = start(TestSpeedActivity.class);
		dial = screen.findViewById(R.id.ts_meter_bg);
		assertEquals(R.drawable.ts_meter_kb, shadowOf(dial.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void choosingChineseSavesItAndMainComesUpInChinese() throws Exception {
		// MainActivity goes first so that its language receiver is registered and App.mTabHost
		// points at its tab host.
		start(MainActivity.class);
		start(SettingActivity.class).findViewById(R.id.set_language).performClick();
		ChooseLanguageActivity choose = start(ChooseLanguageActivity.class);
		choose.findViewById(R.id.chinese_layout).performClick();
		// Lets main-thread work queued by the click run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, LanguageStateFactory.getLanguageState(app).getState());
		assertEquals(android.view.View.VISIBLE, choose.findViewById(R.id.checkmark_chinese).getVisibility());
		// The test tab of MainActivity is expected to carry its Chinese label.
		assertEquals("测速", shadowOf(shadowOf(App.mTabHost).getSpecByTag("test")).getIndicatorLabel());
	}

	@Test
	public void locationSavesCoordinatesAndAddress() throws Exception {
		LocationManager lm = app.getSystemService(LocationManager.class);
		// Enables the network provider and gives it a last known fix in Shanghai before the
		// service starts.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location shanghai = new Location(LocationManager.NETWORK_PROVIDER);
		shanghai.setLatitude(31.2);
		shanghai.setLongitude(121.5);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, shanghai);
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		CommonPreferenceDao dao = new CommonPreferenceDao(app);
		// Polls for up to 15000 ms until the stored address names Shanghai in Chinese.
		idleUntil(15000, () -> dao.readData(LocationService.LOCATION_ADDRESS_KEY).contains("上海"));
		assertEquals(31.2f, dao.readFloatData("lat"), 1e-4);

		Location newYork = new Location(LocationManager.NETWORK_PROVIDER);
		newYork.setLatitude(40.7);
		newYork.setLongitude(-74.0);
		// A new fix from the provider must replace both the stored coordinates and the address.
		shadowOf(lm).simulateLocation(newYork);
		idleUntil(15000, () -> dao.readData(LocationService.LOCATION_ADDRESS_KEY).contains("纽约"));
		assertEquals(-74.0f, dao.readFloatData("lng"), 1e-4);
	}

	@Test
	public void uncaughtExceptionAppendsCrashLogLine() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		List<Throwable> passedOn = new ArrayList<>();
		// App.onCreate runs init once per process on a device; here each test makes a new App,
		// so the handler it passes crashes on to is set again.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
		CrashHandler.getInstance().init(app);
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		// join only waits for the thread to end; the log file is still polled for below.
		crashing.start();
		crashing.join();
		File log = new File(Environment.getExternalStorageDirectory(), "qb-st-crash.log");
		idleUntil(5000, () -> log.exists());
		idleUntil(5000, () -> read(log).contains("Message:boom"));
		// split drops trailing empty strings, so one line ending in \r\n still counts as 1, while
		// a second crash line would make it 2.
		assertEquals(1, read(log).split("\r\n").length);
		// The crash must also be passed on to the handler that was set before init.
		assertEquals("boom", passedOn.get(0).getMessage());
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			// An unreadable file reads as empty, so the polling conditions return false instead of
			// throwing.
			return "";
		}
	}

	@Test
	public void updateDialogOnlyWhenNewerVersion() throws Exception {
		start(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Right after launch, no update dialog may be showing yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The update listener is a private static field, so it is read by reflection with
		// get(null).
		Field field = UmengUpdateAgent.class.getDeclaredField("listener");
		field.setAccessible(true);
		UpdateResponse response = new UpdateResponse();
		// A reply carrying version 2.0 with status 0 is fed straight to the listener, which should
		// then show the update dialog.
		response.version = "2.0";
		((UmengUpdateListener) field.get(null)).onUpdateReturned(0, response);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void profileSyncReachesServer() throws Exception {
		// nanoTime makes the id unique per run, so a profile stored by an earlier run cannot
		// satisfy the check.
		String uuid = "profile-" + System.nanoTime();
		new BaseRPC().syncUserProfile(1, uuid, (short) 2, "sns-7", "nick", "http://figure", (short) 1);
		URL url = new URL(BaseRPC.BASE_URL + "/account/set_user_snprofile/?app_uuid=" + uuid);
		// Reads the stored profile back from the server; try-with-resources closes the stream.
		try (InputStream in = url.openStream()) {
			String stored = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(stored, stored.contains("\"nickname\":\"nick\"") && stored.contains("\"uid\":\"sns-7\""));
		}
	}
}
