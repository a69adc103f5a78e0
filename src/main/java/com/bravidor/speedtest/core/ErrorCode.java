/*
 * Int error codes in two groups, 0x3xx and 0x4xx, that fit the int code a BaseException can carry.
 */
package com.bravidor.speedtest.core;

public interface ErrorCode {
    public static final int IOEXCEPTION = 0x300;
    public static final int UNKNOWNHOSTEXCEPTION = 0x302;
    public static final int INTERRUPTEDEXCEPTION = 0x303;
    public static final int FAILCONNECTERROR = 0x304;
    public static final int LATENCY_FAILED = 0x305;

    public static final int ILLEGAL_NUMBER = 0x400;
    public static final int ILLEGAL_UNIT = 0x402;

}
