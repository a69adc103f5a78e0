/*
 * Shows the current wifi name and two switches that turn wifi and mobile data on or off through
 * NetworkOperate. Each switch starts from the current network state.
 */
package com.bravidor.speedtest.gui.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bravidor.speed.R;
import com.bravidor.utils.NetworkOperate;

/**
 * Network settings opened from the test screen: the wifi name and switches for wifi and mobile
 * data.
 */
public class NetWorkActivity extends BaseActivity {

	private NetworkOperate mNetworkOperate;

	@Override
	void setLayoutView() {
		setContentView(R.layout.activity_network);
		mNetworkOperate = new NetworkOperate(context);
		((TextView) findViewById(R.id.net_wifi_name)).setText(mNetworkOperate.getWifiName());

		CheckBox wifiSwitch = (CheckBox) findViewById(R.id.net_wifi_switch);
		// setChecked runs before the listener is attached, so showing the current state does not
		// itself call setWifi.
		wifiSwitch.setChecked(mNetworkOperate.getNetworkType() == NetworkOperate.NET_WIFI);
		wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mNetworkOperate.setWifi(isChecked);
			}
		});

		CheckBox mobileSwitch = (CheckBox) findViewById(R.id.net_mobile_switch);
		// Same order as above: the initial state is set before the listener is attached, so it
		// does not call setMobileNetState.
		mobileSwitch.setChecked(mNetworkOperate.getMobileNetState());
		mobileSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mNetworkOperate.setMobileNetState(isChecked);
			}
		});
	}
}
