/*
 * Shows the splash ad that SplashPresenter.getSplashAd() returns, or goes straight to the home
 * page when there is none. Glide loads the ad image from the ad's image URL. Tapping the image
 * starts HomeActivity and finishes this page, then hands the ad's URL and id to
 * UriRouter.openAdUri. The skip view only goes home. Every exit the code handles passes through
 * toHome, which finishes this page.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.presenter.SplashPresenter;
import com.lormevio.sports.fitness.util.UriRouter;
import com.sports.tryfits.common.data.ResponseDatas.AdModelResponse;

/**
 * 描述:闪屏广告页, 显示闪屏页找到的广告; 点击广告打开它的链接, 跳过进入首页
 */
public class ADActivity extends Activity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, ADActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AdModelResponse ad = SplashPresenter.getSplashAd();
        // With no ad the layout is never inflated, so the return keeps the rest of onCreate from
        // looking up views or reading the ad.
        if (ad == null) {
            toHome();
            return;
        }
        setContentView(R.layout.activity_ad_layout);
        ImageView adImage = findViewById(R.id.ad_image);
        Glide.with(this).load(ad.getImgUrl()).into(adImage);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Home first, so leaving the ad's page goes back to the home page.
                toHome();
                UriRouter.openAdUri(ADActivity.this, ad.getUrl(), ad.getId());
            }
        });
        findViewById(R.id.ad_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHome();
            }
        });
    }

    private void toHome() {
        HomeActivity.start(this);
        finish();
    }
}
