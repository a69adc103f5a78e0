/*
 * Reads and writes string and float values in the app's private shared-preferences file named
 * speedtest.
 */
package com.bravidor.speedtest.core;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonPreferenceDao {

    private Context mContext;
    SharedPreferences sPreferences;

    public CommonPreferenceDao(Context context) {
        this.mContext = context;
        sPreferences = this.mContext.getSharedPreferences("speedtest",
                Context.MODE_PRIVATE);
    }

    /**
     * commit writes to storage before returning, on the caller's thread.
     */
    public void saveStringData(String key, String data) {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putString(key, data);
        editor.commit();

    }

    public void saveFloatData(String key, float data) {
        SharedPreferences.Editor editor = sPreferences.edit();
        editor.putFloat(key, data);
        editor.commit();

    }

    public String readData(String key) {

        // A missing key returns a fixed user-facing message rather than null, so callers never see
        // null here.
        return sPreferences.getString(key, "无法获取当前地理位置 ！");

    }

    public float readFloatData(String key) {

        // A missing key reads as 0.
        return sPreferences.getFloat(key, 0f);

    }
}
