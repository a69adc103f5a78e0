/*
 * Offers a static printInfo hook whose body ignores the message.
 */
package com.bravidor.utils;

public class DebugHelper {

	public static void printInfo(String info) {
	}

}
