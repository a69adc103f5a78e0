/*
 * Language picker: on open it marks the saved choice read from LanguageStateFactory. Tapping a row
 * switches the locale through LanguageUtil, moves the checkmark, stores the matching LanguageState
 * through a new SettingContext, then sends a broadcast with a fixed action string.
 */
package com.bravidor.speedtest.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravidor.speed.R;
import com.bravidor.speedtest.gui.activity.setting.LanguageChinese;
import com.bravidor.speedtest.gui.activity.setting.LanguageEnglish;
import com.bravidor.speedtest.gui.activity.setting.LanguageState;
import com.bravidor.speedtest.gui.activity.setting.LanguageStateFactory;
import com.bravidor.speedtest.gui.activity.setting.SettingContext;
import com.bravidor.utils.LanguageUtil;

import java.util.Locale;

/**
 * Lets the user pick Chinese or English.
 */
public class ChooseLanguageActivity extends Activity implements View.OnClickListener{
	
	private RelativeLayout chineseLayout;
	private RelativeLayout englishLayout;

	private ImageView chineseCheckmark;
	private ImageView englishCheckmark;
	
	/**
	 * Action of the broadcast sent after each row click; a receiver must filter on exactly this
	 * string to hear it.
	 */
	private final String action = "com.bravidor.speed.Receiver";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_language);
		chineseLayout = (RelativeLayout) findViewById(R.id.chinese_layout);
		englishLayout = (RelativeLayout) findViewById(R.id.english_layout);
		chineseLayout.setOnClickListener(this);
		englishLayout.setOnClickListener(this);
		chineseCheckmark = (ImageView) findViewById(R.id.checkmark_chinese);
		englishCheckmark = (ImageView) findViewById(R.id.checkmark_english);
		// Any state other than Chinese or English, such as no choice yet, leaves both checkmarks
		// as the layout defines them.
		switch (LanguageStateFactory.getLanguageState(this).getState()) {
		case LanguageState.LANGUAGE_STATE_CHINESE:
			updateCheckmark(Locale.CHINESE);
			break;
		case LanguageState.LANGUAGE_STATE_ENGLISH:
			updateCheckmark(Locale.ENGLISH);
			break;
		default:
			break;
		}
		
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.chinese_layout:
			LanguageUtil.switchLanguage(Locale.CHINESE, this);
			updateCheckmark(Locale.CHINESE);
			//get setting context
			SettingContext sc = new SettingContext(this);
			sc.setLanguageState(new LanguageChinese());
			break;
		case R.id.english_layout:
			LanguageUtil.switchLanguage(Locale.ENGLISH, this);
			updateCheckmark(Locale.ENGLISH);
			SettingContext sc2 = new SettingContext(this);
			sc2.setLanguageState(new LanguageEnglish());
			break;
		default:
			break;
		}
		// Sent after the locale switch and the state update, so both have run before any receiver
		// gets the broadcast.
		Intent i = new Intent(action);
		sendBroadcast(i);
	}

	/**
	 * Any locale other than Locale.CHINESE shows the English mark; afterwards exactly one of the
	 * two marks is visible.
	 */
	private void updateCheckmark(Locale locale) {
		if (locale.equals(Locale.CHINESE)) {
			chineseCheckmark.setVisibility(View.VISIBLE);
			englishCheckmark.setVisibility(View.INVISIBLE);
		} else {
			chineseCheckmark.setVisibility(View.INVISIBLE);
			englishCheckmark.setVisibility(View.VISIBLE);
		}
	}

}
