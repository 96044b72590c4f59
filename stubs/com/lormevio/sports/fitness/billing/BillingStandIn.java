/*
 * pay ignores the product and returns setPaid's last value.
 */
package com.lormevio.sports.fitness.billing;

import com.lormevio.sports.fitness.data.response.VIPProduct;

/**
 * 描述:支付服务的替身 (stands in for the payment service, which can't be had here): no money moves,
 * every purchase answers unpaid; only a test's own call to setPaid may make it answer paid.
 */
public class BillingStandIn {
    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Asks to pay for the product; true when it was paid. */
    public static boolean pay(VIPProduct product) {
        return paid;
    }
}
