/*
 * Holds analytics event name constants and sets up update checks through the Umeng update agent,
 * showing the update dialog only when a newer version is reported.
 */
package com.bravidor.utils;

import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmengUtil {
	/**
	 * Event id strings; the prefix is part of each value.
	 */
	public static final String UM_EVENT_SHOW_SCORE_ALERT	 = "122_showScoreAlert";
	public static final String UM_EVENT_CLICK_SCORE_BUTTON   = "122_clickScoreButton";
	public static final String UM_EVENT_SHARE_TO_FACEBOOK    = "122_shareToFacebook";
	public static final String UM_EVENT_TEST_SPEED	         = "120_testspeed";
	public static final String UM_EVENT_TEST_SPEED_SUCCEED	 = "120_testspeedSucceed";
	public static final String UM_EVENT_TEST_SPEED_FAILED	 = "120_testspeedFailed";
	public static final String UM_EVENT_CLICK_SHARE_BUTTON	 = "120_clickShareButton";
	public static final String UM_EVENT_CLICK_AWARDS_BUTTON	 = "120_clickAwardsButton";
	public static final String UM_EVENT_SHARE_TO_QZONE		 = "120_shareToQzone";
	
	//will show dialog if a newer version exists
	public static void enableAutoUpdate(final Context ctx){
		UmengUpdateAgent.update(ctx);
		// Automatic popup is turned off so the listener below decides when the dialog appears.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 is the only case acted on; every other status is ignored.
				switch (updateStatus) {

				// a newer version is available
				case 0:
					UmengUpdateAgent.showUpdateDialog(ctx, updateInfo);
					break;
				default:
					break;
				}
			}
		});
	}
}
