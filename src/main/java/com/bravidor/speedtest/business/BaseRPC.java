/*
 * Sends speed-test results and user profile data to a remote HTTP API as JSON, using
 * requestWithJson inherited from BaseRequest. Each method builds a JSONObject from its arguments
 * and posts it to a path under BASE_URL. A JSONException is caught and its stack trace printed.
 */
package com.bravidor.speedtest.business;

import com.bravidor.utils.DebugHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRPC extends BaseRequest implements IRPC {

    public static final String BASE_URL = "https://api.speedsite.example";
    public static final String DEBUG_BASE_URL = "http://10.18.119.24:8080";

    /**
     * Returns the server reply parsed as a JSONObject. It returns null when requestWithJson gives
     * null or when building or parsing throws JSONException. Both the request and the reply are
     * logged through DebugHelper.
     */
    @Override
    public JSONObject syncSpeedRank(int osName, String osVersion, String uuid, String imsi, int networking, float downloadSpeed, float uploadSpeed, double latitude, double longitude) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("app_id", 4);
            jsonObject.put("app_uuid", uuid);
            jsonObject.put("imsi", imsi);
            jsonObject.put("os_name", osName);
            jsonObject.put("os_version", osVersion);
            jsonObject.put("networking", networking);
            jsonObject.put("speed", downloadSpeed);
            jsonObject.put("upload_speed", uploadSpeed);

            // The location pair is sent only when neither coordinate equals -1. For example,
            // latitude 39.9 with longitude -1 sends no location key at all.
            if (latitude != -1 && longitude != -1) {
                JSONArray location = new JSONArray();
                location.put(latitude).put(longitude);
                jsonObject.put("location", location);
            }

            DebugHelper.printInfo("post:");
            DebugHelper.printInfo(jsonObject + "");

            String responceJson = requestWithJson(BASE_URL + "/speedtest/rank/", jsonObject);

            DebugHelper.printInfo("resp:");
            DebugHelper.printInfo(responceJson + "");

            if (responceJson != null)
                return new JSONObject(responceJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Posts the profile and ignores whatever requestWithJson returns, so the caller gets no sign
     * of success or failure.
     */
    @Override
    public void syncUserProfile(int token, String appUuid, short platformId, String snsUid, String nickname, String figure, short gender) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id", 1);
            jsonObject.put("app_uuid", appUuid);
            jsonObject.put("platform_id", platformId);
            jsonObject.put("uid", snsUid);
            jsonObject.put("nickname", nickname);
            jsonObject.put("figure", figure);
            jsonObject.put("gender", gender);

            requestWithJson(BASE_URL + "/account/set_user_snprofile/", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
