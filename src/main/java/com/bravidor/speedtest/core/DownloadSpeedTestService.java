/*
 * Runs a download speed test by submitting six DownloadTask workers to the TaskManager, all
 * sharing this service's ResourceProduct byte counter. The first worker to connect calls
 * startTimer, which schedules the sampling task at the period for the network type; the
 * compareAndSet makes every later call a no-op. For NO_NET, no case matches and nothing is
 * scheduled.
 */
package com.bravidor.speedtest.core;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadSpeedTestService extends BaseSpeedTestService {

    public AtomicBoolean isTimerStart = new AtomicBoolean();

    public DownloadSpeedTestService(int state) {
        super(state);
        isTimerStart.set(false);
    }

    /**
     * mListener is handed to each worker here, so setOnDetectSpeedListener must come before this
     * call.
     */
    public void executeTask() {
        left = 0;
        timer = new Timer();
        for (int j = 0; j < 6; j++) {
            manger.submit(new DownloadTask(this, result, mListener, j));
        }
    }

    @Override
    public void shutDownTask() {
        // marking the result finished ends the download loops of the workers
        result.setFinish(true);
        mListener.onCancelled();
        timer.cancel();
        timer.purge();
    }

    @Override
    public void startTimer() {
        if (isTimerStart.compareAndSet(false, true)) {
            switch (result.getNetType()) {
                case Constant.NET_GPRS://"2g/3g"
                    timer.schedule(new ObtainSpeedTask(), 10, GPRSSAMPLE);
                    break;

                case Constant.NET_WIFI:
                    timer.schedule(new ObtainSpeedTask(), 10, WIFISAMPLE);
                    break;
            }
        }
    }

}
