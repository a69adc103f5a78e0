/*
 * Holds the action string used to broadcast or filter a location change.
 */
package com.bravidor.speedtest.business;

public class IntentAction {

    /**
     * 地址改变
     */
    public static final String LOCATION_CHENGED = "com.bravidor.speedtest.location_changed";

}
