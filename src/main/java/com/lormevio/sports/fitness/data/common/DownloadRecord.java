/*
 * Mutable result of one readiness check made before a lesson is downloaded. A checker fills it
 * through the setters, and the caller reads it back. It holds flags for whether the course and its
 * background music are usable locally, the lesson and plan that were checked, the resource lists,
 * and why the check stopped. No setter validates a value or links one field to another. A fresh
 * record has every flag false and every reference null, so it reads as nothing ready and no
 * failure recorded.
 */
package com.lormevio.sports.fitness.data.common;

import com.sports.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.sports.tryfits.common.data.ResponseDatas.Lesson;
import com.sports.tryfits.common.data.ResponseDatas.Plan;

import java.util.List;

/**
 * 描述:下载课程时一次检查的结果: 本地是否就绪、要下载的资源、中断的原因
 */
public class DownloadRecord {
    private boolean courseReady;
    /**
     * bgmValid and bgmReady are set independently, and nothing here makes one imply the other.
     */
    private boolean bgmValid;
    private boolean bgmReady;
    private Lesson lesson;
    private Plan plan;
    /**
     * Both lists start null, and nothing here keeps missingResources within allResources, so
     * whoever fills the record must keep them consistent.
     */
    private List<FileResourceResponse> allResources;
    private List<FileResourceResponse> missingResources;
    /**
     * noNetwork, loadFailed and errorMessage are separate fields that are never cleared for one
     * another, so a reader must check each one.
     */
    private boolean noNetwork;
    private boolean loadFailed;
    private String errorMessage;

    public boolean isCourseReady() { return courseReady; }
    public void setCourseReady(boolean courseReady) { this.courseReady = courseReady; }
    public boolean isBgmValid() { return bgmValid; }
    public void setBgmValid(boolean bgmValid) { this.bgmValid = bgmValid; }
    public boolean isBgmReady() { return bgmReady; }
    public void setBgmReady(boolean bgmReady) { this.bgmReady = bgmReady; }
    public Lesson getLesson() { return lesson; }
    public void setLesson(Lesson lesson) { this.lesson = lesson; }
    public Plan getPlan() { return plan; }
    public void setPlan(Plan plan) { this.plan = plan; }
    public List<FileResourceResponse> getAllResources() { return allResources; }
    public void setAllResources(List<FileResourceResponse> allResources) { this.allResources = allResources; }
    public List<FileResourceResponse> getMissingResources() { return missingResources; }
    public void setMissingResources(List<FileResourceResponse> missingResources) { this.missingResources = missingResources; }
    public boolean isNoNetwork() { return noNetwork; }
    public void setNoNetwork(boolean noNetwork) { this.noNetwork = noNetwork; }
    public boolean isLoadFailed() { return loadFailed; }
    public void setLoadFailed(boolean loadFailed) { this.loadFailed = loadFailed; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
}
