/*
 * Serializable, so a whole product can be put into an Intent or a Bundle as a single extra.
 */
package com.lormevio.sports.fitness.data.response;

import java.io.Serializable;

/**
 * 描述:会员商品, type 是 VipProductType 的 ordinal, currentPrice 单位为分
 */
public class VIPProduct implements Serializable {
    private int type;
    private String name;
    /**
     * Whole hundredths of the price unit, so 1990 displays as 19.90; monthlyPrice is already text
     * and needs no conversion.
     */
    private int currentPrice;
    private String monthlyPrice;
    private boolean recommended;

    public int getType() { return type; }
    public String getName() { return name; }
    public int getCurrentPrice() { return currentPrice; }
    public String getMonthlyPrice() { return monthlyPrice; }
    public boolean isRecommended() { return recommended; }
}
