/*
 * Keeps a running total of tests in shared preferences under TAG_TOTAL_TEST_COUNT, starting from 0
 * when nothing is stored.
 */
package com.bravidor.utils;

import android.content.Context;

public class TestCount {
	
	public static final String TAG_TOTAL_TEST_COUNT = "totalTestCount";
	
	public static void increase(Context context){
		// Reads the total, adds one, then saves it.
		int count = SharedPreferenceUtil.getIntParam(context, TAG_TOTAL_TEST_COUNT, 0);
		SharedPreferenceUtil.saveIntParam(context, TAG_TOTAL_TEST_COUNT,  ++count);
	}
	
	public static int getTestCount(Context context){
		return SharedPreferenceUtil.getIntParam(context, TAG_TOTAL_TEST_COUNT, 0);
	}
}
