/*
 * Runs the app's user flows under Robolectric, using AppTestCase's helpers to set the network,
 * start screens and run the main looper until a condition holds. Flows that reach a server (the
 * speed test, ranking, sharing) wait with idleUntil on what the screen or the database shows, so
 * they need the servers named in AppTestCase to be running. Some tests read TestSpeedActivity's
 * private listeners through field and feed a service's error straight into them. Global state is
 * handled with care: the SecurityManager is restored, and observer counts are compared relative to
 * their starting value.
 */
package com.bravidor.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravidor.openudid.OpenUDIDUtil;
import com.bravidor.speed.R;
import com.bravidor.speedtest.bean.DaoUtil;
import com.bravidor.speedtest.bean.Record;
import com.bravidor.speedtest.bean.User;
import com.bravidor.speedtest.core.CommonPreferenceDao;
import com.bravidor.speedtest.core.LocationService;
import com.bravidor.speedtest.core.OnDetectLatencyListener;
import com.bravidor.speedtest.core.OnDetectSpeedListener;
import com.bravidor.speedtest.core.ServiceException;
import com.bravidor.speedtest.gui.activity.App;
import com.bravidor.speedtest.gui.activity.MainActivity;
import com.bravidor.speedtest.gui.activity.NetWorkActivity;
import com.bravidor.speedtest.gui.activity.ShareResultActivity;
import com.bravidor.speedtest.gui.activity.SplashActivity;
import com.bravidor.speedtest.gui.activity.TestSpeedActivity;
import com.bravidor.speedtest.gui.activity.TestSpeedHistoryActivity;
import com.bravidor.speedtest.gui.activity.TestSpeedResultActivity;
import com.bravidor.speedtest.gui.activity.setting.LanguageChinese;
import com.bravidor.speedtest.gui.activity.observer.SystemBroadcastReceiver;
import com.bravidor.speedtest.gui.activity.setting.SettingContext;
import com.bravidor.speedtest.gui.activity.sns.ShareToFacebook;
import com.bravidor.speedtest.gui.activity.sns.ShareToQQ;
import com.bravidor.utils.SharedPreferenceUtil;
import com.bravidor.utils.TestCount;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.List;

public class SpeedTestJobsTest extends AppTestCase {

	@Test
	public void startSavesUserAndOpensMainWithItsTabs() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		long started = System.currentTimeMillis();
		// The launch intent is the manifest's launcher entry; under the test's default locale the
		// splash title is splash_en.
		SplashActivity splash = start(SplashActivity.class, launch);
		ImageView title = splash.findViewById(R.id.splash_title);
		assertEquals(R.drawable.splash_en, shadowOf(title.getDrawable()).getCreatedFromResId());
		// peek leaves the started intent queued so that startNext can take it later; the elapsed
		// time shows the splash stays up at least 800 ms.
		idleUntil(10000, () -> shadowOf(splash).peekNextStartedActivity() != null);
		assertTrue(System.currentTimeMillis() - started >= 800);
		assertTrue(splash.isFinishing());

		// Each test reopens the database, so exactly one User here is the one the splash saved in
		// this run, keyed by the device's OpenUDID.
		List<User> users = DaoUtil.getDao(app).getUserDao().loadAll();
		assertEquals(1, users.size());
		assertEquals(OpenUDIDUtil.openUDID(app), users.get(0).getOpenudid());

		Activity main = startNext(splash);
		assertTrue(main instanceof MainActivity);
		assertSame(((MainActivity) main).getTabHost(), App.mTabHost);
		for (String tab : new String[] { "test", "history", "setting" }) {
			assertNotNull(shadowOf(App.mTabHost).getSpecByTag(tab));
		}
		// The next queued service is LocationService.
		assertEquals(LocationService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void speedTestSavesRecordAndOpensResult() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		TestSpeedActivity screen = start(TestSpeedActivity.class);
		screen.findViewById(R.id.ts_button).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ts_status).getVisibility());

		// The result screen opens through startActivityForResult, so that queue is polled, for up
		// to two minutes, while the real latency, download and upload steps run.
		idleUntil(120000, () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent result = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(TestSpeedResultActivity.class.getName(), result.getComponent().getClassName());
		// The parceled Record carries the id it got when saved, and that id is used to load the
		// stored row.
		Record record = result.getParcelableExtra("record");
		Record saved = DaoUtil.getDao(app).getRecordDao().load(record.getId());
		// a real ping of this machine, not the -1 that stays when ping fails
		assertTrue(saved.getLatency() >= 0 && saved.getLatency() < 50);
		assertTrue(saved.getDownloadSpeed() > 0);
		assertTrue(saved.getUploadSpeed() > 0);
		// The wifi network set above is saved as net type 2, and the count of tests goes from 0 to
		// 1.
		assertEquals(2, saved.getNetType().intValue());
		assertEquals(1, TestCount.getTestCount(app));
		String upload = ((TextView) screen.findViewById(R.id.ts_upload_result_textview)).getText().toString();
		// With no unit stored, the upload result is shown in kB/s.
		assertTrue(upload, upload.endsWith("kB/s"));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.ts_status).getVisibility());
	}

	/** A private field of the test screen, where a test stands in for a service's report. */
	private static Object field(TestSpeedActivity screen, String name) throws Exception {
		// getDeclaredField sees only fields declared on TestSpeedActivity itself, and
		// setAccessible lets the private value be read.
		Field field = TestSpeedActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(screen);
	}

	@Test
	public void downloadErrorResetsScreenWithToast() throws Exception {
		TestSpeedActivity screen = start(TestSpeedActivity.class);
		screen.findViewById(R.id.ts_button).performClick();
		// the error as the download service reports it, standing in for a server that is down
		((OnDetectSpeedListener) field(screen, "detectDownloadSpeedListener"))
				.onError(new ServiceException());
		// After the error the screen is back at rest: the status is hidden, the download
		// placeholder is shown again, and a toast gives the ts_latency_error_message text.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.ts_status).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ts_download_placeholder_image).getVisibility());
		assertEquals(app.getString(R.string.ts_latency_error_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedLatencyProbeShowsAndKeepsNoLatency() throws Exception {
		TestSpeedActivity screen = start(TestSpeedActivity.class);
		screen.findViewById(R.id.ts_button).performClick();
		// the failure as the latency service reports it, standing in for a host that does not answer
		((OnDetectLatencyListener) field(screen, "detectLatencyListener")).onError();
		// A failed probe leaves -1 both on screen, formatted as -1.0ms, and in the screen's
		// record.
		assertEquals("-1.0ms", ((TextView) screen.findViewById(R.id.ts_latency_result_textview)).getText().toString());
		assertEquals(-1f, ((Record) field(screen, "record")).getLatency(), 0);
		// Sends the screen's stop action and runs the main looper so the receiver handles it
		// before the test ends; nothing is asserted about its effect.
		app.sendBroadcast(new Intent(TestSpeedActivity.StopTestReceiver.ACTION_NAME));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void destroyedTestScreenLeavesNetworkUpdates() {
		// The subject is static and shared across tests, so counts are compared with the value
		// read here, not with fixed numbers.
		int observers = SystemBroadcastReceiver.getSubject().countObservers();
		ActivityController<TestSpeedActivity> screen = Robolectric.buildActivity(TestSpeedActivity.class).setup();
		assertEquals(observers + 1, SystemBroadcastReceiver.getSubject().countObservers());
		// Going through pause, stop and destroy in order must take the screen's observer off
		// again.
		screen.pause().stop().destroy();
		assertEquals(observers, SystemBroadcastReceiver.getSubject().countObservers());
	}

	private TestSpeedResultActivity showResult(Record record) {
		return start(TestSpeedResultActivity.class, new Intent().putExtra("record", record));
	}

	@Test
	public void resultShowsSpeedsAndStoresItsRank() throws Exception {
		// The location stored here before the result screen opens is what the ranked record later
		// carries.
		CommonPreferenceDao dao = new CommonPreferenceDao(app);
		dao.saveFloatData("lat", 39.9f);
		dao.saveFloatData("lng", 116.4f);
		dao.saveStringData("location_address", "Beijing");
		// The history screen starts first so that it is listening when the record change is
		// broadcast.
		TestSpeedHistoryActivity history = start(TestSpeedHistoryActivity.class);
		Record record = saveRecord(1000, 300000f, 100000f);

		TestSpeedResultActivity result = showResult(record);
		// 100000 / 1024 = 97.66, shown as 97.7kB/s; a download of 300000 gives the "4M" band, as
		// in RulesTest.
		assertEquals("97.7kB/s", ((TextView) result.findViewById(R.id.res_upload_speed)).getText().toString());
		assertEquals("4M", ((TextView) result.findViewById(R.id.res_cur_band)).getText().toString());

		// Waits up to 20 s for the stored rank to move off -1, which happens once the rank reply
		// is saved.
		idleUntil(20000, () -> DaoUtil.getDao(app).getRecordDao().load(record.getId()).getRank() != -1);
		Record ranked = DaoUtil.getDao(app).getRecordDao().load(record.getId());
		assertTrue(ranked.getRank() >= 0);
		assertEquals("Beijing", ranked.getAddress());
		// The latitude went through a float, so it is compared with a tolerance of 1e-4.
		assertEquals(39.9, ranked.getLatitude(), 1e-4);
		// The record's uid leads to a User that now has a positive token.
		User user = DaoUtil.getDao(app).getUserDao().load(ranked.getUid());
		assertTrue(user.getToken() > 0);
		assertTrue(SharedPreferenceUtil.getIntParam(app, "record_id") > 0);
		// the history list reloads on the broadcast
		idleUntil(5000, () -> ((Record) ((ListView) history.findViewById(R.id.h_listview))
				.getAdapter().getItem(0)).getRank() >= 0);
	}

	private ShareResultActivity shareScreen() throws Exception {
		// The caller gets a saved record, its result screen and the screen that the view-rank
		// button opens; the cast fails if that screen is not ShareResultActivity.
		Record record = saveRecord(1000, 300000f, 100000f);
		TestSpeedResultActivity result = showResult(record);
		result.findViewById(R.id.res_view_rank).performClick();
		return (ShareResultActivity) startNext(result);
	}

	@Test
	public void viewRankSignsInAndSharesToFacebook() throws Exception {
		// Logging out first makes the share start with no stored Facebook sign-in.
		new ShareToFacebook(app).logout();
		ShareResultActivity share = shareScreen();
		String beat = ((TextView) share.findViewById(R.id.awards_beat_text)).getText().toString();
		// The beat text must be the English form with a whole number of users.
		assertTrue(beat, beat.matches("You beat \\d+ users!"));

		share.findViewById(R.id.share_button).performClick();
		idleUntil(5000, () -> app.getString(R.string.share_completed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void chineseSharesToQzone() throws Exception {
		new SettingContext(app).setLanguageState(new LanguageChinese());
		ShareResultActivity share = shareScreen();
		share.findViewById(R.id.share_button).performClick();
		idleUntil(5000, () -> app.getString(R.string.share_completed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refusedQzoneShareShowsFailure() throws Exception {
		new SettingContext(app).setLanguageState(new LanguageChinese());
		// a stored sign-in that the server no longer accepts
		new ShareToQQ(app).getApi().logout(app);
		SharedPreferenceUtil.saveStringParam(app, "access_token", "stored-token");
		SharedPreferenceUtil.saveStringParam(app, "openid", "stored-openid");
		// The long sum is worked out before the empty string turns it into text: now plus
		// 3,600,000 ms, so the stored sign-in expires one hour from now.
		SharedPreferenceUtil.saveStringParam(app, "expires_in", System.currentTimeMillis() + 3600000 + "");
		ShareResultActivity share = shareScreen();
		share.findViewById(R.id.share_button).performClick();
		idleUntil(5000, () -> app.getString(R.string.share_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void secondTestAsksForScoreAndOpensMarket() {
		// Two increases set the count to 2, and starting the screen then shows the score dialog.
		TestCount.increase(app);
		TestCount.increase(app);
		TestSpeedActivity screen = start(TestSpeedActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent market = shadowOf(screen).getNextStartedActivity();
		assertEquals("market://details?id=com.bravidor.speed", market.getDataString());
		// the answer and the dismissal both count
		assertEquals(4, TestCount.getTestCount(app));
	}

	@Test
	public void backTwiceExits() {
		TestSpeedActivity screen = start(TestSpeedActivity.class);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(app.getString(R.string.exit_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
		// System.exit would end the JVM running the tests, so this manager turns the exit into a
		// SecurityException that carries the status.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every other permission check passes, so installing the manager and restoring the old
			// one are not refused.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so that later tests run with the earlier manager, even when the
			// exit path fails.
			System.setSecurityManager(old);
		}
		// finish ran before the exit call, since the exception stopped everything after that call.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void networkSettingsShowWifiAndSwitchIt() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		WifiManager wifi = app.getSystemService(WifiManager.class);
		// The shadow WifiInfo carries the SSID the network screen should show, and enabling wifi
		// makes the wifi switch start checked.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(wifi).setConnectionInfo(info);
		wifi.setWifiEnabled(true);

		TestSpeedActivity screen = start(TestSpeedActivity.class);
		screen.findViewById(R.id.ts_network_issue_button).performClick();
		NetWorkActivity settings = (NetWorkActivity) startNext(screen);
		String name = ((TextView) settings.findViewById(R.id.net_wifi_name)).getText().toString();
		assertTrue(name, name.contains("HomeNet"));
		CheckBox wifiSwitch = settings.findViewById(R.id.net_wifi_switch);
		CheckBox mobileSwitch = settings.findViewById(R.id.net_mobile_switch);
		assertTrue(wifiSwitch.isChecked());
		assertTrue(!mobileSwitch.isChecked());
		// Clicking the checked switch turns wifi off through WifiManager.
		wifiSwitch.performClick();
		assertTrue(!wifi.isWifiEnabled());
	}

	@Test
	public void goingOfflineOrChangingLocaleStopsTest() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		TestSpeedActivity screen = start(TestSpeedActivity.class);
		screen.findViewById(R.id.ts_button).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ts_status).getVisibility());
		// With no active network, the CONNECTIVITY_ACTION broadcast lets the screen's receiver see
		// the loss.
		setNetwork(-1);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idleUntil(10000, () -> screen.findViewById(R.id.ts_network_issue_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.ts_status).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ts_button).getVisibility());

		// performClick runs the listener even on a GONE view, so a new run starts, and the locale
		// broadcast must then hide its status.
		screen.findViewById(R.id.ts_button).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ts_status).getVisibility());
		app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
		idleUntil(5000, () -> screen.findViewById(R.id.ts_status).getVisibility() == View.INVISIBLE);
	}
}
