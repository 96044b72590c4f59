/*
 * Immutable loading flag tied to a request code. The two-argument constructor leaves data null, so
 * progress arrives only through the three-argument form, and readers must check data for null.
 */
package com.sports.tryfits.common.base;

/**
 * 描述:请求的进行状态, data 可带进度
 */
public class RefreshState {
    private final int type;
    private final boolean refreshing;
    private final Object data;

    public RefreshState(int type, boolean refreshing) {
        this(type, refreshing, null);
    }

    public RefreshState(int type, boolean refreshing, Object data) {
        this.type = type;
        this.refreshing = refreshing;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public Object getData() {
        return data;
    }
}
