/*
 * Installs one process-wide handler for uncaught exceptions. On a crash it logs the crashing
 * thread's and the exception's stack traces. It then appends a one-line summary with a timestamp
 * to a log file from a background thread, waits three seconds, and hands off to the handler
 * installed before it, or kills the process when there was none. init must run before anything
 * else, because the file-name and storage methods read the context it stores. The log file name
 * lives in shared preferences and defaults to qb-crash.log.
 */
package com.bravidor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	
	/**
	 * Created eagerly, so getInstance always returns this one object.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();
	/**
	 * The handler found at init, used as the fallback; it is null when none was set.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private static final String TAG = "CrashHandler";
	private CrashHandler() {};
	
	public static CrashHandler getInstance() {
		return INSTANCE;
	}
	
	public void init(Context ctx) {
	    mContext = ctx;
	    // Captured before the replacement so that the earlier handler can still run after this
	    // one.
	    mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	    // 将当前实例设为系统默认的异常处理器
	    Thread.setDefaultUncaughtExceptionHandler(this);
    }
	
	public void setFileName(String filename){
		// The preferences file name is the package name with "sharedpreferences" appended, the
		// same file getFileName reads.
		String SHARED_PREFS_NAME = mContext.getPackageName()+"sharedpreferences";
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFS_NAME, 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("fileName", filename);
		// commit writes synchronously, so the name is in place before any later crash.
		editor.commit();
	}
	
	public String getFileName(){
		String SHARED_PREFS_NAME = mContext.getPackageName()+"sharedpreferences";
		SharedPreferences sp = mContext.getSharedPreferences(SHARED_PREFS_NAME, 0);
		// Falls back to qb-crash.log when no name was set.
		String fileName = sp.getString("fileName", "qb-crash.log");
		
		return fileName;
	}
	/**
	* 当UncaughtException发生时会转入该重写的方法来处理
	*/
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException always returns false, so the previous handler runs whenever one exists;
		// the kill branch runs only when there is none.
		if (!handleException(thread, ex) && mDefaultHandler != null) {
			try {
				// The previous handler usually ends the process at once, so the background write
				// gets the same 3 seconds first.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			// If killProcess has not yet ended the process, System.exit ends it with status 10.
			System.exit(10);
		}
    }

	/**
	* 自定义错误处理,收集错误信息并写入文件.
	*
	* @param ex
	* @return 总是返回false.
	*/
    private boolean handleException(Thread thread, Throwable ex) {
    	// A null throwable skips all logging and writing; the method still returns false.
    	if(ex != null){
    		Log.i(TAG, "unCaughtException, thread:" + thread 
    				+ "\tname:" + thread.getName() + "\tid:" + thread.getId() 
    				+ "\tex:" + ex
    				+ "\tthreadStackTrace:" + thread.getStackTrace() 
    				+ "\texStackTrace:" + ex.getStackTrace()
    				+ "\tCause:" + ex.getCause());
    		// The line above concatenates the arrays themselves, which prints only their identity,
    		// so these loops log each frame of the thread and then of the exception.
    		StackTraceElement[] stackTracesThread = thread.getStackTrace();
    		for (StackTraceElement stackTraceElement : stackTracesThread) {
	            Log.i(TAG, "ClassName:" + stackTraceElement.getClassName()
	            		+ "\tFileName:" + stackTraceElement.getFileName()
	            		+ "\tLineNumber:" + stackTraceElement.getLineNumber()
	            		+ "\tMethodName:" + stackTraceElement.getMethodName());
            }
    		Log.i(TAG, "========");
    		StackTraceElement[] stackTracesEx = ex.getStackTrace();
    		for (StackTraceElement stackTraceElement : stackTracesEx) {
	            Log.i(TAG, "ClassName:" + stackTraceElement.getClassName()
	            		+ "\tFileName:" + stackTraceElement.getFileName()
	            		+ "\tLineNumber:" + stackTraceElement.getLineNumber()
	            		+ "\tMethodName:" + stackTraceElement.getMethodName());
            }

			final String detailMessage;
			String detailfileName = "";
			String ClassName = "";
			int LineNumber = 0;
			String MethodName = "";
			StackTraceElement[] stack = ex.getStackTrace();
			// Only the top frame is summarised; with an empty stack the fields stay empty and the
			// line number stays 0.
			if (stack != null && stack.length > 0) {
				detailfileName = stack[0].getFileName();
				ClassName = stack[0].getClassName();
				LineNumber = stack[0].getLineNumber();
				MethodName = stack[0].getMethodName();
			}

			String Message = ex.getMessage();
			// An exception without a message yields, for example,
			// "FileName:Foo.java\tClassName:a.Foo\tMethodName:run\tLineNumber:12\tMessage:null".
			detailMessage = "FileName:" + detailfileName
					+ "\tClassName:" + ClassName + "\tMethodName:" + MethodName
					+ "\tLineNumber:" + LineNumber + "\tMessage:" + Message;
			Log.i(TAG, "detailMessage:" + detailMessage);
			// The write happens off the crashing thread. Looper.loop then blocks, so this thread
			// stays alive until the process ends, and the caller's three-second sleep gives the
			// write time to finish.
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					String fileName = getFileName();
					// For example, the storage root followed by "/qb-crash.log" when no file name
					// was set.
					String filePath = getSDPath() + "/" + fileName;
					appenToFile(detailMessage, filePath);
					Looper.loop();
				}
			}.start();
    	}

		return false;
	}
    
	/**
	 * 获取sd卡路径
	 * @return
	 */
	public String getSDPath(){ 
		File sdDir = null;		 
		boolean sdCardExist = Environment.getExternalStorageState()   
		                    .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在  
		                 
		// A mounted external storage root is preferred.
		if   (sdCardExist)   
		{                                
		   sdDir = Environment.getExternalStorageDirectory();//获取根目录  
		} else {
		   // without external storage the log goes to the app's own files folder
		   sdDir = mContext.getFilesDir();
		}   
		                      
		return sdDir.toString();
	}
	
	/**
	 * 向文件末尾追加内容
	 */
	public void appenToFile(String str, String filepath) {		
		FileWriter fileWriter = null;
		
		try {
			// true opens the file in append mode, so each crash adds a line instead of replacing
			// the file.
			fileWriter = new FileWriter(filepath, true);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			        Locale.CHINESE);
			String date = sdf.format(new Date());
			// Each entry reads "yyyy-MM-dd HH:mm:ss : message" and ends with CRLF.
			fileWriter.write(date + " : " + str + "\r\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The writer is closed even when opening or writing failed; a failing close is only
			// printed.
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
