package com.bravidor.openudid;

import android.content.Context;

import com.bravidor.utils.SharedPreferenceUtil;

import java.util.UUID;

/**
 * Open device id of this install: made once, then kept in the preferences.
 */
public class OpenUDIDUtil {

	private static final String KEY_OPENUDID = "openudid";

	public static synchronized String openUDID(Context context) {
		String openudid = SharedPreferenceUtil.getStringParam(context, KEY_OPENUDID);
		if (openudid == null) {
			openudid = UUID.randomUUID().toString().replace("-", "");
			SharedPreferenceUtil.saveStringParam(context, KEY_OPENUDID, openudid);
		}
		return openudid;
	}
}
