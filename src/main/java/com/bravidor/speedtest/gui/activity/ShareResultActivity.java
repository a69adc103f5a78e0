/*
 * Award screen for one test result: setLayoutView reads the Record from the intent, fills in
 * formatted speeds, the rank text and a medal picked by the download-speed level, and wires three
 * views to share(). share() takes the image name from the same level, gets the language's
 * ShareComponent, and either shares at once or logs in first and shares on login success. Share
 * callbacks post their UI work through mHandler, and onActivityResult hands results to the
 * component's API object.
 */
package com.bravidor.speedtest.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.bravidor.speed.R;
import com.bravidor.speedtest.bean.Record;
import com.bravidor.speedtest.gui.activity.setting.LanguageState;
import com.bravidor.speedtest.gui.activity.sns.ShareCallback;
import com.bravidor.speedtest.gui.activity.sns.ShareComponent;
import com.bravidor.utils.DebugHelper;
import com.bravidor.utils.RandomUtil;
import com.bravidor.utils.SpeedFormatter;
import com.bravidor.utils.UmengUtil;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows a test result with an award image and shares it. Chinese goes through the Tencent (Qzone)
 * path; any other language goes through Facebook.
 */
public class ShareResultActivity extends BaseActivity {

	private TextView mDownloadSpeedTextView;
	private TextView mUploadSpeedTextView;
	private TextView mBeatTextView;
	private ImageView mAwardsImageView;
	private Handler mHandler;
	private Record mRecord;
	
	/**
	 * Indexed by level - 1; levels 1 and 2 both map to the e award, level 6 to the a award.
	 */
	private int[] speedMetalRes = {
			R.drawable.awards_e,
			R.drawable.awards_e,
			R.drawable.awards_d,
			R.drawable.awards_c,
			R.drawable.awards_b,
			R.drawable.awards_a,
	};
	
	/**
	 * Parallel to speedMetalRes: each entry names the image for the same level, so both arrays
	 * must keep the same order and length.
	 */
	private String[] imageNames = {
		"e", "e", "d", "c", "b", "a"
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate on the main thread, so runnables posted from share callbacks run
		// there; setLayoutView has already run inside super.onCreate by this point.
		mHandler = new Handler();
	}

	@Override
	void setLayoutView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_result);
		context = this;
		
		mDownloadSpeedTextView = (TextView) findViewById(R.id.awards_download_speed);
		mUploadSpeedTextView = (TextView) findViewById(R.id.awards_upload_speed);
		mBeatTextView = (TextView) findViewById(R.id.awards_beat_text);
		mAwardsImageView = (ImageView) findViewById(R.id.awards_image);
		
		int currentState = settingContext.getLanguageState().getState();
		// Only the Chinese state selects the qzone background; every other state, including
		// unknown, selects the facebook one.
		int bgImage = currentState == LanguageState.LANGUAGE_STATE_CHINESE ? R.drawable.qzone_image_bg: R.drawable.facebook_image_bg;
		findViewById(R.id.share_image).setBackgroundResource(bgImage);
		
		findViewById(R.id.share_btn_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
		findViewById(R.id.share_image).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
		findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
		
		// The intent must carry a Parcelable extra named record with non-null download and upload
		// speeds, since both are unboxed below.
		mRecord = getIntent().getExtras().getParcelable("record");
		// A missing or -1 rank is replaced with RandomUtil.getRandom(100, 1000) before the beat
		// text formats it.
		if(mRecord.getRank() == null || mRecord.getRank() == -1){
			mRecord.setRank(RandomUtil.getRandom(100, 1000));
		}
		SpeedFormatter formatter = settingContext.getUnitState().getSpeedFormatter();
		mDownloadSpeedTextView.setText(formatter.format(mRecord.getDownloadSpeed().intValue()));
		mUploadSpeedTextView.setText(formatter.format(mRecord.getUploadSpeed().intValue()));
		mBeatTextView.setText(getResources()
				.getString(R.string.res_metal_speed_metal_info, mRecord.getRank()));
		// The level must be 1 to 6 here because it indexes speedMetalRes by level - 1; level 3,
		// for example, shows awards_d.
		int level = formatter.formatTrafficToLevel(mRecord.getDownloadSpeed().intValue());
		mAwardsImageView.setImageResource(speedMetalRes[level - 1]);
	}
	
	
	private void share() {
		MobclickAgent.onEvent(context, UmengUtil.UM_EVENT_CLICK_SHARE_BUTTON);
		// The dialog is shown before the branch below, and every callback of both callback objects
		// dismisses it.
		showProgress(R.string.share_progress_message);
		int level;
		SpeedFormatter formatter = settingContext.getUnitState().getSpeedFormatter();
		level = formatter.formatTrafficToLevel(mRecord.getDownloadSpeed().intValue());
		DebugHelper.printInfo("speed : " + mRecord.getDownloadSpeed().intValue() + " level is : " + level);
		// The image name comes from imageNames at the same level - 1 index as the medal, so the
		// shared image matches the one on screen.
		final String imageUrl = String.format("http://dl.speedshare.example/image/%s.png", imageNames[level - 1]);
		DebugHelper.printInfo("image url:" + imageUrl);
		settingContext.getUnitState().getSpeedFormatter().format(mRecord.getDownloadSpeed().intValue());
		
		final ShareComponent shareComponent = settingContext.getLanguageState().getShareComponent(settingContext);
		
		// Each result posts its toast, dismissal and analytics event through mHandler, so that
		// work runs on the thread that created the handler.
		final ShareCallback shareCallback = new ShareCallback() {
			@Override
			public void onSuccess() {
					mHandler.post(new Runnable() {
	
						@Override
						public void run() {
							tipsMsg(R.string.share_completed);
							dismissProgress();
							if (settingContext.getLanguageState().getState() == LanguageState.LANGUAGE_STATE_CHINESE) {
								MobclickAgent.onEvent(context, UmengUtil.UM_EVENT_SHARE_TO_QZONE);
								DebugHelper.printInfo("Share to qzone successful.");
							} else {
								MobclickAgent.onEvent(context, UmengUtil.UM_EVENT_SHARE_TO_FACEBOOK);
								DebugHelper.printInfo("Share to facebook successful.");
							}
						}
					});
			}
	
			@Override
			public void onCancel() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						dismissProgress();
					}
				});
			}
	
			@Override
			public void onError() {
				DebugHelper.printInfo("share error.");
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						tipsMsg(R.string.share_failed);
						dismissProgress();
					}
				});
			}
		};
		
		ShareCallback loginCallback = new ShareCallback() {
			@Override
			public void onSuccess() {
				dismissProgress();
				SpeedFormatter formatter = settingContext.getUnitState().getSpeedFormatter();
				share(formatter, imageUrl, shareComponent, shareCallback);
			}
			
			@Override
			public void onError() {
				dismissProgress();
			}
			
			@Override
			public void onCancel() {
				dismissProgress();
			}
		};
		
		// An approved component shares straight away; otherwise login runs first, and
		// loginCallback calls the private share overload only on success, while error or cancel
		// just close the dialog.
		if (shareComponent.isApproved()) {
			share(formatter, imageUrl, shareComponent, shareCallback);
		} else {
			shareComponent.login(this, loginCallback);
		}

	}

	/**
	 * Builds the text from formatted speeds: the Chinese description takes latency, download,
	 * upload and rank, the other takes only download and upload; text, image URL and callback then
	 * go to the component.
	 */
	private void share(SpeedFormatter formatter, String imageUrl, ShareComponent shareComponent,
			ShareCallback callback) {
		String uploadSpeed = formatter.format(mRecord.getUploadSpeed().intValue());
		String downloadSpeed = formatter.format(mRecord.getDownloadSpeed().intValue());
		String description = "";
		if (settingContext.getLanguageState().getState() == LanguageState.LANGUAGE_STATE_CHINESE) {
			description = getString(R.string.qq_share_description, 
					mRecord.getLatency(),
					downloadSpeed,
					uploadSpeed,
					mRecord.getRank());
		} else {
			description = getString(R.string.facebook_share_description,
			        downloadSpeed,
					uploadSpeed);
		}
		shareComponent.share(this, description, imageUrl, callback);
		DebugHelper.printInfo("share content:" + description);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes the result to the same language's component API; each cast must match what getApi
		// returns for that language's component.
		if (settingContext.getLanguageState().getState() == LanguageState.LANGUAGE_STATE_CHINESE) {
			Tencent tencent = (Tencent) settingContext.getLanguageState().getShareComponent(settingContext).getApi();
			tencent.onActivityResult(requestCode, resultCode, data);
		} else {
			Session session = (Session) settingContext.getLanguageState().getShareComponent(settingContext).getApi();
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
