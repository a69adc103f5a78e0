/*
 * Checks the app's rules one at a time on the app from AppTestCase: speed and size formatting,
 * speed levels, needle angle curves, language and unit fallbacks, Record parceling, history rows,
 * the record-change broadcast, the rank request body, preference defaults and small helpers. The
 * base class's @Before gives each test a fresh application and makes DaoUtil reopen its database,
 * so the tests do not depend on one another.
 */
package com.bravidor.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravidor.speed.R;
import com.bravidor.speedtest.bean.Record;
import com.bravidor.speedtest.business.BaseRPC;
import com.bravidor.speedtest.core.CommonPreferenceDao;
import com.bravidor.speedtest.core.DetectSpeedListener;
import com.bravidor.speedtest.core.LatencyResult;
import com.bravidor.speedtest.core.SpeedUtil;
import com.bravidor.speedtest.gui.activity.HistoryAdapter;
import com.bravidor.speedtest.gui.activity.TestSpeedHistoryActivity;
import com.bravidor.speedtest.gui.activity.setting.LanguageChinese;
import com.bravidor.speedtest.gui.activity.setting.LanguageEnglish;
import com.bravidor.speedtest.gui.activity.setting.LanguageStateFactory;
import com.bravidor.speedtest.gui.activity.setting.UnitKbps;
import com.bravidor.speedtest.gui.activity.setting.UnitStateFactory;
import com.bravidor.speedtest.gui.activity.sns.ShareToWX;
import com.bravidor.utils.AngleForKbps;
import com.bravidor.utils.AngleForMbps;
import com.bravidor.utils.BitmapUtil;
import com.bravidor.utils.FormatterFactory;
import com.bravidor.utils.RotateNeedleUtil;
import com.bravidor.utils.SharedPreferenceUtil;
import com.bravidor.utils.SpeedFormatter;
import com.bravidor.utils.SpeedFormatterBase;
import com.bravidor.utils.SpeedFormatterForKbps;
import com.bravidor.utils.SpeedFormatterForMbps;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RulesTest extends AppTestCase {

	@Test
	public void speedFormattersAndLevels() {
		SpeedFormatter kbps = new SpeedFormatterForKbps();
		assertEquals("0kB/s", kbps.format(0));
		// 1536 / 1024 = 1.5, so the kB/s formatter divides by 1024.
		assertEquals("1.5kB/s", kbps.format(1536));
		// 131072 bytes per second times 8 is 1,048,576 bits, which is 1024 × 1024 and shows as
		// 1.0Mbps.
		assertEquals("1.0Mbps", new SpeedFormatterForMbps().format(131072));
		SpeedFormatter base = new SpeedFormatterBase();
		// This formatter divides by 1000: 1500 gives 1.5KB and 2500000 gives 2.5MB.
		assertEquals("1.5KB", base.format(1500));
		assertEquals("2.5MB", base.format(2500000));
		assertEquals("4M", FormatterFactory.getInstance().createFormatter(FormatterFactory.FORMAT_TO_BAND).format(300000));
		// An unknown format code gives null, not a formatter.
		assertNull(FormatterFactory.getInstance().createFormatter(9));
		// Levels rise with traffic: 20480 gives 1, 60000 gives 3, and 512001, one over 500 × 1024,
		// gives 6.
		assertEquals(1, kbps.formatTrafficToLevel(20 * 1024));
		assertEquals(3, kbps.formatTrafficToLevel(60000));
		assertEquals(6, kbps.formatTrafficToLevel(500 * 1024 + 1));
	}

	@Test
	public void angleCurvesForBothUnits() {
		// Both curves give 135 degrees, the kB/s curve at 750 and the Mbps curve at 7.5. Both give
		// exactly 240 for a large input, checked with zero tolerance.
		assertEquals(135f, AngleForKbps.getInstance().angle(750), 1e-3);
		assertEquals(210f, AngleForKbps.getInstance().angle(3000.5f), 0.01);
		assertEquals(240f, AngleForKbps.getInstance().angle(50000), 0);
		assertEquals(135f, AngleForMbps.getInstance().angle(7.5f), 1e-3);
		assertEquals(30f, AngleForMbps.getInstance().angle(1), 1e-3);
		assertEquals(240f, AngleForMbps.getInstance().angle(300), 0);
	}

	@Test
	public void languageAndUnitFallbacks() {
		// The default locale is global to the JVM, so it is restored in finally and later tests
		// keep the original locale.
		Locale old = Locale.getDefault();
		try {
			Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
			assertTrue(LanguageStateFactory.getLanguageState(app) instanceof LanguageChinese);
			Locale.setDefault(Locale.US);
			assertTrue(LanguageStateFactory.getLanguageState(app) instanceof LanguageEnglish);
		} finally {
			Locale.setDefault(old);
		}
		// Stored values outside the known choices fall back: language 9 gives LanguageChinese, and
		// unit 9 gives UnitKbps, the same as when nothing is stored.
		SharedPreferenceUtil.saveIntParam(app, "language", 9);
		assertTrue(LanguageStateFactory.getLanguageState(app) instanceof LanguageChinese);
		assertTrue(UnitStateFactory.getUnitState(app) instanceof UnitKbps);
		SharedPreferenceUtil.saveIntParam(app, "unit_status", 9);
		assertTrue(UnitStateFactory.getUnitState(app) instanceof UnitKbps);
	}

	@Test
	public void recordParcelKeepsValuesAndNulls() {
		// The nulls in several positions check that the round trip keeps absent values absent.
		Record record = new Record(7L, null, 3, new Date(1234), 1.5f, null, 2.5f, 39.9, null,
				"addr", (short) 1, null, null, "10.0.0.2", null);
		Parcel parcel = Parcel.obtain();
		record.writeToParcel(parcel, 0);
		// Writing leaves the position at the end of the data, so it is rewound before reading.
		parcel.setDataPosition(0);
		Record back = Record.CREATOR.createFromParcel(parcel);
		assertEquals(record.toString(), back.toString());
		assertNull(back.getUploadSpeed());
		assertEquals(1234, back.getTime().getTime());
	}

	@Test
	public void historyRowsShowMissingSpeedsAsZero() {
		Record record = new Record();
		// A null download speed and an unset upload speed both show as "0", and net type 1 picks
		// the ic_gprs icon.
		record.setDownloadSpeed(null);
		record.setNetType((short) 1);
		HistoryAdapter adapter = new HistoryAdapter(app, new ArrayList<>(Arrays.asList(record, record)));
		View row = adapter.getView(0, null, new ListView(app));
		assertEquals("0", ((TextView) row.findViewById(R.id.h_item_download_value)).getText().toString());
		assertEquals("0", ((TextView) row.findViewById(R.id.h_item_upload_value)).getText().toString());
		assertEquals(R.drawable.ic_gprs, shadowOf(((ImageView) row.findViewById(R.id.h_item_network))
				.getDrawable()).getCreatedFromResId());
		assertEquals(1, adapter.getItemViewType(1));
	}

	@Test
	public void recordChangeWithoutIdIsIgnored() {
		// The list is built before the record is saved, so a count of 0 afterwards shows that the
		// ADD broadcast for a Record without an id did not reload the list.
		TestSpeedHistoryActivity history = start(TestSpeedHistoryActivity.class);
		saveRecord(1000, 1f, 1f);
		Intent change = new Intent(TestSpeedHistoryActivity.RecordChangeReceiver.ACTION_NAME)
				.putExtra("record", new Record())
				.putExtra("state", TestSpeedHistoryActivity.RecordChangeReceiver.STATE_ADD);
		app.sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ListView) history.findViewById(R.id.h_listview)).getAdapter().getCount());
	}

	@Test
	public void rankRequestDropsLocationAtMinusOne() throws Exception {
		List<JSONObject> posted = new ArrayList<>();
		// The override records each posted body and returns a fixed reply, so no request goes out
		// and syncSpeedRank returns the parsed reply.
		BaseRPC rpc = new BaseRPC() {
			@Override
			public String requestWithJson(String url, JSONObject json) {
				posted.add(json);
				return "{\"broke\":3}";
			}
		};
		// With -1 as the eighth argument the body has no location key; with 39.9 there, that value
		// becomes the first entry of the location array.
		assertEquals(3, rpc.syncSpeedRank(1, "15", "u", "", 0, 10f, 5f, -1, 116.4).getInt("broke"));
		rpc.syncSpeedRank(1, "15", "u", "", 0, 10f, 5f, 39.9, 116.4);
		assertFalse(posted.get(0).has("location"));
		assertEquals(39.9, posted.get(1).getJSONArray("location").getDouble(0), 1e-9);
	}

	@Test
	public void preferenceDaoDefaults() {
		// Nothing is stored in a fresh app, so the reads return the dao's defaults: the fixed
		// address text, and 0 for lat.
		CommonPreferenceDao dao = new CommonPreferenceDao(app);
		assertEquals("无法获取当前地理位置 ！", dao.readData("location_address"));
		assertEquals(0f, dao.readFloatData("lat"), 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void helpersWorkWhenCalled() {
		// Worked values: the mean of 1, 2 and 3 is 2; speed(50) lands within 10 of 50; a min ping
		// of "12.34" shows as 12.3ms; 0.256 is 25.6 and rounds to 26%.
		assertEquals(2f, SpeedUtil.getAvg(Arrays.asList(1f, 2f, 3f)), 0);
		assertTrue(Math.abs(SpeedUtil.speed(50f) - 50f) <= 10f);
		LatencyResult latency = new LatencyResult();
		latency.setMinPing("12.34");
		assertEquals("12.3ms", SpeedUtil.getPing(latency));
		assertEquals("26%", SpeedUtil.getPercentage(0.256f));
		Bitmap bitmap = BitmapUtil.readBitmap(app, R.drawable.awards_a);
		assertTrue(bitmap.getWidth() > 0);
		assertNotNull(BitmapUtil.readBitmap1(app, R.drawable.awards_a));
		ImageView needle = new ImageView(app);
		new RotateNeedleUtil().reset(needle);
		assertNotNull(needle.getAnimation());
		// The listener calls and the analytics event are only run, and pass if nothing throws;
		// ShareToWX must be unapproved and have no api.
		DetectSpeedListener listener = new DetectSpeedListener();
		listener.onStart();
		listener.onFinished(1f);
		ShareToWX wx = new ShareToWX();
		assertFalse(wx.isApproved());
		assertNull(wx.getApi());
		MobclickAgent.onEvent(app, "120_testspeed", "2");
	}
}
