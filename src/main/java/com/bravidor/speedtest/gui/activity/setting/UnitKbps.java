/*
 * Unit setting for kB/s. It stores code 1 under "unit_status" and supplies the kB/s meter
 * drawable, the shared kB/s angle instance, and a new kB/s speed formatter on each call.
 */
package com.bravidor.speedtest.gui.activity.setting;

import com.bravidor.speed.R;
import com.bravidor.utils.Angle;
import com.bravidor.utils.AngleForKbps;
import com.bravidor.utils.SharedPreferenceUtil;
import com.bravidor.utils.SpeedFormatter;
import com.bravidor.utils.SpeedFormatterForKbps;

/**
 * 使用kB/s作为速度单位时的状态
 * 
 */
public class UnitKbps extends UnitState {

	@Override
	public void saveState(SettingContext context) {
		// Read back by UnitStateFactory, which also treats a missing value as kB/s.
		SharedPreferenceUtil.saveIntParam(context.getAppContext(),
				"unit_status", UNIT_STATE_KBPS);
	}

	@Override
	public int getState() {
		return UNIT_STATE_KBPS;
	}

	@Override
	public int getDrawable() {
		return R.drawable.ts_meter_kb;
	}

	@Override
	public Angle getAngle() {
		return AngleForKbps.getInstance();
	}

	@Override
	public SpeedFormatter getSpeedFormatter() {
		return new SpeedFormatterForKbps();
	}

	@Override
	public String toString() {
		return "kB/s";
	}
}
