/*
 * Shows the saved speed-test records newest first, lets the user clear them all or open one in a
 * detail screen, and keeps the list in step with the database. The list, its adapter and the item
 * click handler all share mRecords; the adapter is built over that list once, and later changes
 * clear and refill it in place. The receiver is registered in onCreate and unregistered in
 * onDestroy. On an add or remove broadcast it runs the same time-descending query again and
 * notifies the adapter.
 */
package com.bravidor.speedtest.gui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravidor.speed.R;
import com.bravidor.speedtest.bean.DaoUtil;
import com.bravidor.speedtest.bean.Record;
import com.bravidor.speedtest.bean.RecordDao;
import com.bravidor.utils.DebugHelper;

import java.util.List;

/**
 * test speed history view
 */
public class TestSpeedHistoryActivity extends BaseActivity {

	/**
	 * The same list object goes to the adapter. It is only cleared and refilled, never reassigned,
	 * because assigning a new list would leave the adapter showing the old one.
	 */
	private List<Record> mRecords;
	private HistoryAdapter mHistoryAdapter;
	private ListView mListView;
	private RecordChangeReceiver mRecordChangeReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRecordChangeReceiver = new RecordChangeReceiver();
		registerReceiver(mRecordChangeReceiver, new IntentFilter(
				RecordChangeReceiver.ACTION_NAME));
	}

	@Override
	void setLayoutView() {
		setContentView(R.layout.activity_testspeed_history);

		mListView = (ListView) findViewById(R.id.h_listview);
		// Ordering by Time descending puts the newest record at position 0. The item click handler
		// relies on this order, since it indexes mRecords with the adapter position.
		mRecords = DaoUtil.getDao(context).getRecordDao().queryBuilder()
				.orderDesc(RecordDao.Properties.Time).list();
		mHistoryAdapter = new HistoryAdapter(context, mRecords);
		mListView.setAdapter(mHistoryAdapter);

		findViewById(R.id.his_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(getString(R.string.his_btn_text_clear));
				builder.setPositiveButton(getString(R.string.dialog_sure),
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								DebugHelper.printInfo("ok");
								// The table is emptied first, then the in-memory list. This lets
								// the adapter show an empty list without running the query again.
								DaoUtil.getDao(context).getRecordDao()
										.deleteAll();
								mRecords.clear();
								mHistoryAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(getString(R.string.dialog_cancel),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context,
						TestSpeedHistoryDetailActivity.class);
				// The position indexes mRecords directly. The whole Record is sent as a parcelable
				// under "record", the key the detail screen reads back.
				intent.putExtra("record", mRecords.get(position));
				startActivity(intent);
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The guard skips the refresh while setLayoutView has not yet built the adapter.
		if (mHistoryAdapter != null) {
			mHistoryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate. Without it the registered
		// receiver would outlive the activity.
		unregisterReceiver(mRecordChangeReceiver);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key goes to exitApplication, and returning true marks it handled. The system's
		// default handling, such as Back closing this screen, is therefore skipped.
		exitApplication(keyCode, event);
		return true;
	}

	public class RecordChangeReceiver extends BroadcastReceiver {
		/**
		 * These constants are shared with the senders: the action, the two extra keys and the two
		 * states. A missing state extra reads as 0, which matches neither state.
		 */
		public static final String ACTION_NAME = "RecordChangeReceiver";
		public static final String TAG_RECORD = "record";
		public static final String TAG_STATE = "state";
		public static final int STATE_REMOVE = 1;
		public static final int STATE_ADD = 2;

		@Override
		public void onReceive(Context context, Intent intent) {
			Record record;
			try {
				// If reading the extra throws a RuntimeException, the broadcast is dropped
				// silently.
				record = intent.getParcelableExtra(TAG_RECORD);
			} catch (RuntimeException e) {
				return;
			}
			// A record that has no database id is ignored.
			if (record == null || record.getId() == null) {
				return;
			}
			int state = intent.getIntExtra(TAG_STATE, 0);
			// Both known states lead to the same full reload. Any other state value leaves the
			// list unchanged.
			if (state != 0 && state == STATE_ADD) {
				DebugHelper.printInfo("RecordChangeReceiver add a record:"
						+ record.getId());
				// it's already in db, so the list is reloaded from there
				reloadRecords(context);
			}
			if (state != 0 && state == STATE_REMOVE) {
				DebugHelper.printInfo("RecordChangeReceiver remove a record:"
						+ record.getId());
				// due to it's already not in db,that is why need to remove
				reloadRecords(context);
			}
		}

		private void reloadRecords(Context context) {
			// The list is refilled in place so the adapter's reference stays valid, and then the
			// adapter is told to redraw.
			mRecords.clear();
			mRecords.addAll(DaoUtil.getDao(context).getRecordDao()
					.queryBuilder().orderDesc(RecordDao.Properties.Time)
					.list());
			mHistoryAdapter.notifyDataSetChanged();
		}
	}

}
