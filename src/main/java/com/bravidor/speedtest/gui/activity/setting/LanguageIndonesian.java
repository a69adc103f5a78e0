/*
 * Language setting for Indonesian. It stores code 4 under the "language" preference, uses the
 * English date formatter, and shares through a new ShareToFacebook built from the app context on
 * each call.
 */
package com.bravidor.speedtest.gui.activity.setting;

import com.bravidor.speedtest.gui.activity.sns.ShareComponent;
import com.bravidor.speedtest.gui.activity.sns.ShareToFacebook;
import com.bravidor.utils.DateFormatter;
import com.bravidor.utils.DateFormatterForEnglishLanguage;
import com.bravidor.utils.SharedPreferenceUtil;

import java.util.Locale;

public class LanguageIndonesian extends LanguageState {

	@Override
	public void saveState(SettingContext context) {
		// Persists the choice so that LanguageStateFactory maps it back to this class.
		SharedPreferenceUtil.saveIntParam(context.getAppContext(),
				"language", LANGUAGE_STATE_INDONESIAN);
	}

	@Override
	public int getState() {
		return LANGUAGE_STATE_INDONESIAN;
	}

	@Override
	public Locale getLocale() {
		// Uses "in", the older ISO 639 code for Indonesian that Java's Locale has used, while
		// toString reports "id".
		return new Locale("in");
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
		return "id";
	}

}
