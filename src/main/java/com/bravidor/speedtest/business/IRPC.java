package com.bravidor.speedtest.business;

import org.json.JSONObject;

public interface IRPC {

    /**
     * Networking codes; WIFI is 0 here but NO_NET is 0 in Constant.
     */
    int RPC_NETWORK_WIFI = 0;
    int RPC_NETWORK_3G = 1;
    int RPC_NETWORK_NULL = 2;

    JSONObject syncSpeedRank(int appId, String version, String uuid, String imsi, int networking, float speed, float uploadSpeed, double lat, double lon);

    void syncUserProfile(int platformId, String appUuid, short snsPf, String snsUid, String nickname, String figure, short gender);
}
