/*
 * Groups server host names, an upload port and request URLs as constants.
 */
package com.bravidor.speedtest.core;

public class API {

    public static final int UPLOAD_PORT = 60080;
    public static final String DOWNLOAD_SERVER = "http://dl.speedsite.example/speedtest20M.zip";
    public static final String UPLOAD_SERVER = "uploadtest.speedsite.example";
    public static final String PING_SERVER = "op.pingsite.example";
    public static final String URL_RANK = "https://api.speedsite.example/speedtest/rank/";
    /**
     * The coordinates and language are fixed inside this query string, so it always asks about the
     * same point.
     */
    public static final String LOCATION_CONVERSE = "http://maps.google.com/maps/api/geocode/json?latlng=39.910093,116.403945&language=zh-CN&sensor=false";

}
