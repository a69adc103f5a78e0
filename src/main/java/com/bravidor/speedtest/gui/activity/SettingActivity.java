/*
 * Lets the user pick kB/s or Mbps for speeds and opens the language chooser. Each unit click
 * stores the new unit state through settingContext and redraws the two checkmarks from the stored
 * state.
 */
package com.bravidor.speedtest.gui.activity;

import android.content.Intent;
import android.view.View;

import com.bravidor.speed.R;
import com.bravidor.speedtest.gui.activity.setting.UnitKbps;
import com.bravidor.speedtest.gui.activity.setting.UnitMbps;
import com.bravidor.speedtest.gui.activity.setting.UnitState;

/**
 * Settings tab: the speed unit and the way to the language choice.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	void setLayoutView() {
		setContentView(R.layout.activity_setting);
		findViewById(R.id.set_unit_kbps).setOnClickListener(this);
		findViewById(R.id.set_unit_mbps).setOnClickListener(this);
		findViewById(R.id.set_language).setOnClickListener(this);
		// Shows the checkmark for whatever unit is already stored when the screen opens.
		updateCheckmark();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set_unit_kbps:
			settingContext.setUnitState(new UnitKbps());
			updateCheckmark();
			break;
		case R.id.set_unit_mbps:
			settingContext.setUnitState(new UnitMbps());
			updateCheckmark();
			break;
		case R.id.set_language:
			startActivity(new Intent(context, ChooseLanguageActivity.class));
			break;
		default:
			break;
		}
	}

	private void updateCheckmark() {
		// Any state other than kB/s counts as Mbps, so exactly one of the two checkmarks is shown.
		boolean kbps = settingContext.getUnitState().getState() == UnitState.UNIT_STATE_KBPS;
		findViewById(R.id.set_checkmark_kbps).setVisibility(kbps ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.set_checkmark_mbps).setVisibility(kbps ? View.INVISIBLE : View.VISIBLE);
	}
}
