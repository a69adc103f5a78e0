package com.bravidor.utils;

/**
 * Compile-time constants, so a change only takes effect after a rebuild.
 */
public class Config {
	/**
	 * Whether in debug mode.
	 */
	public static final boolean DEBUG_MODE = false;
	
	/**
	 * Debug TAG.
	 */
	public static final String DEBUG_TAG = "speed_test";
}
