/*
 * Runnable that UploadSpeedTestService submits four times, all sharing one ResourceProduct. Each
 * task opens a socket to the upload server, retrying connection failures, sends a verify string
 * and starts the service's sampling timer. It then streams 1 KB blocks and adds each block's size
 * to the shared count. It stops when the product is marked finished or, on mobile networks, when
 * the shared count passes the threshold. Errors reach the listener as ServiceException.
 */
package com.bravidor.speedtest.core;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class UploadTask implements Runnable {

	private ResourceProduct result;
	private OnDetectSpeedListener mListener;
	private int id;
	private byte[] uploadData = new byte[1024];
	private int len;
	private static final String VERIFY_CODE = "upload_verify_placeholder";
	private final static String TAG = "UploadTask";
	private BaseSpeedTestService mService;

	public UploadTask(BaseSpeedTestService service, ResourceProduct product,
			OnDetectSpeedListener listener, int id) {
		this.result = product;
		this.mListener = listener;
		this.id = id;
		len = uploadData.length;
		mService = service;
	}

	/**
	 * Sends a verify string, then writes 1 KB blocks until the product is marked finished, or for
	 * mobile networks until it passes the threshold.
	 */
	@Override
	public void run() {
		Socket socket = null;
		int attempt = 0;
		// up to three connection attempts, 100 ms apart; the error is reported after the third fails
		while (socket == null && attempt < 3) {
			try {
				socket = new Socket("uploadtest.example", Constant.UPLOAD_PORT);
				socket.setKeepAlive(true);
				// Called once per connected task, so onStart can fire up to four times in one
				// test.
				mListener.onStart();
			} catch (UnknownHostException e) {
				// An unknown host is not retried.
				mListener.onError(new ServiceException(ErrorCode.UNKNOWNHOSTEXCEPTION,
						"Upload Server Socket UnknownHostException"));
				break;
			} catch (IOException e) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e1) {
					mListener.onError(new ServiceException(ErrorCode.INTERRUPTEDEXCEPTION,
							"Upload Server Socket InterruptedException"));
					break;
				}
				// The 100 ms sleep runs after every failure, the third included.
				if (++attempt == 3) {
					mListener.onError(new ServiceException(ErrorCode.FAILCONNECTERROR,
							"Upload Server Socket  connect error"));
				}
			}
		}
		OutputStream os = null;
		if (socket != null) {
			try {
				os = socket.getOutputStream();
				if (os != null) {
					os.write(VERIFY_CODE.getBytes());
					// The first task to reach here starts the timer; UploadSpeedTestService
					// ignores later calls.
					mService.startTimer();
					switch (result.getNetType()) {
					case Constant.NET_GPRS:
						// The overflow check reads the count shared by all tasks, so the total
						// stops just past 512000 bytes, give or take one 1024-byte block per task.
						while (!result.isFinish() && !result.isOverFlow()) {
							os.write(uploadData, 0, len);
							os.flush();
							result.write(len);
						}
						break;
					case Constant.NET_WIFI:
						while (!result.isFinish()) {
							os.write(uploadData, 0, len);
							os.flush();
							result.write(len);
						}
						break;

					// Other network types send only the verify string and then close.
					default:
						break;
					}
				}
			} catch (IOException e1) {
				// a dropped connection fails the upload
				mListener.onError(new ServiceException(ErrorCode.IOEXCEPTION,
						"Upload Server Socket write error"));
			} finally {
				try {
					if (os != null)
						os.close();
					if (socket != null)
						socket.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}
}
