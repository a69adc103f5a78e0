// Stand-in for the Tencent open SDK (not served by any registry): no network available.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
	public NetworkUnavailableException(String message) {
		super(message);
	}
}
