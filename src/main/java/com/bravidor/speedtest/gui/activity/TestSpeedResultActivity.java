/*
 * Shows a finished test's upload and download speeds, its bandwidth band and a level picture, and
 * turns an arrow by an angle set by that level. loadRankRunnable sends the result to a rank
 * service through TaskManager. If it gets a JSON reply, it saves the user and the record with its
 * rank and location, then broadcasts STATE_ADD so the history list reloads. onCreate writes to the
 * view fields right after super.onCreate, so setLayoutView must already have assigned them by
 * then. The rank button opens the share screen, logging in to the language's share component first
 * when needed. onActivityResult passes login results to that component's Tencent or Facebook
 * object.
 */
package com.bravidor.speedtest.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.bravidor.speed.R;
import com.bravidor.speedtest.bean.DaoUtil;
import com.bravidor.speedtest.bean.Record;
import com.bravidor.speedtest.bean.User;
import com.bravidor.speedtest.business.BaseRPC;
import com.bravidor.speedtest.business.IRPC;
import com.bravidor.speedtest.core.CommonPreferenceDao;
import com.bravidor.speedtest.core.LocationService;
import com.bravidor.speedtest.core.TaskManager;
import com.bravidor.speedtest.gui.activity.setting.LanguageState;
import com.bravidor.speedtest.gui.activity.sns.ShareCallback;
import com.bravidor.speedtest.gui.activity.sns.ShareComponent;
import com.bravidor.utils.DebugHelper;
import com.bravidor.utils.DeviceInfo;
import com.bravidor.utils.FormatterFactory;
import com.bravidor.utils.NetworkOperate;
import com.bravidor.utils.SharedPreferenceUtil;
import com.bravidor.utils.SpeedFormatter;
import com.bravidor.utils.UmengUtil;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * show the result of test speed view and let user do some other things.
 */
public class TestSpeedResultActivity extends BaseActivity {

	private TextView mUploadTextView;
	private TextView mDownloadTextView;
	private ImageView mLevelImage;
	private ImageView mArrowCircleImage;
	private TextView mCurBandTextView;
	/**
	 * This comes from the intent in onCreate. loadRankRunnable later sets its location, uid and
	 * rank, and pushShareView sends it on.
	 */
	private Record mRecord;
	private NetworkOperate mNetworkOperate;
	private CommonPreferenceDao mCommonPreferenceDao;
	// goods 6 levels' image
	private final int[] levelsImageRes = new int[] {
			R.drawable.ic_level_walker, R.drawable.ic_level_bicycle,
			R.drawable.ic_level_motor, R.drawable.ic_level_car,
			R.drawable.ic_level_jet, R.drawable.ic_level_rocket };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRecord = getIntent().getExtras().getParcelable("record");
		mNetworkOperate = new NetworkOperate(context);
		mCommonPreferenceDao = new CommonPreferenceDao(context);
		// The result is set to OK up front, so the caller receives RESULT_OK whenever this screen
		// finishes.
		setResult(RESULT_OK);
		// The rank request is handed off before the views are filled, so the database write and
		// broadcast may happen at any point afterward.
		TaskManager.getInstance().submit(loadRankRunnable);

		SpeedFormatter formatter = settingContext.getUnitState()
				.getSpeedFormatter();
		mUploadTextView.setText(formatter.format(mRecord
				.getUploadSpeed().intValue()));
		mDownloadTextView.setText(formatter.format(mRecord
				.getDownloadSpeed().intValue()));
		// The band text always uses the band formatter, whatever unit the user has chosen.
		SpeedFormatter bandFormatter = FormatterFactory.getInstance()
				.createFormatter(FormatterFactory.FORMAT_TO_BAND);
		String currentBand = bandFormatter.format(mRecord.getDownloadSpeed()
				.intValue());
		mCurBandTextView.setText(currentBand);
		// levelsImageRes holds six images, so the level must be 1 to 6. Level 1 selects the walker
		// and level 6 the rocket, through the index level - 1.
		int level = formatter.formatTrafficToLevel(mRecord
				.getDownloadSpeed().intValue());
		mLevelImage.setImageResource(levelsImageRes[level - 1]);
		startAnimation(level);
	}

	/**
	 * start drawable animation
	 * 
	 * @param level
	 */
	private void startAnimation(int level) {
		// The arrow turns from 0 to level × 45 degrees around its centre. For example, level 3
		// turns 135° and level 6 turns 270°.
		RotateAnimation ra = new RotateAnimation(0, level * 45,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setDuration(1000);
		mArrowCircleImage.startAnimation(ra);
		// setFillAfter keeps the arrow at its end angle after the 1000 ms rotation, instead of
		// snapping back to 0.
		ra.setFillAfter(true);
		mArrowCircleImage.invalidate();
	}

	@Override
	void setLayoutView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_testspeed_result);
		mUploadTextView = (TextView) findViewById(R.id.res_upload_speed);
		mDownloadTextView = (TextView) findViewById(R.id.res_download_speed);
		mCurBandTextView = (TextView) findViewById(R.id.res_cur_band);
		mArrowCircleImage = (ImageView) findViewById(R.id.res_arrow_circle);
		mLevelImage = (ImageView) findViewById(R.id.res_level_image);
		findViewById(R.id.res_view_rank).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, UmengUtil.UM_EVENT_CLICK_AWARDS_BUTTON);
						// Progress is shown before either branch. Each path, whether already
						// approved or any login outcome, opens the share screen and then dismisses
						// it.
						showProgress(R.string.res_approve_progress_message);
						ShareComponent shareComponent = settingContext
								.getLanguageState().getShareComponent(
										settingContext);
						if (shareComponent.isApproved()) {
							pushShareView();
							dismissProgress();
						} else {
							// All three outcomes do the same thing, so the share screen opens even
							// when login fails or is cancelled.
							ShareCallback shareCallback = new ShareCallback() {

								@Override
								public void onSuccess() {
									pushShareView();
									dismissProgress();
								}

								@Override
								public void onCancel() {
									pushShareView();
									dismissProgress();
								}

								@Override
								public void onError() {
									pushShareView();
									dismissProgress();
								}
							};
							shareComponent.login(
									TestSpeedResultActivity.this,
									shareCallback);
						}
					}
				});

	}

	private void pushShareView() {
		Intent intent = new Intent(this, ShareResultActivity.class);
		// The record is sent with whatever location and rank the rank task has set so far.
		intent.putExtra("record", mRecord);
		startActivity(intent);
	}

	private Runnable loadRankRunnable = new Runnable() {

		@Override
		public void run() {
			DeviceInfo deviceInfo = new DeviceInfo.DeviceInfoImpl();
			int os = 1;
			String osversion = deviceInfo.getOsversion();
			String openudid = null;
			String imsi = deviceInfo.getIMSI(context);
			// A null or empty IMSI is sent as "".
			if (TextUtils.isEmpty(imsi)) {
				imsi = "";
			}
			int network = mNetworkOperate.getNetworkType();
			float avgrx = mRecord.getDownloadSpeed();
			float avgtx = mRecord.getUploadSpeed();
			// Coordinates are stored as floats in preferences and widened to double for the
			// request and the record.
			double lat = mCommonPreferenceDao.readFloatData("lat");
			double lng = mCommonPreferenceDao.readFloatData("lng");
			String address = mCommonPreferenceDao.readData(LocationService.LOCATION_ADDRESS_KEY);
			IRPC rpc = new BaseRPC();
			User user = null;
			// Only the first user row is used. When there is none, a new User is created and
			// openudid stays null in the request.
			List<User> users = DaoUtil.getDao(context).getUserDao()
					.queryBuilder().limit(1).list();
			if (!users.isEmpty()) {
				user = users.get(0);
				openudid = user.getOpenudid();
			} else {
				user = new User();
			}
			if (rpc != null) {
				try {
					JSONObject jsonObject = rpc.syncSpeedRank(os, osversion,
							openudid, imsi, network, avgrx, avgtx, lat, lng);
					if (jsonObject != null) {
						// A reply missing any of these keys throws JSONException. That skips the
						// saves and the broadcast and only prints the trace.
						int uid = jsonObject.getInt("appinst_id");
						int recordId = jsonObject.getInt("record_id");
						int rank = jsonObject.getInt("broke");
						SharedPreferenceUtil.saveIntParam(context,
								"record_id", recordId);
						// The service's appinst_id becomes the user's token. insertOrReplace
						// writes a new user or overwrites the existing one.
						user.setToken(uid);
						// update user info
						DaoUtil.getDao(context).getUserDao()
								.insertOrReplace(user);
						// update record info
						DebugHelper.printInfo("before update record:");
						DebugHelper.printInfo(mRecord + "");
						mRecord.setLongitude(lng);
						mRecord.setLatitude(lat);
						mRecord.setAddress(address);
						// The record's uid is taken from the user after it has been saved.
						mRecord.setUid(user.getId());
						mRecord.setRank(rank);
						// The record is written again with its location, address, uid and rank,
						// and then the history list is told to reload.
						DaoUtil.getDao(context).getRecordDao()
								.insertOrReplace(mRecord);
						DebugHelper.printInfo("after update record:");
						DebugHelper.printInfo(mRecord + "");
						// notify the history list
						Intent intent = new Intent(
								TestSpeedHistoryActivity.RecordChangeReceiver.ACTION_NAME);
						// setPackage limits delivery to receivers inside this app.
						intent.setPackage(getPackageName());
						intent.putExtra(TestSpeedHistoryActivity.RecordChangeReceiver.TAG_RECORD,
								mRecord);
						intent.putExtra(TestSpeedHistoryActivity.RecordChangeReceiver.TAG_STATE,
								TestSpeedHistoryActivity.RecordChangeReceiver.STATE_ADD);
						sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The language state, share component and API object are each checked for null before the
		// API object is cast and used.
		if (settingContext.getLanguageState() != null
				&& settingContext.getLanguageState().getShareComponent(settingContext) != null
				&& settingContext.getLanguageState().getShareComponent(settingContext).getApi() != null) {
			// Chinese shares through Tencent, the others through Facebook
			if (settingContext.getLanguageState().getState() == LanguageState.LANGUAGE_STATE_CHINESE) {
				// The request code, result code and data are handed to the Tencent object.
				Tencent api = (Tencent) settingContext.getLanguageState()
						.getShareComponent(settingContext).getApi();
				api.onActivityResult(requestCode, resultCode, data);
			} else {
				// For a non-Chinese language, the activity result is handed to the Facebook
				// Session.
				Session api = (Session) settingContext.getLanguageState()
						.getShareComponent(settingContext).getApi();
				api.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}
}
