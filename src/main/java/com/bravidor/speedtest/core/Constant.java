/*
 * Collects shared constants: server addresses, display units, small index values, operator type
 * codes, and the network-type codes that decide how speed is sampled.
 */
package com.bravidor.speedtest.core;

public class Constant {

    public final static String DOWNLOAD_SERVER = "http://dl.speedsite.example/speedtest20M.zip";
    public final static int UPLOAD_PORT = 60080;
    /**
     * This value differs from API.UPLOAD_SERVER; the two classes are separate sources for the
     * upload host.
     */
    public final static String UPLOAD_SERVER = "203.0.113.7";
    public final static String PING_SERVER = "op.pingsite.example";
    public final static String KBS = "Kb/s";
    public static final String MBS = "Mb/s";
    public static final String UNIT_PING = "ms";

    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;

    public static final int A = 0;
    public static final int B = 1;
    public static final int C = 2;
    public static final int D = 3;
    public static final int E = 4;
    /**
     * OTHER has the same value, 4, as E, so the two cannot both be case labels in one switch.
     */
    public static final int OTHER = 4;

    //无网络
    public static final int NO_NET = 0;
    //2G/3G
    public static final int NET_GPRS = 1;
    //wifi
    public static final int NET_WIFI = 2;

    /**
     * 运营商名称
     */
    public static final int CHINA_MOBILE_TYPE = 1;
    public static final int CHINA_UNICOM_TYPE = 16;
    public static final int CHINA_TELECOM_TYPE = 256;
    public static final int OTHER_TYPE = 0;


}
