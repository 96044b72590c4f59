/*
 * Immutable pair of moment id and list position; the position lets the view update that one row
 * without searching the list by id.
 */
package com.lormevio.sports.fitness.data.response;

/**
 * 描述:点赞或取消点赞成功后回给界面的 id 和列表位置
 */
public class LikeInfo {
    private final String momentId;
    private final int position;

    public LikeInfo(String momentId, int position) {
        this.momentId = momentId;
        this.position = position;
    }

    public String getMomentId() {
        return momentId;
    }

    public int getPosition() {
        return position;
    }
}
