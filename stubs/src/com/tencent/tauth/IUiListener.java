// Stand-in for the Tencent QQ SDK (not served by any registry): result of a login or re-auth.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject values);

	void onError(UiError e);

	void onCancel();
}
