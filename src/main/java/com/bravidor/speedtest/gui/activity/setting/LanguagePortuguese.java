/*
 * Language setting for Portuguese. It stores code 3 under the "language" preference, builds a "pt"
 * locale, uses the English date formatter, and shares through a new ShareToFacebook built from the
 * app context on each call.
 */
package com.bravidor.speedtest.gui.activity.setting;

import com.bravidor.speedtest.gui.activity.sns.ShareComponent;
import com.bravidor.speedtest.gui.activity.sns.ShareToFacebook;
import com.bravidor.utils.DateFormatter;
import com.bravidor.utils.DateFormatterForEnglishLanguage;
import com.bravidor.utils.SharedPreferenceUtil;

import java.util.Locale;

public class LanguagePortuguese extends LanguageState {

	@Override
	public void saveState(SettingContext context) {
		// Persists the choice so that LanguageStateFactory maps it back to this class.
		SharedPreferenceUtil.saveIntParam(context.getAppContext(),
				"language", LANGUAGE_STATE_PORTUGUESE);
	}

	@Override
	public int getState() {
		return LANGUAGE_STATE_PORTUGUESE;
	}

	@Override
	public Locale getLocale() {
		// A new Locale is built on every call, with no country part.
		return new Locale("pt");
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
		return "pt";
	}

}
