/*
 * Read-only user state for the vip page. It holds the membership and its end time, the zero-buy
 * enrolment with its attended days, end time and link, today's training minutes and the check-in
 * flag.
 */
package com.lormevio.sports.fitness.data.response;

/**
 * 描述:会员页的用户信息; 时间为毫秒, exerciseDuration 为今日训练分钟数
 */
public class VipUserInfo {
    private String name;
    private String avatar;
    private boolean appVip;
    /**
     * Both end times are in milliseconds, so a difference of 86,400,000 between two such values is
     * exactly one day.
     */
    private long appVipEndTime;
    private boolean zeroBuyer;
    private int zeroBuyAttendDays;
    private long zeroBuyEndTime;
    private String zeroBuyUrl;
    private int exerciseDuration;
    private boolean checkAttend;

    public String getName() { return name; }
    public String getAvatar() { return avatar; }
    public boolean isAppVip() { return appVip; }
    public long getAppVipEndTime() { return appVipEndTime; }
    public boolean isZeroBuyer() { return zeroBuyer; }
    public int getZeroBuyAttendDays() { return zeroBuyAttendDays; }
    public long getZeroBuyEndTime() { return zeroBuyEndTime; }
    public String getZeroBuyUrl() { return zeroBuyUrl; }
    public int getExerciseDuration() { return exerciseDuration; }
    public boolean isCheckAttend() { return checkAttend; }
}
