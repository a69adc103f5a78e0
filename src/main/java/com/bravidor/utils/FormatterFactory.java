/*
 * Hands out SpeedFormatter objects, chosen either from the unit stored for the app or from an
 * explicit type constant. The factory itself is a lazily created single instance.
 */
package com.bravidor.utils;

import android.content.Context;

import com.bravidor.speedtest.gui.activity.setting.UnitState;
import com.bravidor.speedtest.gui.activity.setting.UnitStateFactory;

public class FormatterFactory {

	/**
	 * Type codes accepted by createFormatter; any other value gives null.
	 */
	public static final int FORMAT_TO_KB = 1;

	public static final int FORMAT_TO_MB = 2;

	public static final int FORMAT_TO_BAND = 3;

	private static FormatterFactory instance;

	/**
	 * Called by getInstance so the instance exists before it is returned.
	 */
	private static void init() {
		if (instance == null) {
			instance = new FormatterFactory();
		}
	}

	public static FormatterFactory getInstance() {
		FormatterFactory.init();
		return instance;
	}

	/**
	 * Reads the stored unit through UnitStateFactory and returns a new formatter on every call.
	 */
	public SpeedFormatter createDefaultFormatter(Context context) {
		UnitState state = UnitStateFactory.getUnitState(context);
		// Stored unit state; every value other than Kbps falls to Mbps, so this method never
		// returns null.
		int tag = state.getState();
		SpeedFormatter formatter;
		switch (tag) {
		case UnitState.UNIT_STATE_KBPS:
			formatter = new SpeedFormatterForKbps();
			break;
		case UnitState.UNIT_STATE_MBPS:
			formatter = new SpeedFormatterForMbps();
			break;

		default:
			formatter = new SpeedFormatterForMbps();
			break;
		}

		return formatter;
	}

	public SpeedFormatter createFormatter(int type) {
		SpeedFormatter formatter = null;
		switch (type) {
		case FORMAT_TO_KB:
			formatter = new SpeedFormatterForKbps();
			break;

		case FORMAT_TO_MB:
			formatter = new SpeedFormatterForMbps();
			break;
		case FORMAT_TO_BAND:
			formatter = new SpeedFormatterForBand();
			break;

		// Unknown type codes leave formatter null, so callers must check the result.
		default:
			break;
		}

		return formatter;
	}
}
