/*
 * Base of the language states, each of which maps one setting to its stored code, locale, date
 * formatter and share component. Codes 1 to 4 name the four subclasses.
 */
package com.bravidor.speedtest.gui.activity.setting;

import com.bravidor.speedtest.gui.activity.sns.ShareComponent;
import com.bravidor.utils.DateFormatter;

import java.util.Locale;

public abstract class LanguageState {
	/**
	 * Default read by LanguageStateFactory when nothing is stored; no subclass returns it from
	 * getState.
	 */
	public static final int LANGUAGE_STATE_UNKNOWN = 0;
	public static final int LANGUAGE_STATE_CHINESE = 1;
	public static final int LANGUAGE_STATE_ENGLISH = 2;
	public static final int LANGUAGE_STATE_PORTUGUESE = 3;
	public static final int LANGUAGE_STATE_INDONESIAN = 4;

	public LanguageState() {
	}

	/**
	 * Implementations write their own code under the "language" preference through the given
	 * context.
	 */
	public abstract void saveState(SettingContext context);

	public abstract int getState();

	public abstract Locale getLocale();

	public abstract DateFormatter getDateFormatter();

	public abstract ShareComponent getShareComponent(SettingContext settingContext);

}
