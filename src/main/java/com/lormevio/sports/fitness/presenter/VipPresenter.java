/*
 * Two calls that each fetch a fresh vip page. Both deliver an AppVIPPage, so the view can tell a
 * plain load from a punch only by the request code.
 */
package com.lormevio.sports.fitness.presenter;

import com.lormevio.sports.fitness.api.FitnessApi;
import com.lormevio.sports.fitness.data.response.AppVIPPage;
import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.subscriber.DataSubscriber;

/**
 * 描述:会员页的api: 取会员页, 打卡; 两者都答回最新的会员页
 */
public class VipPresenter extends BasePresenter {

    public static final int REQUEST_VIP_PAGE = 0;

    /**
     * Differs from REQUEST_VIP_PAGE, so both requests can be in flight at once and their answers
     * stay distinguishable.
     */
    public static final int REQUEST_PUNCH = 1;

    public void getVipPage() {
        startRequest(createApi(FitnessApi.class).getVipPage(), new DataSubscriber<AppVIPPage>(getContext(), REQUEST_VIP_PAGE, this));
    }

    public void punch() {
        startRequest(createApi(FitnessApi.class).punch(), new DataSubscriber<AppVIPPage>(getContext(), REQUEST_PUNCH, this));
    }
}
