/*
 * One feed moment: author id, numeric type, text, like count and a liked flag.
 */
package com.lormevio.sports.fitness.data.response;

/**
 * 描述:动态
 */
public class MomentInfo {
    private String id;
    private String userId;
    private int type;
    private String content;
    private int likeCount;
    private boolean liked;
}
