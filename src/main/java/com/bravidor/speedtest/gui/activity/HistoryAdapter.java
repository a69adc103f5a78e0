/*
 * Feeds the history list from a list of Record objects. Rows alternate between an even and an odd
 * layout by position, and getView inflates or reuses a row, caches its child views in a ViewHolder
 * tag, then fills date, time, speeds, network icon and latency from the record. Speeds go through
 * the default SpeedFormatter and dates through the current language's DateFormatter. A null list
 * is treated as empty.
 */
package com.bravidor.speedtest.gui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravidor.speed.R;
import com.bravidor.speedtest.bean.Record;
import com.bravidor.speedtest.gui.activity.setting.LanguageStateFactory;
import com.bravidor.utils.DateFormatter;
import com.bravidor.utils.FormatterFactory;
import com.bravidor.utils.NetworkOperate;
import com.bravidor.utils.SpeedFormatter;

import java.util.List;
import java.util.Map;

public class HistoryAdapter extends BaseAdapter {
	
	/**
	 * View-type ids; they must stay within 0 to TypeCount - 1, because the list widget uses them
	 * to index its pools of recycled views.
	 */
	private final int rowEven = 0 ;
	
	private final int rowOdd = 1 ;
	
	private final int TypeCount = 2 ;
	
	private Context mContext ;
	
	private List<Record> mList ;
	
	public HistoryAdapter( Context context , List<Record> list ){
		mList = list ;
		mContext = context ;
	}

	@Override
	public int getItemViewType(int position) {
		// Parity picks the type: position 4 gives rowEven and position 3 gives rowOdd, so a
		// recycled view handed to getView comes from the layout of its own type.
		return position%2 == 0 ? rowEven : rowOdd ;
	}

	@Override
	public int getViewTypeCount() {
		return this.TypeCount;
	}

	@Override
	public int getCount() {
		 return mList!=null ? mList.size() : 0 ;
	}

	@Override
	public Object getItem(int i) {
		return mList!=null ? mList.get( i ) : null ;
	}

	@Override
	public long getItemId(int i) {
		// Uses the record's stored id rather than its position.
		return mList!=null ? mList.get( i ).getId()  : 0 ;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null ;
		// A null view means there is nothing to recycle: inflate the layout for this row's type
		// and look up each child once, keeping them in the tag for later reuse.
		if( view==null ){
			viewHolder = new ViewHolder() ;
			if( getItemViewType( position) == rowEven ){
				view = LayoutInflater.from( mContext ).inflate( R.layout.history_even_item ,null );
			}else{
				view = LayoutInflater.from( mContext ).inflate( R.layout.history_odd_item  ,null );
			}
			viewHolder.network = (ImageView) view.findViewById(R.id.h_item_network) ;
			viewHolder.month = (TextView) view.findViewById(R.id.h_item_month) ;
			viewHolder.time =  (TextView) view.findViewById(R.id.h_item_time) ;
			viewHolder.downloadValue =  (TextView) view.findViewById(R.id.h_item_download_value) ;
			viewHolder.downloadUnit =  (TextView) view.findViewById(R.id.h_item_download_unit) ;
			viewHolder.uploadValue = (TextView) view.findViewById(R.id.h_item_upload_value) ;
			viewHolder.uploadUnit =  (TextView) view.findViewById(R.id.h_item_upload_unit) ;
			viewHolder.latency = (TextView) view.findViewById(R.id.h_item_latency_value) ;
			viewHolder.layout = (LinearLayout) view.findViewById(R.id.history_item) ;
			view.setTag( viewHolder ) ;
		}else{
			viewHolder = (ViewHolder) view.getTag() ;
		}

		if(mList!=null){
			Record record = mList.get(position);
			// A null record leaves the row unfilled and returns it as is.
			if(record==null){ return view ;}

			// Both formatters are fetched for every row rather than held in fields.
			DateFormatter dateFormate = LanguageStateFactory.getLanguageState(mContext).getDateFormatter() ;
			SpeedFormatter speedFormater = FormatterFactory.getInstance().createDefaultFormatter( mContext );

			Float down = record.getDownloadSpeed() ;
			Float up = record.getUploadSpeed();
			Map<String,String> downloadMap = null ;
			Map<String,String> uploadMap = null ;

			// A null or -1 speed is shown as 0; otherwise intValue truncates the float, so 512.9
			// becomes 512, before it is split into a value and a unit.
			if(down == null || down == -1 ){
				downloadMap = speedFormater.formatTrafficForMap( 0 );
			}else{
				downloadMap = speedFormater.formatTrafficForMap( down.intValue() );
			}

			if(up == null || up == -1 ){
				uploadMap = speedFormater.formatTrafficForMap( 0 );
			}else{
				uploadMap = speedFormater.formatTrafficForMap( up.intValue() );
			}

			// Both texts come from the same millisecond timestamp, one as hour and minute, the
			// other as month and day.
			viewHolder.time.setText( dateFormate.formatMillisToHHMM(record.getTime().getTime()) );
			viewHolder.month.setText( dateFormate.formatMillisToMMDD( record.getTime().getTime()) );
			viewHolder.downloadValue.setText( downloadMap.get( SpeedFormatter.KEY_SPEED_VALUE ) );
			viewHolder.downloadUnit.setText( downloadMap.get( SpeedFormatter.KEY_SPEED_UNIT ) );
			viewHolder.uploadValue.setText( uploadMap.get( SpeedFormatter.KEY_SPEED_VALUE ));
			viewHolder.uploadUnit.setText( uploadMap.get( SpeedFormatter.KEY_SPEED_UNIT ) );
			// A mobile net type shows the GPRS icon; every other value shows Wi-Fi.
			viewHolder.network.setImageResource( record.getNetType().shortValue() == NetworkOperate.NET_GPRS ? R.drawable.ic_gprs : R.drawable.ic_wifi );
			viewHolder.latency.setText(record.getLatency() + "");
		}
		return view;
	}

	private class ViewHolder{ 
		TextView downloadValue ;
		TextView downloadUnit ;
		TextView uploadValue ;
		TextView uploadUnit ;
		TextView time ;
		TextView month ;
		ImageView network ;
		TextView latency;
		LinearLayout layout ;
	}

}
