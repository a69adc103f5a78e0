// Stand-in for the Tencent open SDK (not served by any registry): an HTTP status failure.
package com.tencent.open;

public class HttpStatusException extends Exception {
	public HttpStatusException(String message) {
		super(message);
	}
}
