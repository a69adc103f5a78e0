/*
 * Latency listener that only logs the average time or the error through DebugHelper and does
 * nothing on cancel.
 */
package com.bravidor.speedtest.core;

import com.bravidor.utils.DebugHelper;

public class DetectLatencyListener implements OnDetectLatencyListener {

    @Override
    public void onFinished(String avgTimeMillis) {
        DebugHelper.printInfo("avgTimeMillis:" + avgTimeMillis);
    }

    @Override
    public void onError() {
        DebugHelper.printInfo("Latency error.");
    }

    @Override
    public void onCancel() {

    }
}
