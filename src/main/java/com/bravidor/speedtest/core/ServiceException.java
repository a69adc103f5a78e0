/*
 * Speed-service error carrying a numeric code, such as those from ErrorCode, and an optional
 * message.
 */
package com.bravidor.speedtest.core;

public class ServiceException extends BaseException {

	/**
	 * serial version id
	 */
	private static final long serialVersionUID = -3554999766380702360L;

	public ServiceException() {

	}

	public ServiceException(int errorCode, String errorMessage) {
		super(errorMessage);
		// errorCode is a field of BaseException, set directly by these constructors.
		this.errorCode = errorCode;
	}

	public ServiceException(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessString() {
		return super.getMessage();
	}
}
