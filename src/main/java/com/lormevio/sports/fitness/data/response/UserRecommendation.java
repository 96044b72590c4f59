/*
 * One recommended user: id, name, avatar and whether already followed.
 */
package com.lormevio.sports.fitness.data.response;

/**
 * 描述:推荐关注的用户
 */
public class UserRecommendation {
    private String id;
    private String name;
    private String avatar;
    private boolean followed;
}
