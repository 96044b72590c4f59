/*
 * Immutable pair of moments and recommended users for the social home page. The references are
 * stored as given, so either list may be null and later changes to a list are visible here.
 */
package com.lormevio.sports.fitness.data.response;

import java.util.List;

/**
 * 描述:社交主页的数据: 动态和推荐的用户
 */
public class SocialFollowInfo {
    private final List<MomentInfo> moments;
    private final List<UserRecommendation> recommendations;

    public SocialFollowInfo(List<MomentInfo> moments, List<UserRecommendation> recommendations) {
        this.moments = moments;
        this.recommendations = recommendations;
    }

    public List<MomentInfo> getMoments() {
        return moments;
    }

    public List<UserRecommendation> getRecommendations() {
        return recommendations;
    }
}
