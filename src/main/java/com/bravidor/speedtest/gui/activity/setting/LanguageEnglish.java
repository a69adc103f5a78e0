/*
 * Language setting for English. It stores code 2 under the "language" preference, supplies
 * Locale.ENGLISH and the English date formatter, and shares through a new ShareToFacebook built
 * from the app context on each call.
 */
package com.bravidor.speedtest.gui.activity.setting;

import com.bravidor.speedtest.gui.activity.sns.ShareComponent;
import com.bravidor.speedtest.gui.activity.sns.ShareToFacebook;
import com.bravidor.utils.DateFormatter;
import com.bravidor.utils.DateFormatterForEnglishLanguage;
import com.bravidor.utils.SharedPreferenceUtil;

import java.util.Locale;

/**
 * Language state is English
 * 
 */
public class LanguageEnglish extends LanguageState {

	@Override
	public void saveState(SettingContext context) {
		// Persists the choice so that LanguageStateFactory rebuilds this state from the stored
		// value.
		SharedPreferenceUtil.saveIntParam(context.getAppContext(),
				"language", LANGUAGE_STATE_ENGLISH);
	}

	@Override
	public int getState() {
		return LANGUAGE_STATE_ENGLISH;
	}

	@Override
	public Locale getLocale() {
		return Locale.ENGLISH;
	}

	@Override
	public DateFormatter getDateFormatter() {
		return DateFormatterForEnglishLanguage.getInstance();
	}

	@Override
	public ShareComponent getShareComponent(SettingContext settingContext) {
		return new ShareToFacebook(settingContext.getAppContext());
	}

	@Override
	public String toString() {
		// Gives the language code of Locale.ENGLISH, which is "en".
		return Locale.ENGLISH.toString();
	}

}
