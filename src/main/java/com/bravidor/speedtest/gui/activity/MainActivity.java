/*
 * Hosts the three tabs and keeps them in the chosen language. The stored language is applied
 * before the layout inflates, and a broadcast on the receiver action rebuilds the whole activity
 * so that every tab label loads again. App.mTabHost must be set before the tabs are added, because
 * addTab reads it.
 */
package com.bravidor.speedtest.gui.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TabHost;

import com.bravidor.speed.R;
import com.bravidor.speedtest.gui.activity.setting.SettingContext;
import com.bravidor.utils.LanguageUtil;
import com.bravidor.utils.UmengUtil;

/**
 * Main screen: tabs for the speed test, the history and the settings. Comes up anew, tabs and
 * all, when ChooseLanguageActivity reports a new language.
 */
public class MainActivity extends TabActivity {

	private final String action = "com.bravidor.speed.Receiver";

	private BroadcastReceiver mLanguageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// recreate runs onDestroy, which unregisters this receiver, and then onCreate, which
			// applies the language and registers the receiver again.
			recreate();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the layout and tab labels would load in the previous
		// locale.
		LanguageUtil.switchLanguage(new SettingContext(this).getLanguageState()
				.getLocale(), this);
		setContentView(R.layout.activity_main);
		App.mTabHost = getTabHost();
		setupTabs();
		UmengUtil.enableAutoUpdate(this);
		registerReceiver(mLanguageReceiver, new IntentFilter(action));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mLanguageReceiver);
		super.onDestroy();
	}

	private void setupTabs() {
		addTab("test", R.string.tab_test, TestSpeedActivity.class);
		addTab("history", R.string.tab_history, TestSpeedHistoryActivity.class);
		addTab("setting", R.string.tab_setting, SettingActivity.class);
	}

	private void addTab(String tag, int labelRes, Class<?> screen) {
		TabHost tabHost = App.mTabHost;
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(labelRes))
				.setContent(new Intent(this, screen)));
	}
}
