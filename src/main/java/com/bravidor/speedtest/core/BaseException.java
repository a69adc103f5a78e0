/*
 * Unchecked exception that can carry an int error code alongside its message. The constructors
 * chain, so a code and a message can be set together.
 */
package com.bravidor.speedtest.core;

public class BaseException extends RuntimeException {

    private static final long serialVersionUID = -3411782118562847504L;
    protected int errorCode;

    public BaseException() {
    }

    /**
     * Leaves the message null.
     */
    public BaseException(int errorCode) {
        this();
        this.errorCode = errorCode;
    }


    public BaseException(int errorCode, String errorMessage) {
        this(errorMessage);
        this.errorCode = errorCode;
    }

    /**
     * Leaves errorCode at 0, so getErrorCode returns 0 for an exception built from a message
     * alone.
     */
    public BaseException(String errorMessage) {
        super(errorMessage);
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
