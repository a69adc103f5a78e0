/*
 * Builds the language state from the stored "language" preference, returning a new object on each
 * call.
 */
package com.bravidor.speedtest.gui.activity.setting;

import android.content.Context;
import android.util.Log;

import com.bravidor.utils.SharedPreferenceUtil;

import java.util.Locale;

public class LanguageStateFactory {

	public static LanguageState getLanguageState(Context context) {
		LanguageState languageState = null;
		int state = SharedPreferenceUtil.getIntParam(context,
				"language",
				LanguageState.LANGUAGE_STATE_UNKNOWN);
		Log.d("test", "state:" + state);
		switch (state) {
		// Nothing saved, so the device locale decides: for example "zh_CN" contains "zh" and
		// yields Chinese, while "pt_BR" yields English, not Portuguese.
		case LanguageState.LANGUAGE_STATE_UNKNOWN:
			if (Locale.getDefault().toString()
					.contains(Locale.CHINESE.toString())) {
				languageState = new LanguageChinese();
			} else {
				languageState = new LanguageEnglish();
			}
			break;
		case LanguageState.LANGUAGE_STATE_CHINESE:
			languageState = new LanguageChinese();
			break;
		case LanguageState.LANGUAGE_STATE_ENGLISH:
			languageState = new LanguageEnglish();
			break;
		case LanguageState.LANGUAGE_STATE_PORTUGUESE:
			languageState = new LanguagePortuguese();
			break;
		case LanguageState.LANGUAGE_STATE_INDONESIAN:
			languageState = new LanguageIndonesian();
			break;
		// Any other stored number falls back to Chinese, while the unknown case above falls back
		// to English.
		default:
			languageState = new LanguageChinese();
			break;
		}
		return languageState;
	}
}
