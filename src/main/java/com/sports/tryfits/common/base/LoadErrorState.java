/*
 * Immutable error for the view, tagged with its request code. The kind field decides which of the
 * three is-checks returns true.
 */
package com.sports.tryfits.common.base;

import com.sports.tryfits.common.net.error.ApiError;

/**
 * 描述:请求失败, 分网络错误、服务器错误和数据错误
 */
public class LoadErrorState {
    private final int type;
    private final String message;
    private final int kind;

    public LoadErrorState(int type, String message) {
        // An error built directly from a message counts as a data error.
        this(type, message, ApiError.DATA);
    }

    private LoadErrorState(int type, String message, int kind) {
        this.type = type;
        this.message = message;
        this.kind = kind;
    }

    public static LoadErrorState from(int type, ApiError error) {
        // Copies both message and kind from the ApiError, so network and server failures keep
        // their category.
        return new LoadErrorState(type, error.getMessage(), error.getKind());
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public boolean isNetworkError() {
        return kind == ApiError.NETWORK;
    }

    public boolean isServerError() {
        return kind == ApiError.SERVER;
    }

    public boolean isDataError() {
        return kind == ApiError.DATA;
    }
}
