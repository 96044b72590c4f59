/*
 * True for any Chinese locale such as zh_CN or zh_TW; en_US gives false.
 */
package com.lormevio.sports.fitness.helper;

import java.util.Locale;

/**
 * 描述:设备的语言是否为中文
 */
public class BrandHelper {

    public static boolean isChineseBrand() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
