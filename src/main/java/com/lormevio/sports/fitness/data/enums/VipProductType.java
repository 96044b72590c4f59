/*
 * VIPProduct.type holds the ordinal, so reordering these constants changes what stored values
 * mean.
 */
package com.lormevio.sports.fitness.data.enums;

/**
 * 描述:会员商品类型, 数据中以 ordinal 表示: normal=0, zeroBuy=1
 */
public enum VipProductType {
    normal, zeroBuy
}
