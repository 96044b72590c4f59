/*
 * Classifies notification type codes: 4 and 5 count as text-only, and every other value, unknown
 * ones included, does not.
 */
package com.sports.tryfits.common.utils;

/**
 * 描述:通知类型. 1 点赞、2 评论、3 回复 (带动态的图片或文字), 4 关注、5 系统消息 (只有文字)
 */
public class NotificationTypeUtils {
    public static final int TYPE_FOLLOW = 4;
    public static final int TYPE_SYSTEM = 5;

    public static boolean isTextOnlyType(int type) {
        return type == TYPE_FOLLOW || type == TYPE_SYSTEM;
    }
}
