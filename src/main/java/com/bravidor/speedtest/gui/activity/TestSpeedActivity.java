/*
 * Runs a three-stage network speed test from one screen: latency first, then download, then
 * upload, with each stage started from the previous stage's success callback. The later stages
 * check mTesting before they start, so a stop in between halts the chain. Results build up in a
 * single Record, which is saved and handed to the result screen when upload finishes. A shared
 * network-change subject and a local stop broadcast both lead to stopTest, which shuts down
 * whichever services exist and resets the view through refreshResultView. Network notifications
 * are posted to the main thread through a Handler before they touch views.
 */
package com.bravidor.speedtest.gui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravidor.speed.R;
import com.bravidor.speedtest.bean.DaoUtil;
import com.bravidor.speedtest.bean.Record;
import com.bravidor.speedtest.core.DownloadSpeedTestService;
import com.bravidor.speedtest.core.LatencyService;
import com.bravidor.speedtest.core.OnDetectLatencyListener;
import com.bravidor.speedtest.core.OnDetectSpeedListener;
import com.bravidor.speedtest.core.OnDetectSpeedListenerDecorator;
import com.bravidor.speedtest.core.ServiceException;
import com.bravidor.speedtest.core.UploadSpeedTestService;
import com.bravidor.speedtest.gui.activity.observer.NetworkChangeSubject;
import com.bravidor.speedtest.gui.activity.observer.SystemBroadcastReceiver;
import com.bravidor.speedtest.gui.activity.setting.UnitState;
import com.bravidor.speedtest.gui.activity.setting.UnitStateFactory;
import com.bravidor.utils.DebugHelper;
import com.bravidor.utils.FormatterFactory;
import com.bravidor.utils.NetworkOperate;
import com.bravidor.utils.RotateNeedleUtil;
import com.bravidor.utils.SpeedFormatter;
import com.bravidor.utils.TestCount;
import com.bravidor.utils.UmengUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class TestSpeedActivity extends BaseActivity{

	/**
	 * Event codes for refreshResultView. EVENT_START_TEST and EVENT_FINISH_TEST also serve as
	 * button tags read in the click handler. The numbering does not match run order: download (4)
	 * runs before upload (3).
	 */
	private final static int EVENT_PREPARED_TEST = 0;

	private final static int EVENT_START_TEST = 1;

	private final static int EVENT_START_TEST_LATENCY = 2;

	private final static int EVENT_START_TEST_UPLOAD = 3;

	private final static int EVENT_START_TEST_DOWNLOAD = 4;

	private final static int EVENT_FINISH_TEST = 5;

	private final static int EVENT_ERROR = 6;

	private final static int EVENT_CANCEL = 7;

	private Button mButton;

	private LinearLayout mNetworkIssueLayout;

	private ProgressBar mProgressBar;

	private RelativeLayout mStatusLayout;

	private ImageView mNeedleImage;

	private ImageView mMeterImage;

	private ImageView mLatencyPlaceholderImage;

	private ImageView mUploadPlaceholderImage;

	private ImageView mDownloadPlaceholderImage;

	private ImageView mNetworkImage;

	private TextView mLatencyTextView;

	private TextView mUploadTextView;

	private TextView mDownloadTextView;

	private TextView mCurStatusTextView;

	private TextView mProgressValueTextView;

	private TextView mSpeedValueTextView;

	private TextView mSpeedUnitTextView;

	private StopTestReceiver mStopTestReceiver;

	private NetworkChangeObserver mNetworkChangeObserver;

	private AlphaAnimation mAlphaAnimation;

	private NetworkOperate mNetworkOperate;

	/**
	 * Results of the current or last test. It is null until the first startTest and is replaced by
	 * a fresh Record on each start. Stage callbacks write into it, and onResume re-formats its
	 * speeds.
	 */
	private Record record = null;

	private Handler mHandler;

	/**
	 * True from startTest until testFinished, testError or testCancel. startDetectDownloadSpeed
	 * and startDetectUploadSpeed check it so a stopped test does not start its next stage.
	 * updateNetworkImageView leaves the button alone while it is set.
	 */
	private boolean mTesting = false;

	/**
	 * Request code for the result screen, matched in onActivityResult.
	 */
	static final int TEST_SPEED_RESULT = 0;

	/**
	 * Most recently created service for each stage. These stay set after a test ends, and stopTest
	 * calls into whichever are non-null.
	 */
	LatencyService latencyService;

	UploadSpeedTestService uploadSpeedTestService;

	DownloadSpeedTestService downloadSpeedTestService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNetworkOperate = new NetworkOperate(context);
		// Main-looper handler used by NetworkChangeObserver to move notifications onto the UI
		// thread before it touches views.
		mHandler = new Handler(Looper.getMainLooper());
		NetworkChangeSubject subject = SystemBroadcastReceiver.getSubject();
		mNetworkChangeObserver = new NetworkChangeObserver();
		// The subject is shared across the app; the matching deleteObserver in onDestroy keeps it
		// from holding this activity after it is gone.
		subject.addObserver(mNetworkChangeObserver);
		// Created only here; it is registered in onStart and unregistered in onStop.
		mStopTestReceiver = new StopTestReceiver();

	}

	@Override
	protected void setLayoutView() {
		setContentView(R.layout.activity_testspeed);
		// init view
		mButton = (Button) findViewById(R.id.ts_button);
		// The tag picks the click action below and is parsed back from its string form, so an
		// Integer 1 becomes "1", then 1, and runs startTest.
		mButton.setTag(EVENT_START_TEST);

		findViewById(R.id.ts_network_issue_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						pushNetworkSettingView();
					}
				});

		mNetworkIssueLayout = (LinearLayout) findViewById(R.id.ts_network_issue_layout);
		mNetworkIssueLayout.setVisibility(View.INVISIBLE);
		mNetworkIssueLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pushNetworkSettingView();
			}
		});

		mProgressBar = (ProgressBar) findViewById(R.id.ts_progress);
		mProgressBar.setProgress(0);

		mStatusLayout = (RelativeLayout) findViewById(R.id.ts_status);
		mLatencyPlaceholderImage = (ImageView) findViewById(R.id.ts_latency_placeholder_image);
		mUploadPlaceholderImage = (ImageView) findViewById(R.id.ts_upload_placeholder_image);
		mDownloadPlaceholderImage = (ImageView) findViewById(R.id.ts_download_placeholder_image);
		mNeedleImage = (ImageView) findViewById(R.id.ts_needle);
		mMeterImage = (ImageView) findViewById(R.id.ts_meter_bg);

		mLatencyTextView = (TextView) findViewById(R.id.ts_latency_result_textview);
		mUploadTextView = (TextView) findViewById(R.id.ts_upload_result_textview);
		mDownloadTextView = (TextView) findViewById(R.id.ts_download_result_textview);
		mCurStatusTextView = (TextView) findViewById(R.id.ts_cur_status_textview);
		mProgressValueTextView = (TextView) findViewById(R.id.ts_progress_value);
		mSpeedValueTextView = (TextView) findViewById(R.id.ts_speed_value);
		mSpeedUnitTextView = (TextView) findViewById(R.id.ts_speed_unit);
		mNetworkImage = (ImageView) findViewById(R.id.ts_network_status);
		// All views must be looked up before this, since the prepared state touches the
		// placeholder images and result texts.
		refreshResultView(EVENT_PREPARED_TEST);
		mButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (Integer.parseInt(view.getTag().toString())) {
				case EVENT_START_TEST:
					startTest();
					break;
				case EVENT_FINISH_TEST:
					stopTest();
					break;
				// Any other tag is ignored.
				default:
					break;
				}
			}
		});
	}

	private void pushNetworkSettingView() {
		Intent intent = new Intent(context, NetWorkActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_left_in,
				R.anim.activity_right_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The score prompt appears only when the stored count is exactly 2, and each way out of
		// the dialog calls TestCount.increase.
		if (TestCount.getTestCount(context) == 2) {
			showScoreAlert();
		}
		// without a network a running test is stopped
		if (mTesting && mNetworkOperate.getNetworkType() == NetworkOperate.NO_NET) {
			stopTest();
		}
		// Runs after the possible stopTest, so the network view reflects the idle state.
		updateNetworkImageView(mNetworkOperate.getNetworkType());
		// The meter background and unit label are re-read on each resume, so a unit changed on
		// another screen applies here.
		UnitState unitState = UnitStateFactory.getUnitState(context);
		mMeterImage.setImageResource(unitState.getDrawable());
		mSpeedUnitTextView.setText(unitState.toString());
		// Re-formats the stored speeds with the current unit. The large speed readout shows the
		// upload figure, since upload is the last stage. Speeds are truncated to int before
		// formatting, so 1234.9 becomes 1234.
		if (record != null) {
			SpeedFormatter speedFormatter = settingContext.getUnitState()
					.getSpeedFormatter();
			if (record.getUploadSpeed() != null) {
				mSpeedValueTextView.setText(speedFormatter
						.formatTrafficForMap(record.getUploadSpeed().intValue())
						.get(SpeedFormatter.KEY_SPEED_VALUE));
				mUploadTextView.setText(speedFormatter.format(record
						.getUploadSpeed().intValue()));

			}
			if (record.getDownloadSpeed() != null) {

				mDownloadTextView.setText(speedFormatter.format(record
						.getDownloadSpeed().intValue()));
			}

		}

	}

	private void showScoreAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.dialog_message_core).setTitle(
				R.string.dialog_title_core);
		builder.setPositiveButton(R.string.dialog_positive_button,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(context, UmengUtil.UM_EVENT_CLICK_SCORE_BUTTON);
						String mAddress = "market://details?id="
								+ getPackageName();
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse(mAddress));
						startActivity(marketIntent);
						TestCount.increase(context);
					} // 点击确认是，进入到手机市场的本应用安装页面
				});
		builder.setNegativeButton(R.string.dialog_negative_button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						TestCount.increase(context);
					}
				});
		AlertDialog dialog = builder.create();
		// The dismiss listener fires whenever the dialog closes, including when the back key
		// closes it without a button press.
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				TestCount.increase(context);
			}
		});
		dialog.show();
		// The analytics event is sent once per display, after show.
		MobclickAgent.onEvent(context, UmengUtil.UM_EVENT_SHOW_SCORE_ALERT);
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter(
				StopTestReceiver.ACTION_NAME);
		// The receiver is live only between onStart and onStop, so stop broadcasts sent while the
		// activity is stopped are not received. Keeping this paired with onStop matters, because
		// unregisterReceiver on an unregistered receiver throws IllegalArgumentException.
		registerReceiver(mStopTestReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(mStopTestReceiver);

	}

	@Override
	protected void onDestroy() {
		SystemBroadcastReceiver.getSubject().deleteObserver(mNetworkChangeObserver);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void updateNetworkImageView(int networkType) {
		DebugHelper.printInfo("network type : " + networkType);
		switch (networkType) {
		// With no network, the start button is hidden only when idle. During a test it is already
		// invisible, and the error/cancel path calls this again after clearing mTesting.
		case NetworkOperate.NO_NET:
			if (!mTesting) {
				mButton.setVisibility(View.GONE);
			}
			mNetworkIssueLayout.setVisibility(View.VISIBLE);
			mNetworkImage.setImageResource(R.drawable.ic_gprs);
			// The needle and speed readout are reset to zero while there is no network.
			RotateNeedleUtil.rotateImage(mNeedleImage, 0.0f);
			mSpeedValueTextView.setText("0");
			break;
		case NetworkOperate.NET_GPRS:
			if (!mTesting) {
				mButton.setVisibility(View.VISIBLE);
			}
			mNetworkIssueLayout.setVisibility(View.GONE);
			mNetworkImage.setImageResource(R.drawable.ic_gprs);
			break;
		case NetworkOperate.NET_WIFI:
			if (!mTesting) {
				mButton.setVisibility(View.VISIBLE);
			}
			mNetworkIssueLayout.setVisibility(View.GONE);
			mNetworkImage.setImageResource(R.drawable.ic_wifi);
			break;
		// Unknown network types leave the view unchanged.
		default:
			break;

		}
	}

	/**
	 * Shuts down every stage service that has been created, not only the running one, then resets
	 * the view through testCancel. It can run with no test in progress, for example from the stop
	 * broadcast; testCancel then still resets the view and shows the toast.
	 */
	private void stopTest() {
		if (downloadSpeedTestService != null) {
			downloadSpeedTestService.shutDownTask();
		}
		if (uploadSpeedTestService != null) {
			uploadSpeedTestService.shutDownTask();
		}
		if (latencyService != null) {
			latencyService.stopService();
		}
		testCancel();
	}

	/**
	 * Entry point of a test run. It sets mTesting before startDetectLatency because the later
	 * stages check it.
	 */
	private void startTest() {

		mTesting = true;
		mButton.setVisibility(View.INVISIBLE);
		mButton.setText(R.string.ts_btn_restart_test);
		mStatusLayout.setVisibility(View.VISIBLE);

		// 初始化测试结果
		record = new Record();
		record.setTime(new Date());
		record.setNetType((short) mNetworkOperate.getNetworkType());

		// A fresh pulse animation is built for each run: alpha goes from 0.2 to 1.0 over 1000 ms
		// and reverses forever. refreshResultView moves it from one placeholder to the next.
		mAlphaAnimation = new AlphaAnimation(0.2f, 1.0f);
		mAlphaAnimation.setDuration(1000);
		mAlphaAnimation.setFillAfter(true);
		mAlphaAnimation.setFillEnabled(true);
		mAlphaAnimation.setRepeatCount(Animation.INFINITE);
		mAlphaAnimation.setRepeatMode(Animation.REVERSE);
		startDetectLatency();
		// The network type is sent as its decimal string, so type 1 becomes "1".
		MobclickAgent.onEvent(context, UmengUtil.UM_EVENT_TEST_SPEED, mNetworkOperate
				.getNetworkType()
				+ "");
	}

	/**
	 * Maps an event code to view visibility and animation. The stage cases use mAlphaAnimation, so
	 * they assume startTest has already built it.
	 */
	private void refreshResultView(int event) {
		DebugHelper.printInfo("event:" + event);
		switch (event) {
		case EVENT_PREPARED_TEST:
			mLatencyPlaceholderImage.setVisibility(View.VISIBLE);
			mUploadPlaceholderImage.setVisibility(View.VISIBLE);
			mDownloadPlaceholderImage.setVisibility(View.VISIBLE);
			mLatencyTextView.setVisibility(View.GONE);
			mUploadTextView.setVisibility(View.GONE);
			mDownloadTextView.setVisibility(View.GONE);

			break;
		case EVENT_START_TEST_LATENCY:
			mCurStatusTextView.setText(getString(R.string.ts_testing_latency));
			// The progress bar starts full for latency; the download stage counts it down and the
			// upload stage counts it up.
			mProgressBar.setProgress(100);
			mProgressValueTextView.setText("");
			mLatencyPlaceholderImage.startAnimation(mAlphaAnimation);
			mAlphaAnimation.start();

			mLatencyPlaceholderImage.setVisibility(View.VISIBLE);
			mUploadPlaceholderImage.setVisibility(View.VISIBLE);
			mDownloadPlaceholderImage.setVisibility(View.VISIBLE);
			mLatencyTextView.setVisibility(View.GONE);
			mUploadTextView.setVisibility(View.GONE);
			mDownloadTextView.setVisibility(View.GONE);
			break;
		case EVENT_START_TEST_UPLOAD:
			// show latency result

			mDownloadPlaceholderImage.clearAnimation();
			// Upload follows download, so the download placeholder's pulse is cleared and its
			// result text shown while upload pulses.
			mUploadPlaceholderImage.startAnimation(mAlphaAnimation);

			mLatencyPlaceholderImage.setVisibility(View.GONE);
			mUploadPlaceholderImage.setVisibility(View.VISIBLE);
			mDownloadPlaceholderImage.setVisibility(View.GONE);

			mLatencyTextView.setVisibility(View.VISIBLE);
			mUploadTextView.setVisibility(View.GONE);
			mDownloadTextView.setVisibility(View.VISIBLE);

			break;
		case EVENT_START_TEST_DOWNLOAD:
			// Download follows latency, so the latency result is shown and the pulse moves to the
			// download placeholder.
			mLatencyPlaceholderImage.clearAnimation();
			mDownloadPlaceholderImage.startAnimation(mAlphaAnimation);

			mLatencyPlaceholderImage.setVisibility(View.GONE);
			mUploadPlaceholderImage.setVisibility(View.VISIBLE);
			mDownloadPlaceholderImage.setVisibility(View.VISIBLE);

			mLatencyTextView.setVisibility(View.VISIBLE);
			mUploadTextView.setVisibility(View.GONE);
			mDownloadTextView.setVisibility(View.GONE);

			break;
		case EVENT_FINISH_TEST:
			// update UI

			mAlphaAnimation.cancel();
			// Upload is the last stage, so its placeholder is the only one still pulsing.
			mUploadPlaceholderImage.clearAnimation();

			mLatencyPlaceholderImage.setVisibility(View.GONE);
			mUploadPlaceholderImage.setVisibility(View.GONE);
			mDownloadPlaceholderImage.setVisibility(View.GONE);

			mLatencyTextView.setVisibility(View.VISIBLE);
			mUploadTextView.setVisibility(View.VISIBLE);
			mDownloadTextView.setVisibility(View.VISIBLE);

			break;
		case EVENT_ERROR:
		// Error and cancel share one reset. mAlphaAnimation is null if no test has started since
		// creation, as when stopTest first runs from the broadcast or a network loss.
		case EVENT_CANCEL:
			// update button

			if (mAlphaAnimation != null) {
				mAlphaAnimation.reset();
				mAlphaAnimation.cancel();
			}

			mUploadPlaceholderImage.clearAnimation();
			mLatencyPlaceholderImage.clearAnimation();
			mDownloadPlaceholderImage.clearAnimation();

			mLatencyPlaceholderImage.setVisibility(View.VISIBLE);
			mUploadPlaceholderImage.setVisibility(View.VISIBLE);
			mDownloadPlaceholderImage.setVisibility(View.VISIBLE);
			mLatencyTextView.setVisibility(View.GONE);
			mUploadTextView.setVisibility(View.GONE);
			mDownloadTextView.setVisibility(View.GONE);
			mButton.setVisibility(View.VISIBLE);
			mButton.setText(R.string.ts_btn_restart_test);
			mStatusLayout.setVisibility(View.INVISIBLE);
			// The same message is shown for both errors and cancels.
			toast(getResources().getText(R.string.ts_latency_error_message)
					.toString());
			// mTesting is already false here, so with no network this hides the button that was
			// just made visible.
			updateNetworkImageView(mNetworkOperate.getNetworkType());
			break;
		default:
			break;
		}
	}

	private void saveRecord() {
		// Called before pushResultView, so the row is stored before the result screen opens.
		DaoUtil.getDao(context).getRecordDao().insertOrReplace(record);
	}

	private void pushResultView() {
		Intent intent = new Intent(context, TestSpeedResultActivity.class);
		// The whole record travels as an extra under the key "record".
		intent.putExtra("record", record);
		startActivityForResult(intent, TEST_SPEED_RESULT);
		overridePendingTransition(R.anim.activity_left_in,
				R.anim.activity_right_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugHelper.printInfo("onActivityResult requestCode:" + requestCode
				+ "\tresultCode:" + resultCode);
		if (requestCode == TestSpeedActivity.TEST_SPEED_RESULT) {
			// A RESULT_OK return clears the needle and readout; other result codes leave the last
			// reading on screen.
			if (resultCode == RESULT_OK) {
				if (mSpeedValueTextView != null) {
					mSpeedValueTextView.setText("0");
				}
				if (mNeedleImage != null) {
					RotateNeedleUtil.rotateImage(mNeedleImage, 0.0f);
				}
			}
		}
	}

	/**
	 * The latency listener stores the result as milliseconds on success and then chains to the
	 * download stage.
	 */
	private OnDetectLatencyListener detectLatencyListener = new OnDetectLatencyListener() {

		@Override
		public void onFinished(String result) {
			mLatencyTextView.setText(result + "ms");
			// A result of "35" is stored as 35.0; a non-numeric result makes Float.parseFloat
			// throw NumberFormatException before download starts.
			record.setLatency(Float.parseFloat(result));
			// sencond test
			startDetectDownloadSpeed();

		}

		@Override
		public void onError() {
			// A failed latency probe does not end the test; the download stage still runs, and the
			// record keeps its -1 latency, as none was measured.
			mLatencyTextView.setText(record.getLatency() + "ms");
			startDetectDownloadSpeed();
			DebugHelper.printInfo("onError");
			MobclickAgent.onEvent(context, UmengUtil.UM_EVENT_TEST_SPEED_FAILED, "0");
		}

		@Override
		public void onCancel() {
			testCancel();
			DebugHelper.printInfo("onCancel");
		}
	};

	/**
	 * Upload is the final stage, so its success ends the run.
	 */
	private OnDetectSpeedListener detectUploadSpeedListener = new OnDetectSpeedListener() {

		@Override
		public void onStart() {
			DebugHelper.printInfo("onStart:");
		}

		@Override
		public void onConnected() {
			DebugHelper.printInfo("onConnected");
		}

		@Override
		public void onFinished(float result) {
			DebugHelper.printInfo("onFinished:" + result);
			SpeedFormatter formater = FormatterFactory.getInstance()
					.createDefaultFormatter(context);
			mUploadTextView.setText(formater.format((int) result));
			record.setUploadSpeed(result);
			// EVENT_FINISH_TEST reveals all three results before testFinished opens the result
			// screen.
			refreshResultView(EVENT_FINISH_TEST);
			testFinished();
		}

		@Override
		public void onProgress(float persent, float speed) {
			DebugHelper.printInfo("onProgress:" + persent + "\t" + speed);
			// persent is a fraction: 0.42 gives 42, so the bar reads 42 and the text reads "42％".
			float numPersent = persent * 100;
			mProgressBar.setProgress((int) numPersent);
			mProgressValueTextView.setText((int) numPersent + "％");
			mCurStatusTextView.setText(getString(R.string.ts_testing_upload_speed));
			DebugHelper.printInfo("persent: " + numPersent + "\tspeed:" + speed);

			SpeedFormatter formater = FormatterFactory.getInstance()
					.createDefaultFormatter(context);
			// The speed is truncated to int before formatting, and the needle angle comes from the
			// numeric part of the formatted value in the current unit.
			Map<String, String> map = formater.formatTrafficForMap((int) speed);
			String speedDataStr = map.get(SpeedFormatter.KEY_SPEED_VALUE);
			String speedUnitStr = map.get(SpeedFormatter.KEY_SPEED_UNIT);
			mSpeedValueTextView.setText(speedDataStr);
			mSpeedUnitTextView.setText(speedUnitStr);
			// The upload stage reads the unit state from settingContext, while the download stage
			// reads it from UnitStateFactory.
			float angle = settingContext.getUnitState().getAngle()
					.angle(Float.parseFloat(speedDataStr));
			RotateNeedleUtil.rotateImage(mNeedleImage, angle);

		}

		@Override
		public void onError(ServiceException e) {
			DebugHelper.printInfo("onError");
			testError();
			MobclickAgent.onEvent(context, UmengUtil.UM_EVENT_TEST_SPEED_FAILED, "2");
		}

		@Override
		public void onCancelled() {
			testCancel();
			DebugHelper.printInfo("onCancelled");
		}
	};

	/**
	 * On success, the download listener records the speed and starts the upload stage instead of
	 * finishing the run.
	 */
	private OnDetectSpeedListener detectDownloadSpeedListener = new OnDetectSpeedListener() {
		@Override
		public void onStart() {
			DebugHelper.printInfo("onStart");
		}

		@Override
		public void onConnected() {
			DebugHelper.printInfo("onConnected");
		}

		@Override
		public void onFinished(float result) {
			DebugHelper.printInfo("onFinished");
			SpeedFormatter formater = FormatterFactory.getInstance()
					.createDefaultFormatter(context);
			mDownloadTextView.setText(formater.format((int) result));
			record.setDownloadSpeed(result);

			startDetectUploadSpeed();

		}

		@Override
		public void onError(ServiceException e) {

			DebugHelper.printInfo("onError");
			testError();
			MobclickAgent.onEvent(context, UmengUtil.UM_EVENT_TEST_SPEED_FAILED, "1");
		}

		@Override
		public void onProgress(float persent, float speed) {
			float numPersent = persent * 100;
			DebugHelper.printInfo("onProgress:" + numPersent + "\t" + speed);

			DebugHelper.printInfo("persent: " + numPersent + "\tspeed:" + speed);
			// Here the bar counts down: 0.42 gives 42, so the bar shows 58 while the text shows
			// "42％".
			mProgressBar.setProgress(100 - (int) numPersent);
			mProgressValueTextView.setText((int) numPersent + "％");

			mCurStatusTextView.setText(getString(R.string.ts_testing_download_speed));

			SpeedFormatter formater = FormatterFactory.getInstance()
					.createDefaultFormatter(context);
			Map<String, String> map = formater.formatTrafficForMap((int) speed);
			String speedDataStr = map.get(SpeedFormatter.KEY_SPEED_VALUE);
			String speedUnitStr = map.get(SpeedFormatter.KEY_SPEED_UNIT);
			mSpeedValueTextView.setText(speedDataStr);
			mSpeedUnitTextView.setText(speedUnitStr);
			float angle = UnitStateFactory.getUnitState(context).getAngle()
					.angle(Float.parseFloat(speedDataStr));
			RotateNeedleUtil.rotateImage(mNeedleImage, angle);
		}

		@Override
		public void onCancelled() {

			testCancel();
			DebugHelper.printInfo("onCancelled");
		}
	};

	/**
	 * Has no mTesting check, unlike the later stages; startTest sets the flag just before calling
	 * it.
	 */
	private void startDetectLatency() {
		refreshResultView(EVENT_START_TEST_LATENCY);
		latencyService = new LatencyService(context);
		latencyService.setOnLatencyListener(detectLatencyListener);
		latencyService.startService();
	}

	/**
	 * Does nothing if the test was stopped before the download stage finished.
	 */
	private void startDetectUploadSpeed() {
		if (mTesting) {
			refreshResultView(EVENT_START_TEST_UPLOAD);
			uploadSpeedTestService = new UploadSpeedTestService(mNetworkOperate
					.getNetworkType());
			// Each run wraps the listener in a new OnDetectSpeedListenerDecorator before handing
			// it to the new service.
			uploadSpeedTestService
					.setOnDetectSpeedListener(new OnDetectSpeedListenerDecorator(
							detectUploadSpeedListener));
			uploadSpeedTestService.executeTask();
			DebugHelper.printInfo("start test upload speed");
		}
	}

	/**
	 * Does nothing if the test was stopped before latency finished, so a late latency result does
	 * not restart the chain.
	 */
	private void startDetectDownloadSpeed() {
		if (mTesting) {
			refreshResultView(EVENT_START_TEST_DOWNLOAD);
			downloadSpeedTestService = new DownloadSpeedTestService(
					mNetworkOperate.getNetworkType());
			downloadSpeedTestService
					.setOnDetectSpeedListener(new OnDetectSpeedListenerDecorator(
							detectDownloadSpeedListener));
			downloadSpeedTestService.executeTask();
			DebugHelper.printInfo("start test download speed");
		}
	}

	private void testError() {
		// mTesting is cleared before the refresh so updateNetworkImageView treats the screen as
		// idle.
		mTesting = false;
		refreshResultView(EVENT_ERROR);
	}

	private void testCancel() {
		// Same order as testError, so the button and network view are handled as idle.
		mTesting = false;
		refreshResultView(EVENT_CANCEL);
	}

	/**
	 * Runs only from the upload listener's success, after all three stages have completed.
	 */
	private void testFinished() {
		// data save
		saveRecord();
		// update ui
		pushResultView();
		// Only completed tests advance the count that onResume checks for the score prompt.
		TestCount.increase(context);
		mButton.setVisibility(View.VISIBLE);
		mButton.setText(R.string.ts_btn_restart_test);
		mStatusLayout.setVisibility(View.INVISIBLE);
		mTesting = false;
		MobclickAgent.onEvent(context, UmengUtil.UM_EVENT_TEST_SPEED_SUCCEED);
	}

	/**
	 * @Description:退出拦截
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so none reaches the default handling, the back key included;
		// exitApplication decides what happens.
		exitApplication(keyCode, event);
		return true;
	}

	/**
	 * Observer added in onCreate and removed in onDestroy. The notification data is parsed as a
	 * network type (NetworkOperate.NO_NET, NET_GPRS or NET_WIFI), and null data is ignored.
	 */
	private final class NetworkChangeObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			if (data != null) {
				// The data is converted through its string form; non-numeric data makes
				// Integer.parseInt throw NumberFormatException.
				final int networkType = Integer.parseInt(data.toString());
				DebugHelper.printInfo("NetworkChangeObserver network type : "
						+ networkType);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						updateNetworkImageView(networkType);
						// Loss of network calls stopTest whether or not a test is running, so an
						// idle screen also gets the reset and the toast.
						if (networkType == NetworkOperate.NO_NET) {
							stopTest();
						}
					}
				});
			}

		}
	}

	/**
	 * Any broadcast with ACTION_NAME stops the test, but only while the activity is started and
	 * the receiver is registered.
	 */
	public final class StopTestReceiver extends BroadcastReceiver {
		public final static String ACTION_NAME = "StopTestReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			DebugHelper.printInfo("StopTestReceiver stopTest");
			stopTest();
		}

	}

}
