/*
 * Shows one saved record, received as the "record" extra, and lets the user delete it.
 * setLayoutView fills the text views through the date and speed formatters from settingContext and
 * through string resources. Deleting removes the record from the database and closes the screen.
 * It then broadcasts STATE_REMOVE to this app's package so an open history list reloads. The
 * onCreate and instance-state overrides only call super.
 */
package com.bravidor.speedtest.gui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bravidor.speed.R;
import com.bravidor.speedtest.bean.DaoUtil;
import com.bravidor.speedtest.bean.Record;
import com.bravidor.utils.DebugHelper;
import com.bravidor.utils.NetworkOperate;

/**
 * test speedhistory and show some detail info
 */
public class TestSpeedHistoryDetailActivity extends BaseActivity {

	private TextView mNetTypeText;
	private TextView mDateText;
	private TextView mLatencyText;
	private TextView mUploadSpeedText;
	private TextView mDownloadSpeedText;
	private TextView mLocationText;
	private TextView mRankText;
	/**
	 * This is set from the intent in setLayoutView. The delete handler uses it both to delete from
	 * the database and as the broadcast payload.
	 */
	private Record mRecord;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/* set the layout view and all kinds of controlers */
	@Override
	void setLayoutView() {
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_testspeed_history_detail);

		/* initialize layout view controler */
		mNetTypeText = (TextView) findViewById(R.id.history_detail_net_type);
		mDateText = (TextView) findViewById(R.id.history_detail_date);
		mLatencyText = (TextView) findViewById(R.id.history_detail_latency);
		mUploadSpeedText = (TextView) findViewById(R.id.history_detail_upload);
		mDownloadSpeedText = (TextView) findViewById(R.id.history_detail_download);
		mLocationText = (TextView) findViewById(R.id.history_detail_location);
		mRankText = (TextView) findViewById(R.id.history_detail_rank);
		findViewById(R.id.his_detail_delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage(getString(R.string.his_btn_text_delete));
						builder.setPositiveButton(getString(R.string.dialog_sure),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The record loaded from the extra is deleted from the
										// record table.
										DaoUtil.getDao(context).getRecordDao()
												.delete(mRecord);
										// finish() only schedules the close. The rest of this
										// handler still runs, so the broadcast is sent and the
										// dialog dismissed.
										finish();
										// notify the history list
										Intent intent = new Intent(
												TestSpeedHistoryActivity.RecordChangeReceiver.ACTION_NAME);
										// setPackage limits delivery to receivers inside this app.
										intent.setPackage(getPackageName());
										intent.putExtra(
												TestSpeedHistoryActivity.RecordChangeReceiver.TAG_RECORD,
												mRecord);
										intent.putExtra(
												TestSpeedHistoryActivity.RecordChangeReceiver.TAG_STATE,
												TestSpeedHistoryActivity.RecordChangeReceiver.STATE_REMOVE);
										sendBroadcast(intent);
										dialog.dismiss();
									}
								});
						builder.setNegativeButton(getString(R.string.dialog_cancel),
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}
				});

		// The code assumes the intent has extras. If the "record" value is null, every view keeps
		// its layout default.
		mRecord = getIntent().getExtras().getParcelable("record");
		if (mRecord != null) {
			DebugHelper.printInfo("history info:");
			DebugHelper.printInfo(" " + mRecord);

			// The Date is turned into epoch milliseconds for the language-dependent
			// month/day/hour/minute formatter.
			mDateText.setText(settingContext.getLanguageState()
					.getDateFormatter()
					.formatMillisToMMDDHHMM(mRecord.getTime().getTime()));
			// intValue() drops the fraction before formatting, so 1234.9 is formatted as 1234.
			mUploadSpeedText
					.setText(settingContext
							.getUnitState()
							.getSpeedFormatter()
							.format(mRecord.getUploadSpeed().intValue()));
			mDownloadSpeedText
					.setText(settingContext
							.getUnitState()
							.getSpeedFormatter()
							.format(mRecord.getDownloadSpeed().intValue()));
			// The latency is shown raw with an "ms" suffix, so 35 becomes "35.0ms".
			mLatencyText.setText(mRecord.getLatency().floatValue() + "ms");
			String address = mRecord.getAddress();
			// A null, empty or whitespace-only address falls back to the default address string.
			if ((address == null) || TextUtils.isEmpty(address.trim())) {
				address = getResources().getString(R.string.res_detail_def_addr);
			}
			mLocationText.setText(address);
			String wifi = getResources().getString(R.string.his_detail_wifi_label);
			String mobile = getResources().getString(R.string.his_detail_mobile_label);
			// A mobile net type is shown as mobile. Any other value, including none, is shown as wifi.
			String netTypeText = mRecord.getNetType() == NetworkOperate.NET_GPRS ? mobile : wifi;
			mNetTypeText.setText(netTypeText);
			// The rank is passed as a format argument to the rank string resource.
			String rank = getResources().getString(R.string.his_detail_rank_result, mRecord.getRank());
			mRankText.setText(rank);
		}
	}

}
