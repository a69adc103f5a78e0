package com.bravidor.speedtest.core;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadSpeedTestService extends BaseSpeedTestService {

	public AtomicBoolean isTimerStart = new AtomicBoolean();

	public UploadSpeedTestService(int state) {
		super(state);
		isTimerStart.set(false);
	}

	@Override
	public void executeTask() {
		left = 0;
		timer = new Timer();
		// All four upload tasks add to the same ResourceProduct counter.
		for (int i = 0; i < 4; i++) {
			manger.submit(new UploadTask(this, result, mListener, i));
		}
	}

	@Override
	public void shutDownTask() {
		// marking the result finished ends the upload loops of the tasks
		result.setFinish(true);
		mListener.onCancelled();
		timer.cancel();
		timer.purge();
	}

	@Override
	public void startTimer() {
		// Once the flag is set, later calls do nothing; mobile samples every 500 ms after 100 ms,
		// Wi-Fi every second, other types never.
		if (isTimerStart.compareAndSet(false, true)) {
			switch (result.getNetType()) {
			case Constant.NET_GPRS:
				timer.schedule(new ObtainSpeedTask(), 100L, GPRSSAMPLE);
				break;
			case Constant.NET_WIFI:
				timer.schedule(new ObtainSpeedTask(), 0L, WIFISAMPLE);
				break;
			default:
				break;
			}
		}
	}

}
