/*
 * Loads the home page by starting two independent requests, one for the user's lessons and one for
 * the ads. Each answer reaches the view tagged with its request code, in whatever order they
 * finish.
 */
package com.lormevio.sports.fitness.presenter;

import com.lormevio.sports.fitness.api.FitnessApi;
import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.sports.tryfits.common.data.ResponseDatas.UserLesson;
import com.sports.tryfits.common.subscriber.DataSubscriber;

import java.util.List;

/**
 * 描述:首页数据: 用户的训练 (UserLesson) 和广告
 */
public class HomePresenter extends BasePresenter {
    public static final int REQUEST_USER_LESSON = 0;
    public static final int REQUEST_ADS = 1;

    /**
     * Uses getContext, so attachView must have run first.
     */
    public void loadHome() {
        FitnessApi api = createApi(FitnessApi.class);
        addRequest(api.getUserLesson(), new DataSubscriber<UserLesson>(getContext(), REQUEST_USER_LESSON, this));
        addRequest(api.getAds(), new DataSubscriber<List<AdModelResponse>>(getContext(), REQUEST_ADS, this));
    }
}
