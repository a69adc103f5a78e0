package com.bravidor.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageUtil {

	/**
	 * Applies the locale to the given context's and the application's resources, so screens
	 * opened from now on load their strings in that language.
	 */
	public static void switchLanguage(Locale locale, Context context) {
		Resources[] resources = { context.getResources(),
				context.getApplicationContext().getResources() };
		for (Resources res : resources) {
			Configuration config = res.getConfiguration();
			config.locale = locale;
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}
}
