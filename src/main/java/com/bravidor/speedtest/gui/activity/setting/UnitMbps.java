/*
 * Unit setting for Mbps. It stores code 2 under "unit_status" and supplies the Mbps meter
 * drawable, the shared Mbps angle instance, and a new Mbps speed formatter on each call.
 */
package com.bravidor.speedtest.gui.activity.setting;

import com.bravidor.speed.R;
import com.bravidor.utils.Angle;
import com.bravidor.utils.AngleForMbps;
import com.bravidor.utils.SharedPreferenceUtil;
import com.bravidor.utils.SpeedFormatter;
import com.bravidor.utils.SpeedFormatterForMbps;

/**
 * 使用Mbps作为速度单位时的状态
 * 
 */
public class UnitMbps extends UnitState {

	@Override
	public void saveState(SettingContext context) {
		// Read back by UnitStateFactory as UnitMbps; any other stored value gives kB/s.
		SharedPreferenceUtil.saveIntParam(context.getAppContext(),
				"unit_status", UNIT_STATE_MBPS);
	}

	@Override
	public int getState() {
		return UNIT_STATE_MBPS;
	}

	@Override
	public int getDrawable() {
		return R.drawable.ts_meter_mb;
	}

	@Override
	public Angle getAngle() {
		return AngleForMbps.getInstance();
	}

	@Override
	public SpeedFormatter getSpeedFormatter() {
		return new SpeedFormatterForMbps();
	}

	@Override
	public String toString() {
		return "Mbps";
	}

}
