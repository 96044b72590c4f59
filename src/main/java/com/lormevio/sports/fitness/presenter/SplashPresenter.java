/*
 * On attach, fetches all ads and stores the first ad that is shown and marked for the splash slot
 * in a static field. The splash view asks about it through shouldShowAd, and ADActivity reads it
 * through getSplashAd.
 */
package com.lormevio.sports.fitness.presenter;

import android.content.Context;

import com.lormevio.sports.fitness.api.FitnessApi;
import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.data.Enum.AdPosition;
import com.sports.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.sports.tryfits.common.subscriber.DataSubscriber;

import java.util.List;

/**
 * 描述:闪屏页, 进入时向服务器取广告, 有要显示的闪屏广告时进入广告页
 */
public class SplashPresenter extends BasePresenter {
    public static final int REQUEST_ADS = 0;

    /** The splash ad the last splash found, for ADActivity; null when there is none. */
    private static volatile AdModelResponse splashAd;

    @Override
    public void attachView(Context context, View view) {
        super.attachView(context, view);
        // Cleared before the request, so an ad from an earlier launch never outlives a request
        // that finds none. Until onNext runs, shouldShowAd returns false.
        splashAd = null;
        startRequest(createApi(FitnessApi.class).getAds(), new DataSubscriber<List<AdModelResponse>>(context, REQUEST_ADS, this) {
            @Override
            public void onNext(List<AdModelResponse> ads) {
                for (AdModelResponse ad : ads) {
                    // Position is a bit set: 3 means splash plus home, so 3 & 1 is non-zero and
                    // the ad qualifies if show is also true.
                    if ((ad.getPosition() & AdPosition.splash.getValue()) != 0 && ad.isShow()) {
                        splashAd = ad;
                        break;
                    }
                }
                super.onNext(ads);
            }
        });
    }

    public boolean shouldShowAd() {
        return splashAd != null;
    }

    public static AdModelResponse getSplashAd() {
        return splashAd;
    }
}
