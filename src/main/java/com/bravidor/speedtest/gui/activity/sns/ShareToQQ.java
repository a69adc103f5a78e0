/*
 * Connects the app to QQ through the Tencent SDK, using one static Tencent object that every
 * instance shares. login first loads the token, openid and expiry kept in shared preferences into
 * the SDK. It opens the interactive login only when the SDK session is still not valid. A
 * successful login writes the openid into the first User row and saves the three values back to
 * preferences. isApproved accepts either a valid SDK session or all three stored values, and share
 * posts the link only when it returns true. logout clears both the SDK session and the stored
 * values.
 */
package com.bravidor.speedtest.gui.activity.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bravidor.speedtest.bean.DaoUtil;
import com.bravidor.speedtest.bean.User;
import com.bravidor.utils.DebugHelper;
import com.bravidor.utils.SharedPreferenceUtil;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareToQQ implements ShareComponent<Tencent>{
	/**
	 * Used only when the static Tencent object is first created, so changing it has no effect on
	 * an object that already exists.
	 */
	private final String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Static so that every instance and both listener classes use the same SDK session; it is
	 * built with the application context.
	 */
	private static Tencent tencent;
	private Context mContext;
	/**
	 * Read by BaseApiListener when it starts reAuth; share sets it before sending its request.
	 */
	private Activity mActivity;
	
	public ShareToQQ(Context context) {
		mContext = context;
		if (tencent == null) {
			tencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
		}
	}
	
	@Override
	public void share(Activity activity, String topic, String contentUrl, ShareCallback callback) {
		mActivity = activity;
		Bundle params = new Bundle();
		
		// The stored record id forms the landing link: for example, id 42 gives a url ending in
		// /challenge_landing/42.
		int id = SharedPreferenceUtil.getIntParam(mContext, "record_id");
		DebugHelper.printInfo("share to qzone.");
		// Without approval nothing is sent and the callback is never called.
		if (isApproved()) {
			params.putString("title", topic);
			params.putString("url", "http://web.speedcheck.example/cs-web/challenge_landing/"+id);
			params.putString("comment", "这速度还凑活");
			params.putString("summary", "http://web.speedcheck.example/cs-web/challenge_landing/"+id+" 比比看");
			params.putString("images", "http://dl.speedcheck.example/image/st.png");
			params.putString("type", "4");
			params.putString("site", "网速测试");
			params.putString("fromurl", "http://web.speedcheck.example/");
			
			DebugHelper.printInfo("share params:" + params.toString());
			
			// The scope "add_share" and a re-auth flag of true go to BaseApiListener, so a ret of
			// 100030 starts reAuth with that scope.
			IRequestListener listener = new BaseApiListener("add_share", true){

				@Override
				protected void doComplete(JSONObject response, Object state) {
					// The base handling, including the reAuth trigger, runs before the callback is
					// told anything.
					super.doComplete(response, state);
					
					DebugHelper.printInfo("login:" + response.toString());
					// A non-zero ret is a failed share. Success is reported only if the session
					// still counts as approved when the response arrives.
					if (callback != null && response.optInt("ret", -1) != 0) {
						callback.onError();
					} else if (isApproved() && callback != null) {
						callback.onSuccess();
					}
				}

				// Every request failure reaches callback.onError.
				@Override
				public void onConnectTimeoutException(ConnectTimeoutException arg0,
				        Object arg1) {
					if (callback != null) {
						callback.onError();
					}
				}

				@Override
				public void onNetworkUnavailableException(
				        NetworkUnavailableException arg0, Object arg1) {
					if (callback != null) {
						callback.onError();
					}
				}

				@Override
				public void onIOException(IOException arg0, Object arg1) {
					if (callback != null) {
						callback.onError();
					}
				}

				@Override
				public void onUnknowException(Exception arg0, Object arg1) {
					if (callback != null) {
						callback.onError();
					}
				}

				@Override
				public void onSocketTimeoutException(SocketTimeoutException arg0, Object arg1) {
					if (callback != null) {
						callback.onError();
					}
				}

				@Override
				public void onHttpStatusException(HttpStatusException arg0, Object arg1) {
					if (callback != null) {
						callback.onError();
					}
				}

				@Override
				public void onJSONException(JSONException arg0, Object arg1) {
					if (callback != null) {
						callback.onError();
					}
				}

				@Override
				public void onMalformedURLException(MalformedURLException arg0, Object arg1) {
					if (callback != null) {
						callback.onError();
					}
				}
			};
			// Sent asynchronously as a POST with a null state object; share returns before any
			// result arrives.
			tencent.requestAsync("share/add_share", params,
					"POST", listener, null);
		}
	}
	
	@Override
	public boolean isApproved() {
		// The SDK side counts only with a valid session and a non-null openid.
		boolean isApproved = tencent.isSessionValid() && tencent.getOpenId() != null;
		String access_token = SharedPreferenceUtil.getStringParam(mContext, "access_token");
		String openid = SharedPreferenceUtil.getStringParam(mContext, "openid");
		String expires_in = SharedPreferenceUtil.getStringParam(mContext, "expires_in");
		DebugHelper.printInfo("isApproved() access_token:" + hideToken(access_token)
				+ "\topenid:" + openid + "\texpires_in:" + expires_in);
		// The stored values count by presence alone; the stored expiry is only checked for being
		// non-empty, not compared with the clock.
		boolean approved = !TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openid) && !TextUtils.isEmpty(expires_in);
		DebugHelper.printInfo("Tencent is approved : " + (approved || isApproved));
		// Either source is enough, so a lapsed SDK session still reads as approved while the three
		// preferences are set.
		return approved || isApproved;
	}

	@Override
	public void login(Activity activity, final ShareCallback callback) {
		// Creates the shared SDK object again if it is absent; the constructor normally has
		// already made it.
		if (tencent == null) {
			tencent = Tencent.createInstance(APP_ID, mContext.getApplicationContext());
		}
		
		String access_token = SharedPreferenceUtil.getStringParam(mContext, "access_token");
		String openid = SharedPreferenceUtil.getStringParam(mContext, "openid");
		String expires_in = SharedPreferenceUtil.getStringParam(mContext, "expires_in");
		DebugHelper.printInfo("login() access_token:" + hideToken(access_token)
				+ "\topenid:" + openid + "\texpires_in:" + expires_in);
		// A stored session is restored into the SDK only when all three values are present. The
		// stored expiry is an absolute time in milliseconds; the SDK takes the seconds left.
		if(!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openid) && !TextUtils.isEmpty(expires_in)) {
			// For example, a stored expiry 90,000 ms after now hands the SDK "90", and an expiry
			// already passed gives a negative count. A non-numeric stored value makes
			// Long.parseLong throw out of login.
			tencent.setAccessToken(access_token,
					(Long.parseLong(expires_in) - System.currentTimeMillis()) / 1000 + "");
			tencent.setOpenId(openid);
		}

		// When the restored session is valid, login returns at once and the callback is not
		// called.
		if (!tencent.isSessionValid()) {
			IUiListener loginListener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					DebugHelper.printInfo("login:" + hideToken(values));
					
					// Success is reported before the values are saved. If the response lacks any
					// of the three keys, nothing is saved, because all three are read before the
					// first write. If isApproved is false, neither the callback nor the storage
					// runs.
					if (isApproved()) {
						if (callback != null) {
							callback.onSuccess();
						}
						
						try {
							String access_token = values.getString("access_token");
							String openid = values.getString("openid");
							String expires_in = values.getString("expires_in");
							// Store the absolute expiry time in milliseconds
							long expires = System.currentTimeMillis() + Long.parseLong(expires_in) * 1000;
							// For example, an expires_in of "7776000" becomes the current time in
							// milliseconds plus 7776000000, kept as a decimal string.
							expires_in = expires + "";
							SharedPreferenceUtil.saveStringParam(mContext, "access_token", access_token);
							SharedPreferenceUtil.saveStringParam(mContext, "openid", openid);
							SharedPreferenceUtil.saveStringParam(mContext, "expires_in", expires_in);
							DebugHelper.printInfo("login() doComplete() access_token:" + hideToken(access_token)
									+ "\topenid:" + openid + "\texpires_in:" + expires_in);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onCancel() {
					DebugHelper.printInfo("login canceled.");
					if (callback != null) {
						callback.onCancel();
					}
				}

				@Override
				public void onError(UiError e) {
					DebugHelper.printInfo("login error.");
					if (callback != null) {
						callback.onError();
					}
				}
			};
			// Opens the SDK login UI with scope "all". The listener's onComplete runs the
			// doComplete above and then records the openid on the User row.
			tencent.login(activity, "all", loginListener);
		}
	}
	
	@Override
	public void logout() {
		// Ends the SDK session first, then clears the three values that isApproved and login read,
		// so login has nothing left to restore.
		tencent.logout(mContext);
	
		SharedPreferenceUtil.saveStringParam(mContext, "access_token", null);
		SharedPreferenceUtil.saveStringParam(mContext, "openid", null);
		SharedPreferenceUtil.saveStringParam(mContext, "expires_in", null);
	}

	@Override
	public Tencent getApi() {
		// Returns the shared static object, the same for every ShareToQQ.
		return tencent;
	}
	
	// Masks the access token before it is written to the log
	private static String hideToken(String token) {
		// Empty or null tokens pass through unchanged, so the log still shows whether a token
		// exists.
		return TextUtils.isEmpty(token) ? token : "***";
	}
	
	// Masks the access token of a login response before it is written to the log
	private static String hideToken(JSONObject values) {
		// Replaces only the quoted access_token value: {"access_token":"abc","openid":"x"} is
		// logged as {"access_token":"***","openid":"x"}.
		return values.toString().replaceAll("\"access_token\"\\s*:\\s*\"[^\"]*\"", "\"access_token\":\"***\"");
	}
	
	/**
	 * Base login listener whose onComplete runs the overridable doComplete first and then stores
	 * the openid on the user record. reAuth uses it directly, so a re-authorisation only updates
	 * the User row.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			DebugHelper.printInfo("onCancel:");
		}

		@Override
		public void onComplete(JSONObject values) {
			DebugHelper.printInfo("onComplete:" + hideToken(values));
			doComplete(values);
			
			// Takes the first stored User, or a new one when the table is empty, so each
			// completion updates at most one row.
			List<User> userList = DaoUtil.getDao(mContext).getUserDao().queryBuilder().limit(1).list();
			User user;
			if (!userList.isEmpty()) {
				user = userList.get(0);
			} else {
				user = new User();
			}
			
			try {
				// A response without openid throws JSONException here, which is printed, and the
				// user is not saved.
				user.setSnsUid(values.getString("openid"));
				DaoUtil.getDao(mContext).getUserDao().insertOrReplace(user);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		protected void doComplete(JSONObject values) {
			DebugHelper.printInfo("doComplete:" + hideToken(values));
		}

		@Override
		public void onError(UiError e) {
			DebugHelper.printInfo("onError:code:" + e.errorCode + ", msg:"
					+ e.errorMessage + ", detail:" + e.errorDetail);
		}
	}
	
	/**
	 * Request listener whose failure handlers only log. doComplete watches for a ret of 100030
	 * and, when re-auth is enabled, starts the SDK reAuth with the stored scope.
	 */
	private class BaseApiListener implements IRequestListener {
		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		public BaseApiListener(String scope, boolean needReAuth) {
			mScope = scope;
			mNeedReAuth = needReAuth;
		}

		/**
		 * The subclass doComplete runs before the response is logged.
		 */
		public void onComplete(JSONObject response, Object state) {
			doComplete(response, state);
			showResult("IRequestListener.onComplete:", response.toString());
		}

		protected void doComplete(JSONObject response, Object state) {
			try {
				// getInt throws when ret is missing or not a number; the error is printed, the
				// response is logged, and no reAuth happens.
				int ret = response.getInt("ret");
				if (ret == 100030) {
					if (mNeedReAuth) {
						// runOnUiThread runs this at once if already on the UI thread, otherwise
						// posts it there. reAuth uses mActivity and a plain BaseUiListener, so no
						// share callback hears the outcome.
						Runnable r = new Runnable() {
							public void run() {
								tencent.reAuth(mActivity, mScope, new BaseUiListener());
							}
						};
						mActivity.runOnUiThread(r);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("sharetest", response.toString());
			}
		}

		@Override
		public void onIOException(final IOException e, final Object state) {
			showResult("IRequestListener.onIOException:", e.getMessage());
		}

		@Override
		public void onMalformedURLException(final MalformedURLException e,
				final Object state) {
			showResult("IRequestListener.onMalformedURLException", e.toString());
		}

		@Override
		public void onJSONException(final JSONException e, final Object state) {
			showResult("IRequestListener.onJSONException:", e.getMessage());
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			showResult("IRequestListener.onConnectTimeoutException:", e.getMessage());
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			showResult("IRequestListener.SocketTimeoutException:", e.getMessage());
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			showResult("IRequestListener.onUnknowException:", e.getMessage());
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			showResult("IRequestListener.HttpStatusException:", e.getMessage());
		}

		@Override
		public void onNetworkUnavailableException(NetworkUnavailableException e,
				Object state) {
			showResult("IRequestListener.onNetworkUnavailableException:",
					e.getMessage());
		}

		/**
		 * Each of the eight failure handlers ends here, which only logs.
		 */
		private void showResult(final String base, final String msg) {
			DebugHelper.printInfo("showResult:\t" + base + ":\t" + msg);
		}
	}
}
