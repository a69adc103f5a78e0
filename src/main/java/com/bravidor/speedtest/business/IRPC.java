/*
 * Declares the two remote calls that BaseRPC makes, plus the int codes 0, 1 and 2 for the
 * networking argument of syncSpeedRank.
 */
package com.bravidor.speedtest.business;

import org.json.JSONObject;

public interface IRPC {

    int RPC_NETWORK_WIFI = 0;
    int RPC_NETWORK_3G = 1;
    int RPC_NETWORK_NULL = 2;

    JSONObject syncSpeedRank(int osName, String osVersion, String uuid, String imsi, int networking, float downloadSpeed, float uploadSpeed, double latitude, double longitude);

    void syncUserProfile(int token, String appUuid, short platformId, String snsUid, String nickname, String figure, short gender);
}
