/*
 * Common base for the app's screens: onCreate hides the title bar, builds the SettingContext and a
 * ProgressDialog, then calls the subclass's setLayoutView, so subclasses can use both objects
 * while building their layout. It logs lifecycle calls and reports resume and pause to
 * MobclickAgent analytics. It also offers helpers for the progress dialog, short toasts, a toast
 * throttled through a stored timestamp, and a double-back-press exit.
 */
package com.bravidor.speedtest.gui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.bravidor.speed.R;
import com.bravidor.speedtest.gui.activity.setting.SettingContext;
import com.bravidor.utils.DebugHelper;
import com.bravidor.utils.SharedPreferenceUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity {
	
	protected Context context = this ;

	protected SettingContext settingContext;
	
	private  long exitTime;
	
	protected ProgressDialog progressDialog ;
	
	abstract  void setLayoutView ();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugHelper.printInfo(getClass() + " : onCreate(Bundle savedInstanceState)");
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so it comes ahead of
		// setLayoutView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		settingContext = new SettingContext(context);
		progressDialog = new ProgressDialog(this);
		setLayoutView() ;
	}

	/**
	 * 关闭提示信息
	 */
	protected void dismissProgress(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * 启动提示信息
	 * @param resId
	 */
	protected void showProgress(int resId){
		if(progressDialog != null){
			progressDialog.setMessage(getString(resId));
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}
		}
	}

	/**
	 * 提示信息
	 * @param resId
	 */
	protected void tipsMsg(int resId){
		Toast.makeText(BaseActivity.this, getString(resId),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
			finish();
			overridePendingTransition( R.anim.activity_right_in, R.anim.activity_left_out );
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		DebugHelper.printInfo(getClass() + " : onResume()");
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	protected void onPause() {
		DebugHelper.printInfo(getClass() + " : onPause()");
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onDestroy() {
		DebugHelper.printInfo(getClass() + " : onDestroy()");
		// Dismissing here keeps a still-visible dialog from outliving its activity window.
		dismissProgress();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		DebugHelper.printInfo(getClass() + " : onSaveInstanceState(Bundle outState)");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		DebugHelper.printInfo(getClass() + " : onRestoreInstanceState(Bundle savedInstanceState)");
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 短时间偶遇提示信息提示，以免界面卡住时 提示信息被重复提示
	 * @param msg
	 */
	protected void toast( String msg ){
		// The stored start_time is overwritten on every call, shown or not, so a message appears
		// only if the previous call was more than 20 s ago: calls at 0 s and 25 s show the second,
		// while calls every 5 s keep suppressing it.
		long curTime = System.currentTimeMillis();
		long preTime = SharedPreferenceUtil.getLongParam(context, "start_time");
		SharedPreferenceUtil.saveLongParam(context, "start_time", curTime);
		DebugHelper.printInfo("time interval : "+( ( curTime - preTime )/1000.0 )+"s");
		if(( curTime - preTime ) > 20*1000){
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 连续按两次才退出
	 * @param keyCode
	 * @param event
	 */
	protected void exitApplication( int keyCode , KeyEvent event ){
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			// Only the key-down half of a press counts, so a press and its release are not counted
			// as two presses.
			if( event.getAction() != KeyEvent.ACTION_DOWN ){
				return;
			}
			// A first press, or one more than 2000 ms after the last hint, shows the hint and
			// restarts the window; presses at 0 ms and 1500 ms exit, while presses at 0 ms and
			// 2500 ms only show the hint again.
			if( ( System.currentTimeMillis() - exitTime ) > 2000  ){
				Toast.makeText( getApplicationContext() , getResources().getText(  R.string.exit_msg ) , Toast.LENGTH_SHORT ).show();
				exitTime = System.currentTimeMillis();
			}else{
				this.finish();
				System.exit( 0 );
			}
		}
	} 
}
