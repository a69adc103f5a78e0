/*
 * Holds the application context and passes it to the language and unit states so they can read and
 * write their preferences. The getters always rebuild a state through the factories, so a setter's
 * effect shows only through what saveState writes, not through the fields it assigns.
 */
package com.bravidor.speedtest.gui.activity.setting;

import android.content.Context;

/**
 * 设置类的执行上下文
 * 
 * 
 */
public class SettingContext {

	private LanguageState languageState;
	private UnitState unitState;

	private Context appContext;

	public SettingContext(Context context) {
		this.appContext = context;
	}

	public LanguageState getLanguageState() {
		return LanguageStateFactory.getLanguageState(appContext);
	}

	/**
	 * The state must be non-null; its saveState gets this object to reach getAppContext.
	 */
	public void setLanguageState(LanguageState languageState) {
		this.languageState = languageState;
		languageState.saveState(this);
	}

	public UnitState getUnitState() {
		return UnitStateFactory.getUnitState(appContext);
	}

	public void setUnitState(UnitState unitState) {
		this.unitState = unitState;
		unitState.saveState(this);
	}

	public Context getAppContext() {
		return appContext;
	}

	private void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

}
