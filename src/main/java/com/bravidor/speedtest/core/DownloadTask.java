/*
 * One download worker. It opens an HTTP connection to the download file, then reads it in chunks
 * of up to 1024 bytes. It adds each chunk's size to the shared ResourceProduct until the stream
 * ends or the result is marked finished. Several workers read at once into the same
 * ResourceProduct, so the sampling task measures their combined count.
 */
package com.bravidor.speedtest.core;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask implements Runnable {
    private ResourceProduct result;
    private OnDetectSpeedListener mListener;
    private BaseSpeedTestService mService;
    private int id;
    private static final String TAG = "DownloadTask";

    public DownloadTask(BaseSpeedTestService service, ResourceProduct s, OnDetectSpeedListener l, int id) {
        this.result = s;
        this.mListener = l;
        this.id = id;
        mService = service;
    }

    @Override
    public void run() {
        URL downloadUrl = null;
        InputStream is = null;

        try {
            downloadUrl = new URL(Constant.DOWNLOAD_SERVER);
        } catch (MalformedURLException e) {
            e.printStackTrace();

        }
        mListener.onStart();
        // up to three connection attempts; after the last one fails the error is reported and the
        // worker ends
        for (int i = 0; i < 3; i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(false);
                // Connect and each read are bounded at 3 seconds, so a stalled server ends the worker.
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                is = connection.getInputStream();
                // Setting i to 3 leaves the loop after a success. For example, a failure at i=0
                // followed by a success at i=1 ends with one open stream.
                i = 3;
                mListener.onConnected();
            } catch (IOException e) {
                // The first two failures are not reported to the listener at all.
                if (i == 2) {
                    System.out.println("connect timeout");
                    mListener.onError(new ServiceException());
                    return;
                }
            }
        }

        byte[] buf = new byte[1024];
        int line = 0;
        mListener.onStart();
        // Only the first worker in the service to reach this point actually schedules sampling.
        mService.startTimer();
        try {
            // For a network type other than GPRS or Wi-Fi, no case runs and the stream is simply
            // closed.
            switch (result.getNetType()) {
                case Constant.NET_GPRS: {
                    Log.e(TAG, "gprs");
                    while (is != null && !result.isFinish()) {
                        line = is.read(buf, 0, 1024);
                        // On GPRS, reading also stops once the result reports overflow, and the
                        // chunk just read is not counted.
                        if (line == -1 || result.isOverFlow()) {
                            break;
                        }
                        result.write(line);
                    }
                }
                break;

                case Constant.NET_WIFI: {
                    // Wi-Fi has no overflow check; only the end of the stream or the finish flag
                    // stops the loop.
                    while (is != null && !result.isFinish()) {
                        line = is.read(buf, 0, 1024);
                        if (line == -1) {
                            break;
                        }
                        result.write(line);
                    }
                }
                break;
            }

        } catch (IOException e) {
            // a read failure ends the download; the stream is closed below
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

}
