/*
 * Holds one lesson paired with a plan, the md5 and url of each, and a course id.
 * DbManager.savePlanSources writes these values, and hasPlanSource matches against them.
 */
package com.sports.tryfits.common.db.entity;

/**
 * 描述:课程与其方案的资源版本, 全部下载后保存
 */
public class PlanSourceData {
    /**
     * Nullable row id, which savePlanSources ignores so that the table assigns one.
     */
    public final Long id;
    public final String lessonId;
    public final String planId;
    public final String planMd5;
    public final String planUrl;
    public final String lessonUrl;
    public final String lessonMd5;
    public final String courseId;

    public PlanSourceData(Long id, String lessonId, String planId, String planMd5, String planUrl,
                          String lessonUrl, String lessonMd5, String courseId) {
        this.id = id;
        this.lessonId = lessonId;
        this.planId = planId;
        this.planMd5 = planMd5;
        this.planUrl = planUrl;
        this.lessonUrl = lessonUrl;
        this.lessonMd5 = lessonMd5;
        this.courseId = courseId;
    }
}
