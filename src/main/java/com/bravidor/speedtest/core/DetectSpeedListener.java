/*
 * Implements every OnDetectSpeedListener callback as a no-op. It can stand in where a listener is
 * required, and subclasses override only the callbacks they need.
 */
package com.bravidor.speedtest.core;

public class DetectSpeedListener implements OnDetectSpeedListener {

    private static final String TAG = "DetectSpeedListener";

    @Override
    public void onStart() {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onFinished(float speed) {

    }

    @Override
    public void onProgress(float persent, float speed) {

    }

    @Override
    public void onError(ServiceException ex) {

    }

    @Override
    public void onCancelled() {

    }

}
