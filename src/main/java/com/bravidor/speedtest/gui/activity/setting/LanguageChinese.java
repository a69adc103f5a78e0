/*
 * Language setting for Chinese. It stores code 1 under the "language" preference, supplies
 * Locale.CHINESE and the Chinese date formatter, and shares through a new ShareToQQ built from the
 * app context on each call.
 */
package com.bravidor.speedtest.gui.activity.setting;

import com.bravidor.speedtest.gui.activity.sns.ShareComponent;
import com.bravidor.speedtest.gui.activity.sns.ShareToQQ;
import com.bravidor.utils.DateFormatter;
import com.bravidor.utils.DateFormatterForChineseLanguage;
import com.bravidor.utils.SharedPreferenceUtil;

import java.util.Locale;

public class LanguageChinese extends LanguageState {

	@Override
	public void saveState(SettingContext context) {
		// Persists the choice so that LanguageStateFactory rebuilds this state from the stored
		// value.
		SharedPreferenceUtil.saveIntParam(context.getAppContext(),
				"language", LANGUAGE_STATE_CHINESE);
	}

	@Override
	public int getState() {
		return LANGUAGE_STATE_CHINESE;
	}

	@Override
	public Locale getLocale() {
		return Locale.CHINESE;
	}

	@Override
	public DateFormatter getDateFormatter() {
		return DateFormatterForChineseLanguage.getInstance();
	}

	@Override
	public ShareComponent getShareComponent(SettingContext settingContext) {
		return new ShareToQQ(settingContext.getAppContext());
	}

	@Override
	public String toString() {
		// Gives the language code of Locale.CHINESE, which is "zh".
		return Locale.CHINESE.toString();
	}
}
