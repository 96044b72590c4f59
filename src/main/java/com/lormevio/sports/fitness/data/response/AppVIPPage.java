/*
 * Vip page payload that pairs the user's membership state with the products on sale; both loading
 * the page and punching in return it.
 */
package com.lormevio.sports.fitness.data.response;

import java.util.List;

/**
 * 描述:会员页的数据
 */
public class AppVIPPage {
    private VipUserInfo user;
    private List<VIPProduct> products;

    public VipUserInfo getUser() {
        return user;
    }

    public List<VIPProduct> getProducts() {
        return products;
    }
}
