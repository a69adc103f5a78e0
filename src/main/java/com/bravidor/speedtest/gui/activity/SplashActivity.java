/*
 * Splash screen: setLayoutView picks the title image by language, and onCreate runs the
 * Initializer, SdkInfo and ServiceInit setup and starts initTask. In the background the task
 * stores a User carrying the device's OpenUDID through the user DAO, then waits until at least
 * SHOW_TIME_MIN ms have passed. Afterwards it opens MainActivity and finishes the splash.
 */
package com.bravidor.speedtest.gui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.bravidor.openudid.OpenUDIDUtil;
import com.bravidor.speed.R;
import com.bravidor.speedtest.bean.DaoUtil;
import com.bravidor.speedtest.bean.User;
import com.bravidor.speedtest.gui.activity.setting.LanguageState;
import com.bravidor.speedtest.gui.activity.setting.LanguageStateFactory;
import com.bravidor.utils.DebugHelper;

import vendor.sdk.service.ServiceInit;

import partner.loader.Initializer;
import partner.loader.SdkInfo;

public class SplashActivity extends BaseActivity {
	
	private static final int FAILURE = 0;
	private static final int SUCCESS = 1;
	private static final int OFFLINE = 2;
	
	/**
	 * 启动页最短显示时间
	 */
	private final static int SHOW_TIME_MIN = 800;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Initializer.init(this);
		SdkInfo.start();
		initTask.execute(new Void[0]);
		ServiceInit.init(this);
	}

	@Override
	void setLayoutView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		int state = settingContext.getLanguageState().getState();
		// Chinese and no choice yet show the Chinese title image; any other state shows English.
		if(state == LanguageState.LANGUAGE_STATE_CHINESE || state == LanguageState.LANGUAGE_STATE_UNKNOWN){
			((ImageView)findViewById( R.id.splash_title)).setImageResource(R.drawable.splash_cn);
		}else{
			((ImageView)findViewById(R.id.splash_title)).setImageResource(R.drawable.splash_en);
		}
	}

	/**
	 * An AsyncTask instance can execute only once, so it is started a single time per activity,
	 * from onCreate.
	 */
	AsyncTask initTask = new AsyncTask<Void, Void, Integer>() {
		
		@Override
		protected Integer doInBackground(Void... params) {
			long startTime = System.currentTimeMillis();
			
			String openudid = OpenUDIDUtil.openUDID(SplashActivity.this);
			User user = new User();
			user.setOpenudid(openudid);
			DaoUtil.getDao(SplashActivity.this).getUserDao().insertOrReplace(user);

			DebugHelper.printInfo("language:"
					+ LanguageStateFactory.getLanguageState(SplashActivity.this.context).toString());

			// Pads the work up to the minimum: 300 ms of work sleeps 500 ms more, while 900 ms of
			// work sleeps not at all.
			long loadingTime = System.currentTimeMillis() - startTime;
			if (loadingTime < SHOW_TIME_MIN) {
				try {
					Thread.sleep(SHOW_TIME_MIN - loadingTime);
				} catch (InterruptedException e) {
					// ignore exception
					e.printStackTrace();
				}
			}
			// The result is not used; onPostExecute runs on the main thread and opens MainActivity
			// either way.
			return null;
		}
		
		protected void onPostExecute(Integer result) {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			// Finishing takes the splash off the back stack, so Back from MainActivity does not
			// return here.
			SplashActivity.this.finish();
		}
		
	};

}
