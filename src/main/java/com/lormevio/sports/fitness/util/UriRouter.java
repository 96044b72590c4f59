/*
 * Routes a link string to a screen. Web links go to WebActivity. Links with the app scheme pick a
 * screen by host and pass on the id query value. Anything else is dropped without notice.
 */
package com.lormevio.sports.fitness.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lormevio.sports.fitness.activity.CourseDetailActivity;
import com.lormevio.sports.fitness.activity.OnlineBoutiqueCourseActivity;
import com.lormevio.sports.fitness.activity.VipAppActivity;
import com.lormevio.sports.fitness.activity.VipCourseDetailActivity;
import com.lormevio.sports.fitness.activity.WebActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:打开链接. http(s) 用网页打开; 应用自己的 fitness://host?id=... 打开 host 对应的页面; 其他链接不处理
 */
public class UriRouter {
    public static final String SCHEME = "fitness";

    /**
     * Opens an ad's link; the ad id is only recorded with the tap.
     */
    public static void openAdUri(Context context, String uri, String adId) {
        // The event name is ad_ plus the id, for example ad_42; a null id gives ad_null.
        MobclickAgent.onEvent(context, "ad_" + adId);
        openUri(context, uri);
    }

    public static void openUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            WebActivity.start(context, uri);
        } else if (SCHEME.equals(scheme) && parsed.getHost() != null) {
            String id = parsed.getQueryParameter("id");
            // A host that matches no case falls through without opening anything.
            switch (parsed.getHost()) {
                case "course":
                    CourseDetailActivity.start(context, id);
                    break;
                case "boutique":
                    OnlineBoutiqueCourseActivity.start(context, id);
                    break;
                case "vipcourse":
                    VipCourseDetailActivity.start(context, id);
                    break;
                case "vip":
                    VipAppActivity.start(context);
                    break;
            }
        }
    }
}
