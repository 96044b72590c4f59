/*
 * A classified failure: one of the kinds NETWORK, SERVER or DATA from ErrorHandler, with a message
 * to show the user.
 */
package com.sports.tryfits.common.net.error;

/**
 * 描述:ErrorHandler 归类后的错误
 */
public class ApiError {
    public static final int NETWORK = 0;
    public static final int SERVER = 1;
    public static final int DATA = 2;

    private final int kind;
    private final String message;

    public ApiError(int kind, String message) {
        this.kind = kind;
        this.message = message;
    }

    public int getKind() {
        return kind;
    }

    public String getMessage() {
        return message;
    }
}
