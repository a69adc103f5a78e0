/*
 * Builds a new unit state from the "unit_status" preference on every call.
 */
package com.bravidor.speedtest.gui.activity.setting;

import android.content.Context;
import android.util.Log;

import com.bravidor.utils.SharedPreferenceUtil;

/**
 * 工厂类，生产单位状态，即Kbps, Mbps等
 * 
 */
public class UnitStateFactory {

	public static UnitState getUnitState(Context context) {
		UnitState unitState = null;
		int state = SharedPreferenceUtil.getIntParam(context,
				"unit_status", UnitState.UNIT_STATE_KBPS);
		Log.d("test", "state:" + state);
		// A missing preference reads as 1, and any unknown number also gives kB/s, so Mbps comes
		// only from a stored 2.
		switch (state) {
		case UnitState.UNIT_STATE_KBPS:
			unitState = new UnitKbps();
			break;
		case UnitState.UNIT_STATE_MBPS:
			unitState = new UnitMbps();
			break;
		default:
			unitState = new UnitKbps();
		}
		return unitState;
	}
}
