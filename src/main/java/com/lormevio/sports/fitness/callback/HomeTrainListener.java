package com.lormevio.sports.fitness.callback;

import com.sports.tryfits.common.data.ResponseDatas.MemberInfo;

/**
 * 描述:首页列表的回调
 */
public interface HomeTrainListener {

    /**
     * A finished team: failed is true for status 4 (msg is the failure text), false for status 3.
     */
    void onTeamResult(boolean failed, int teamDays, MemberInfo self, MemberInfo mate, String msg);
}
