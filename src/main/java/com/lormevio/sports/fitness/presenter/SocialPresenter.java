/*
 * Drives the social home page's network calls: a combined page load of suggested users and
 * moments, one user's moments, liking, unliking and deleting moments, following and unfollowing
 * users, and a separate suggestion list. Each request goes through addRequest with a subscriber
 * tagged by a REQUEST_ constant so the view can route the result. The write actions use
 * VoidSubscriber, whose endpoints yield Void, and post their own success response carrying the ids
 * and list positions passed in.
 */
package com.lormevio.sports.fitness.presenter;

import com.lormevio.sports.fitness.api.FitnessApi;
import com.lormevio.sports.fitness.data.response.LikeInfo;
import com.lormevio.sports.fitness.data.response.MomentInfo;
import com.lormevio.sports.fitness.data.response.SocialFollowInfo;
import com.lormevio.sports.fitness.data.response.UserFollowInfo;
import com.lormevio.sports.fitness.data.response.UserRecommendation;
import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.net.RetrofitClient;
import com.sports.tryfits.common.subscriber.DataSubscriber;
import com.sports.tryfits.common.subscriber.VoidSubscriber;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;

import java.util.List;

/**
 * 描述:社交主页面相关的网络请求
 */
public class SocialPresenter extends BasePresenter {

    public static final int REQUEST_RECOMMENDATIONS = 0;

    public static final int REQUEST_FEED = 1;

    public static final int REQUEST_SEARCH_MOMENTS = 2;

    /**
     * 点赞
     */
    public static final int REQUEST_LIKE = 3;

    /**
     * 取消点赞
     */
    public static final int REQUEST_UNLIKE = 4;

    /**
     * 删除
     */
    public static final int REQUEST_DELETE = 5;

    /**
     * 关注
     */
    public static final int REQUEST_FOLLOW = 6;

    /**
     * 取消关注
     */
    public static final int REQUEST_UNFOLLOW = 7;

    /**
     * 可能感兴趣的用户
     */
    public static final int REQUEST_SUGGESTIONS = 8;

    /**
     * Recommendations and feed run the same combined request through loadPage; only the code
     * posted with the result differs.
     */
    public void loadRecommendations() {
        loadPage(REQUEST_RECOMMENDATIONS);
    }

    public void loadFeed() {
        loadPage(REQUEST_FEED);
    }

    /**
     * Posts a LikeInfo with the captured momentId and position on success, so the receiver can
     * locate the liked item.
     */
    public void likeMoment(final String momentId, final int position) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).like(momentId, ""),
                new VoidSubscriber(getContext(), REQUEST_LIKE, this) {
                    @Override
                    protected void onSuccess(Void o) {
                        SocialPresenter.this.postResponse(new DataResponse(REQUEST_LIKE,
                                new LikeInfo(momentId, position)));
                    }
                });
    }

    /**
     * Same as likeMoment but against unlike, reported under REQUEST_UNLIKE.
     */
    public void unlikeMoment(final String momentId, final int position) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).unlike(momentId, ""),
                new VoidSubscriber(getContext(), REQUEST_UNLIKE, this) {
                    @Override
                    protected void onSuccess(Void o) {
                        SocialPresenter.this.postResponse(new DataResponse(REQUEST_UNLIKE, new LikeInfo(momentId, position)));
                    }
                });
    }

    /**
     * The deleted moment's id is the whole response payload.
     */
    public void deleteMoment(final String momentId) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).delete(momentId),
                new VoidSubscriber(getContext(), REQUEST_DELETE, this) {
                    @Override
                    protected void onSuccess(Void o) {
                        SocialPresenter.this.postResponse(new DataResponse(REQUEST_DELETE, momentId));
                    }
                });
    }

    /**
     * tag and position never reach the server; they are returned in UserFollowInfo so the result
     * can be matched to the item that started it.
     */
    public void followUser(final String userId, final int tag, final int position) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).follow(userId),
                new VoidSubscriber(getContext(), REQUEST_FOLLOW, this) {
                    @Override
                    protected void onSuccess(Void o) {
                        SocialPresenter.this.postResponse(new DataResponse(REQUEST_FOLLOW, new UserFollowInfo(userId, tag, position)));
                    }
                });
    }

    /**
     * Mirror of followUser against the unfollow endpoint, reported under REQUEST_UNFOLLOW.
     */
    public void unfollowUser(final String userId, final int tag, final int position) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).unfollow(userId),
                new VoidSubscriber(getContext(), REQUEST_UNFOLLOW, this) {
                    @Override
                    protected void onSuccess(Void o) {
                        SocialPresenter.this.postResponse(new DataResponse(REQUEST_UNFOLLOW, new UserFollowInfo(userId, tag, position)));
                    }
                });
    }

    /**
     * Same suggestion request as in loadPage, fixed at 5, but posted on its own under
     * REQUEST_SUGGESTIONS.
     */
    public void loadFollowSuggestions() {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).getRecommendedUsers(5),
                new DataSubscriber(getContext(), REQUEST_SUGGESTIONS, this));
    }

    /**
     * Uses the feed's arguments, including the same filter string, with the user id in the second
     * slot, and posts under REQUEST_SEARCH_MOMENTS.
     */
    public void loadUserMoments(String userId) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).getMoments(20, userId, "", "0,1,2,3,5,6"),
                new DataSubscriber(getContext(), REQUEST_SEARCH_MOMENTS, this));
    }

    private void loadPage(int type) {
        FitnessApi api = RetrofitClient.getInstance().create(FitnessApi.class);

        // zip emits once both requests have answered and fails if either fails; the combined
        // SocialFollowInfo takes moments first and recommendations second, the reverse of the zip
        // order, and is posted under the code passed in.
        addRequest(Flowable.zip(
                api.getRecommendedUsers(5),
                api.getMoments(20, "", "", "0,1,2,3,5,6"),
                new BiFunction<List<UserRecommendation>, List<MomentInfo>, SocialFollowInfo>() {
                    @Override
                    public SocialFollowInfo apply(List<UserRecommendation> recommendations,
                                                  List<MomentInfo> moments) throws Exception {
                        return new SocialFollowInfo(moments, recommendations);
                    }
                }), new DataSubscriber(getContext(), type, this));
    }
}
