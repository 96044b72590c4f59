/*
 * Immutable event that holds the home tab index to switch to; the constructor does not range-check
 * the index.
 */
package com.lormevio.sports.fitness.data.eventData;

/**
 * 描述:EventBus 事件, 让首页切到 tabIndex 页
 */
public class HomeIndexData {
    private final int tabIndex;

    public HomeIndexData(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
