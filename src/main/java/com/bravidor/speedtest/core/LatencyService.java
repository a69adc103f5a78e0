/*
 * Measures round-trip latency to a web host in the background and reports it to an
 * OnDetectLatencyListener through a Handler. startService picks the host from the language setting
 * and runs LatencyTask on the TaskManager. It then posts FINISH with the average ping, or ERROR
 * when no result was parsed. UiHandler formats the value and dispatches the callback on the thread
 * that created the service; stopService only posts CANCEL.
 */
package com.bravidor.speedtest.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bravidor.speedtest.gui.activity.setting.LanguageState;
import com.bravidor.speedtest.gui.activity.setting.LanguageStateFactory;
import com.bravidor.utils.DebugHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class LatencyService {
	private Context mContext;
	private OnDetectLatencyListener latencyListener;
	private TaskManager mTaskManger = TaskManager.getInstance();
	/**
	 * Created with the service, so messages are handled on the Looper of the constructing thread,
	 * which must have one.
	 */
	private Handler mHandler = new UiHandler();

	public LatencyService(Context context) {
		this.mContext = context;
	}

	public void startService() {
		// A listener set before this call is kept; otherwise a default one is created.
		if (null == latencyListener) {
			latencyListener = new DetectLatencyListener();
		}
		mTaskManger.submit(new Runnable() {

			@Override
			public void run() {
				String addr = "www.baidu.com";
				// Chinese pings this host; every other language pings the second one.
				if (LanguageState.LANGUAGE_STATE_CHINESE != LanguageStateFactory
						.getLanguageState(mContext).getState()) {
					addr = "www.google.com";
				}
				DebugHelper.printInfo("test latency address :" + addr);
				LatencyTask task = new LatencyTask();
				// Four echoes with a ten-second deadline; null when ping fails or prints no
				// summary.
				LatencyResult result = task.getLatency(4, 10, addr);
				if (null != result) {
					String latency = result.getAvgPing();
					Message msg = mHandler.obtainMessage(UiHandler.FINISH);
					msg.getData().putString("latency", latency);
					DebugHelper.printInfo("latency:" + latency);
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(UiHandler.ERROR);
				}
			}
		});
	}

	public void stopService() {
		// A ping already running is not stopped, so its FINISH or ERROR can still arrive after
		// onCancel.
		mHandler.sendEmptyMessage(UiHandler.CANCEL);
	}

	public void setOnLatencyListener(OnDetectLatencyListener listener) {
		this.latencyListener = listener;
	}

	private final class UiHandler extends Handler {
		public static final int FINISH = 0;
		public static final int ERROR = 1;
		public static final int CANCEL = 2;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FINISH:
				String latncyStr = msg.getData().getString("latency");
				NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
				DecimalFormat df = (DecimalFormat) format;
				// One decimal with US separators whatever the device locale, e.g. "15.347" becomes
				// "15.3".
				df.applyPattern("0.0");
				float latency = Float.parseFloat(latncyStr);
				latncyStr = df.format(latency);
				latencyListener.onFinished(latncyStr);
				break;

			case ERROR:
				latencyListener.onError();
				break;

			case CANCEL:
				latencyListener.onCancel();
				break;

			default:
				break;
			}
		}
	}
}
