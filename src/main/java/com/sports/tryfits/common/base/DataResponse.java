/*
 * Immutable result for the view. Because data is untyped, the view casts it according to the
 * request code. The one-argument constructor leaves data null.
 */
package com.sports.tryfits.common.base;

/**
 * 描述:presenter 发给界面的数据, type 是请求码
 */
public class DataResponse {
    private final int type;
    private final Object data;

    public DataResponse(int type) {
        this(type, null);
    }

    public DataResponse(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
