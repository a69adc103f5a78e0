/*
 * Base of the speed-unit states, each of which maps a unit to its stored code, meter drawable,
 * gauge angle and speed formatter. Codes 1 and 2 stand for kB/s and Mbps.
 */
package com.bravidor.speedtest.gui.activity.setting;

import com.bravidor.utils.Angle;
import com.bravidor.utils.SpeedFormatter;

public abstract class UnitState {
	public static final int UNIT_STATE_KBPS = 1;
	public static final int UNIT_STATE_MBPS = 2;

	public UnitState() {
	}

	public abstract void saveState(SettingContext context);

	public abstract int getState();

	public abstract int getDrawable();

	public abstract Angle getAngle();

	public abstract SpeedFormatter getSpeedFormatter();

}
