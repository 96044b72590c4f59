/*
 * Issues the comment screen's network calls: loading the latest, hot or next page of comments,
 * liking and unliking, deleting, following and unfollowing users, and fetching suggested users.
 * Each call goes to addRequest with a subscriber that reports under one of the REQUEST_ constants,
 * and the view tells results apart by that code. Write actions use VoidSubscriber and post their
 * own response on success, carrying back the ids and list positions the caller passed in.
 */
package com.lormevio.sports.fitness.presenter;

import com.lormevio.sports.fitness.api.FitnessApi;
import com.lormevio.sports.fitness.data.response.LikeInfo;
import com.lormevio.sports.fitness.data.response.UserFollowInfo;
import com.sports.tryfits.common.base.BasePresenter;
import com.sports.tryfits.common.base.DataResponse;
import com.sports.tryfits.common.net.RetrofitClient;
import com.sports.tryfits.common.subscriber.DataSubscriber;
import com.sports.tryfits.common.subscriber.VoidSubscriber;

/**
 * 评论界面
 */
public class CommentPresenter extends BasePresenter {

    public static final int REQUEST_LATEST_COMMENTS = 0;

    public static final int REQUEST_HOT_COMMENTS = 1;

    /**
     * 加载一页数据
     */
    public static final int REQUEST_COMMENTS_PAGE = 2;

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
     * Latest and hot comments hit the same endpoint with the same arguments; only the request code
     * given to the subscriber differs.
     */
    public void loadLatestComments(String targetId, String page, String type) {
        loadComments(REQUEST_LATEST_COMMENTS, targetId, page, type);
    }

    public void loadHotComments(String targetId, String page, String type) {
        loadComments(REQUEST_HOT_COMMENTS, targetId, page, type);
    }

    /**
     * Fetches a first page: the fixed 20 and an empty string in the cursor slot are passed to
     * getComments, and loadCommentsPage fills that slot in for later pages.
     */
    private void loadComments(int requestType, String targetId, String page, String type) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).getComments(targetId, 20, "", "", page, type),
                new DataSubscriber(getContext(), requestType, this));
    }

    /**
     * Same request as loadComments but with the caller's cursor in the third argument; results
     * always come back as REQUEST_COMMENTS_PAGE, whether the caller was showing latest or hot
     * comments.
     */
    public void loadCommentsPage(String cursor, String targetId, String page, String type) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).getComments(targetId, 20, cursor, "", page, type),
                new DataSubscriber(getContext(), REQUEST_COMMENTS_PAGE, this));
    }

    /**
     * The like endpoint yields Void, so onSuccess posts a LikeInfo built from the captured
     * momentId and position, letting the receiver find the affected item.
     */
    public void likeComment(final String momentId, final int position) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).like(momentId, ""),
                new VoidSubscriber(getContext(), REQUEST_LIKE, this) {
                    @Override
                    protected void onSuccess(Void o) {
                        CommentPresenter.this.postResponse(new DataResponse(REQUEST_LIKE,
                                new LikeInfo(momentId, position)));
                    }
                });
    }

    /**
     * Mirror of likeComment; the same LikeInfo payload comes back under REQUEST_UNLIKE.
     */
    public void unlikeComment(final String momentId, final int position) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).unlike(momentId, ""),
                new VoidSubscriber(getContext(), REQUEST_UNLIKE, this) {
                    @Override
                    protected void onSuccess(Void o) {
                        CommentPresenter.this.postResponse(new DataResponse(REQUEST_UNLIKE, new LikeInfo(momentId, position)));
                    }
                });
    }

    /**
     * On success the deleted id itself is the whole response payload.
     */
    public void deleteComment(final String momentId) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).delete(momentId),
                new VoidSubscriber(getContext(), REQUEST_DELETE, this) {
                    @Override
                    protected void onSuccess(Void o) {
                        CommentPresenter.this.postResponse(new DataResponse(REQUEST_DELETE, momentId));
                    }
                });
    }

    /**
     * tag and position are not sent to the server; they are only carried back in UserFollowInfo so
     * the receiver can match the result to the item that started it.
     */
    public void followUser(final String userId, final int tag, final int position) {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).follow(userId),
                new VoidSubscriber(getContext(), REQUEST_FOLLOW, this) {
                    @Override
                    protected void onSuccess(Void o) {
                        CommentPresenter.this.postResponse(new DataResponse(REQUEST_FOLLOW, new UserFollowInfo(userId, tag, position)));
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
                        CommentPresenter.this.postResponse(new DataResponse(REQUEST_UNFOLLOW, new UserFollowInfo(userId, tag, position)));
                    }
                });
    }

    /**
     * Asks for recommended users with the fixed argument 5 and posts them under
     * REQUEST_SUGGESTIONS.
     */
    public void loadRecommendations() {
        addRequest(RetrofitClient.getInstance().create(FitnessApi.class).getRecommendedUsers(5),
                new DataSubscriber(getContext(), REQUEST_SUGGESTIONS, this));
    }
}
