/*
 * Throttles network-change events and, on a background task from TaskManager, reports the current
 * network type to registered observers. The time of the last accepted event is kept in shared
 * preferences under "start_time", so a call within 3000 ms of it is dropped. An accepted call
 * stores the new time at once, then its task waits 3 seconds, reads the network type and notifies.
 */
package com.bravidor.speedtest.gui.activity.observer;

import android.content.Context;

import com.bravidor.speedtest.core.TaskManager;
import com.bravidor.utils.DebugHelper;
import com.bravidor.utils.NetworkOperate;
import com.bravidor.utils.SharedPreferenceUtil;

import java.util.Observable;

/**
 * 更改界面状态（Activity）的类
 * 
 * 
 */
public class NetworkChangeSubject extends Observable {

	// 网络频繁切换时（例如在wifi和数据网络间切换），两次通知观察者之间的最小时间间隔(毫秒)
	private final int MIN_INTERVAL = 3000;

	/**
	 * 用于通知观察者，需要更新界面状态
	 * 
	 * @param context
	 */
	public void networkChange(final Context context) {
		long curTime = System.currentTimeMillis();
		long preTime = SharedPreferenceUtil.getLongParam(context,
				"start_time");
		DebugHelper.printInfo("time interval : " + (curTime - preTime) / 1000.0 + "s");
		if (curTime - preTime > MIN_INTERVAL) {
			SharedPreferenceUtil.saveLongParam(context, "start_time",
					curTime);
			TaskManager tm = TaskManager.getInstance();
			tm.submit(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(3000);// 延时3秒更改界面网络状态
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					NetworkOperate operate = new NetworkOperate(context);
					int networkType = operate.getNetworkType();
					// Observable skips notifyObservers unless setChanged was called first, so this
					// order is required.
					setChanged();
					notifyObservers(networkType);
				}
			});
		}
		DebugHelper.printInfo("countObservers:"+countObservers());
	}
}
