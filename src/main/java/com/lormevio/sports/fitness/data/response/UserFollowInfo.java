/*
 * Immutable follow result for the view: the user id, a tag passed through unchanged, and the list
 * position of the row to refresh.
 */
package com.lormevio.sports.fitness.data.response;

/**
 * 描述:关注或取消关注成功后回给界面的用户 id、tag 和列表位置
 */
public class UserFollowInfo {
    private final String userId;
    private final int tag;
    private final int position;

    public UserFollowInfo(String userId, int tag, int position) {
        this.userId = userId;
        this.tag = tag;
        this.position = position;
    }

    public String getUserId() {
        return userId;
    }

    public int getTag() {
        return tag;
    }

    public int getPosition() {
        return position;
    }
}
