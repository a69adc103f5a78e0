/*
 * Turns the bytes counted by download workers into periodic speed samples and a final average, and
 * reports both to an OnDetectSpeedListener. A subclass creates the timer and starts the work. Each
 * ObtainSpeedTask tick runs on the Timer thread, reads the running byte total from the shared
 * ResourceProduct and subtracts the previous reading. When the tick count reaches the limit for
 * the network type, onFinished receives the average of all samples and stateReset marks the result
 * finished.
 */
package com.bravidor.speedtest.core;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseSpeedTestService {
    public List<Float> speeds;
    public ResourceProduct result;
    public TaskManager manger;
    public OnDetectSpeedListener mListener;

    /**
     * Tick periods in milliseconds. 30 GPRS ticks at 500 ms and 15 Wi-Fi ticks at 1000 ms each
     * span about 15 seconds.
     */
    public static final int GPRSSAMPLE = 500;
    public static final int WIFISAMPLE = 1000;
    public int count;
    public static final int gprsCount = 30;
    public static final int wifiCount = 15;
    /**
     * left holds the byte total at the previous tick and right the total just read.
     */
    public int right, left;
    public Timer timer;
    public boolean isFirst;
    public float lastAvg;
    public Handler mHandler;

    public BaseSpeedTestService(int state) {
        count = 0;
        isFirst = true;
        manger = TaskManager.getInstance();
        result = new ResourceProduct();
        result.setFinish(false);
        result.setNetType(state);
        left = right = 0;
        speeds = new ArrayList<Float>();
    }

    public abstract void executeTask();

    public abstract void shutDownTask();

    public abstract void startTimer();

    /**
     * Must be called before any tick runs, because ticks call the listener without a null check.
     */
    public void setOnDetectSpeedListener(OnDetectSpeedListener l) {
        this.mListener = l;
    }

    class ObtainSpeedTask extends TimerTask {
        public void run() {
            count++;
            switch (result.getNetType()) {
                case Constant.NET_GPRS:
                    // The first tick always takes a sample, even when the bytes moved before it
                    // already passed the threshold, so the average below is never of no samples.
                    if (!result.isOverFlow() || speeds.isEmpty()) {
                        right = result.getLength();
                        // Example: left 1000 and right 1400 give (1400 - 1000) * 5 = 2000.
                        float speed = (right - left) * 5.0F;
                        speeds.add(speed);
                        // Progress is the fraction of the 30 ticks done, so tick 6 reports 0.2.
                        mListener.onProgress(count / (float) gprsCount, speed);
                        left = right;
                    } else {
                        // once the download has overflowed, keep reporting values derived from the earlier average
                        if (isFirst) {
                            lastAvg = SpeedUtil.getAvg(speeds);
                            isFirst = false;
                        } else {
                            float speed = SpeedUtil.speed(lastAvg);
                            speeds.add(speed);
                            mListener.onProgress(count / (float) gprsCount,
                                    speed);
                        }
                    }

                    if (count == gprsCount) {
                        mListener.onFinished(SpeedUtil.getAvg(speeds));
                        stateReset();
                    }
                    break;

                case Constant.NET_WIFI:
                    right = result.getLength();
                    // The raw byte difference is used without scaling. For example, 250000 bytes
                    // since the last tick is reported as 250000.
                    float speed = right - left;
                    left = right;
                    speeds.add(speed);
                    mListener.onProgress(count / (float) wifiCount, speed);
                    if (count == wifiCount) {
                        mListener.onFinished(SpeedUtil.getAvg(speeds));
                        stateReset();
                    }
                    break;
            }
        }
    }

    /**
     * Marking the result finished stops the workers' read loops. Cancelling from inside a running
     * tick lets that tick end but blocks any later one. The shared counter is replaced by a new
     * zero AtomicInteger.
     */
    protected void stateReset() {
        result.setFinish(true);
        timer.cancel();
        timer.purge();
        result.setLength(new AtomicInteger(0));
        left = 0;
    }
}
