// Stand-in for the Umeng update SDK (not served by any registry): callback with the update check result.
package com.umeng.update;

public interface UmengUpdateListener {
	/** updateStatus 0 means a newer version exists, 1 means none. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
