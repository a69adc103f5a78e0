package com.bravidor.speedtest.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the app's background work. It grows as needed, so the download and upload
 * workers all run at once beside the other jobs.
 */
public class TaskManager {

	private static TaskManager mInstance;

	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	private TaskManager() {
	}

	public static synchronized TaskManager getInstance() {
		if (mInstance == null) {
			mInstance = new TaskManager();
		}
		return mInstance;
	}

	public void submit(Runnable task) {
		mExecutor.submit(task);
	}
}
