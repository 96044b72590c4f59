/*
 * Pairs a list row's data with its view type, which getType returns.
 */
package com.lormevio.sports.fitness.adapter;

/**
 * 描述:列表的一行: 数据和它的类型
 */
public class HomeItem {
    Object data;
    int viewType;

    public HomeItem(Object data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }

    public int getType() {
        return viewType;
    }
}
