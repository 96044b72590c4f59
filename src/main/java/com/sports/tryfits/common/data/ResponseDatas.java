/*
 * Plain data classes for server responses and for objects built locally. Server types expose only
 * getters, apart from a few setters on FileResourceResponse. The local types, CourseResourceData,
 * MomentModel and ShareImgModel, are immutable and built in code. Plan with its segment and
 * position lists is Serializable, and MomentModel is Parcelable, so both can travel in an Intent.
 * Boxed Integer fields may be null, and reading one into an int unboxes it and throws on null.
 */
package com.sports.tryfits.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 描述:服务器返回的数据和本地使用的数据类, 字段名即 JSON 字段名; 时间为毫秒, 时长为秒
 */
public class ResponseDatas {

    /** 课程 */
    public static class Lesson {
        private String id;
        private String cid;
        /**
         * version, type and finishCount are boxed, so check them for null before using them as an
         * int; unboxing a null throws NullPointerException.
         */
        private Integer version;
        private Integer type;
        private String sourceUrl;
        private String sourceMd5;
        private Integer finishCount;
        /**
         * Lesson is not Serializable, so to pass a plan through an Intent, pass the Plan itself
         * rather than its lesson.
         */
        private List<Plan> plans;
        private OneMinuteInfo oneMinuteInfo;

        public String getId() { return id; }
        public String getCid() { return cid; }
        public Integer getVersion() { return version; }
        public Integer getType() { return type; }
        public String getSourceUrl() { return sourceUrl; }
        public String getSourceMd5() { return sourceMd5; }
        public Integer getFinishCount() { return finishCount; }
        public List<Plan> getPlans() { return plans; }
        public OneMinuteInfo getOneMinuteInfo() { return oneMinuteInfo; }
    }

    /** 课程的一个方案, 会放进 Intent */
    public static class Plan implements Serializable {
        private String id;
        private String upId;
        private Integer version;
        /**
         * index is a primitive int and reads 0 on a fresh object, unlike the boxed version, which
         * reads null.
         */
        private int index;
        private String cover;
        private String bgm;
        private String bgmId;
        private String bgmName;
        private String bgmMd5;
        /**
         * bgmSize is boxed, so check it for null before adding it to a byte total.
         */
        private Integer bgmSize;
        private String sourceMd5;
        private String sourceUrl;
        /**
         * Everything reachable from a Plan must stay Serializable, which TimerSegment and
         * PlanPositions are. Adding a field of a type that is not Serializable makes serializing
         * the plan throw NotSerializableException.
         */
        private List<TimerSegment> content;
        private List<PlanPositions> positions;

        public String getId() { return id; }
        public String getUpId() { return upId; }
        public Integer getVersion() { return version; }
        public int getIndex() { return index; }
        public String getCover() { return cover; }
        public String getBgm() { return bgm; }
        public String getBgmId() { return bgmId; }
        public String getBgmName() { return bgmName; }
        public String getBgmMd5() { return bgmMd5; }
        public Integer getBgmSize() { return bgmSize; }
        public String getSourceMd5() { return sourceMd5; }
        public String getSourceUrl() { return sourceUrl; }
        public List<TimerSegment> getContent() { return content; }
        public List<PlanPositions> getPositions() { return positions; }
    }

    /** 一分钟训练的页面信息 */
    public static class OneMinuteInfo {
        private String userName;
        private String greetings;
        private String background;
        private String guideDes;

        public String getUserName() { return userName; }
        public String getGreetings() { return greetings; }
        public String getBackground() { return background; }
        public String getGuideDes() { return guideDes; }
    }

    /** 方案中的一段, type 是 Enum.SegmentType 的 ordinal */
    public static class TimerSegment implements Serializable {
        private String actionId;
        /**
         * Boxed, so test for null before indexing SegmentType.values() with it; for example, 2
         * gives rest.
         */
        private Integer type;
        private int targetCount;
        private String unitType;
        private String title;

        public String getActionId() { return actionId; }
        public Integer getType() { return type; }
        public int getTargetCount() { return targetCount; }
        public String getUnitType() { return unitType; }
        public String getTitle() { return title; }
    }

    /** 训练部位 */
    public static class PlanPositions implements Serializable {
        private String name;

        public String getName() { return name; }
    }

    /** 动作信息 */
    public static class ActionInfo implements Serializable {
        /**
         * Serializable like Plan, so an action can go into an Intent as a single extra.
         */
        private String id;
        private String name;
        private String description;
        private String videoUrl;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getDescription() { return description; }
        public String getVideoUrl() { return videoUrl; }
    }

    /** 课程的文件资源: 方案的 (musicList) 和课程的 (sourceList) */
    public static class CourseResourceData {
        /**
         * Both lists are stored as given, with no copy and no null check.
         */
        private final List<FileResourceResponse> musicList;
        private final List<FileResourceResponse> sourceList;

        public CourseResourceData(List<FileResourceResponse> musicList, List<FileResourceResponse> sourceList) {
            this.musicList = musicList;
            this.sourceList = sourceList;
        }

        public List<FileResourceResponse> getMusicList() { return musicList; }
        public List<FileResourceResponse> getSourceList() { return sourceList; }
    }

    /** 一个要下载的文件, size 为字节数 */
    public static class FileResourceResponse {
        private String url;
        private String md5;
        /**
         * Boxed byte count that may be null; an Integer tops out at 2,147,483,647 bytes, about 2
         * GiB.
         */
        private Integer size;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public void setMd5(String md5) { this.md5 = md5; }
        public Integer getSize() { return size; }
        public void setSize(Integer size) { this.size = size; }
    }

    /** 分享用的用户信息, 经 Intent 传递 */
    public static class MomentModel implements Parcelable {
        /**
         * Immutable; the Parcelable implementation below lets it be put into an Intent with
         * putExtra.
         */
        private final String name;
        private final String avatarUrl;

        public MomentModel(String name, String avatarUrl) {
            this.name = name;
            this.avatarUrl = avatarUrl;
        }

        public String getName() { return name; }
        public String getAvatarUrl() { return avatarUrl; }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes name first, then avatarUrl; createFromParcel must read them back in the same
            // order.
            dest.writeString(name);
            dest.writeString(avatarUrl);
        }

        public static final Creator<MomentModel> CREATOR = new Creator<MomentModel>() {
            @Override
            public MomentModel createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the first readString fills name and
                // the second fills avatarUrl, matching the write order.
                return new MomentModel(in.readString(), in.readString());
            }

            @Override
            public MomentModel[] newArray(int size) {
                // Required by the Parcelable contract for creating typed arrays.
                return new MomentModel[size];
            }
        };
    }

    /** 本地保存的分享图 */
    public static class ShareImgModel {
        private final String tips;
        private final String path;

        public ShareImgModel(String tips, String path) {
            this.tips = tips;
            this.path = path;
        }

        public String getTips() { return tips; }
        public String getPath() { return path; }
    }

    /** 通知消息 */
    public static class NotificationAttach {
        /**
         * type is boxed and may be null, while createTime is a primitive long in milliseconds.
         */
        private Integer type;
        private String content;
        private String subContent;
        private String img;
        private boolean unRead;
        private long createTime;

        public Integer getType() { return type; }
        public String getContent() { return content; }
        public String getSubContent() { return subContent; }
        public String getImg() { return img; }
        public boolean isUnRead() { return unRead; }
        public long getCreateTime() { return createTime; }
    }

    /** 广告, position 是 Enum.AdPosition 值的位组合 */
    public static class AdModelResponse {
        private String id;
        private String imgUrl;
        private String url;
        /**
         * A bit set of Enum.AdPosition values: 1 is splash, 2 is home and 3 is both.
         * SplashPresenter takes the first ad that has the splash bit set and show true.
         */
        private int position;
        private boolean show;

        public String getId() { return id; }
        public String getImgUrl() { return imgUrl; }
        public String getUrl() { return url; }
        public int getPosition() { return position; }
        public boolean isShow() { return show; }
    }

    /** 收藏的课程 */
    public static class FavouriteLesson {
        private String id;
        private int type;
        private String name;
        private String coverUrl;
        private int duration;
        private String intensity;
        private String equipment;

        public String getId() { return id; }
        public int getType() { return type; }
        public String getName() { return name; }
        public String getCoverUrl() { return coverUrl; }
        public int getDuration() { return duration; }
        public String getIntensity() { return intensity; }
        public String getEquipment() { return equipment; }
    }

    /** 组队成员 */
    public static class MemberInfo {
        /**
         * TeamUserView shows this member's avatar as activated when self is true.
         */
        private boolean self;

        public boolean isSelf() { return self; }
    }

    /** 首页的一分钟训练 */
    public static class MinuteLessonSimpleInfo {
        private String id;
        private String title;
        private String actionName;
        private String tips;
        private String finishStr;
        private int targetCount;
        private String unit;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getActionName() { return actionName; }
        public String getTips() { return tips; }
        public String getFinishStr() { return finishStr; }
        public int getTargetCount() { return targetCount; }
        public String getUnit() { return unit; }
    }

    /** 用户的训练计划 */
    public static class UserCustomLesson {
        private String trainUri;
        private String planUri;
        private String planTitle;
        private String planDesc;
        private int totalCount;
        private int completeCount;
        private String coverUrl;
        private String lessonTitle;
        private String equipment;
        /**
         * lessonDuration and statusVal are boxed and may be null, while totalCount and
         * completeCount are primitives that read 0 on a fresh object.
         */
        private Integer lessonDuration;
        private Integer statusVal;

        public String getTrainUri() { return trainUri; }
        public String getPlanUri() { return planUri; }
        public String getPlanTitle() { return planTitle; }
        public String getPlanDesc() { return planDesc; }
        public int getTotalCount() { return totalCount; }
        public int getCompleteCount() { return completeCount; }
        public String getCoverUrl() { return coverUrl; }
        public String getLessonTitle() { return lessonTitle; }
        public String getEquipment() { return equipment; }
        public Integer getLessonDuration() { return lessonDuration; }
        public Integer getStatusVal() { return statusVal; }
    }

    /** 首页数据 */
    public static class UserLesson {
        private String userId;
        private int time;
        private int day;
        private int count;
        /**
         * Keep the name favoutits as it is: field names are the JSON names, so renaming it would
         * stop it from matching the server field.
         */
        private List<FavouriteLesson> favoutits;
        private UserCustomLesson custom;
        private boolean enableTeam;
        private String teamId;
        /**
         * teamInfo is not tied to enableTeam or teamId here, so check it for null before reading
         * its members.
         */
        private UserTeamInfo teamInfo;
        private MinuteLessonSimpleInfo oneMinuteLesson;

        public String getUserId() { return userId; }
        public int getTime() { return time; }
        public int getDay() { return day; }
        public int getCount() { return count; }
        public List<FavouriteLesson> getFavoutits() { return favoutits; }
        public UserCustomLesson getCustom() { return custom; }
        public boolean isEnableTeam() { return enableTeam; }
        public String getTeamId() { return teamId; }
        public UserTeamInfo getTeamInfo() { return teamInfo; }
        public MinuteLessonSimpleInfo getOneMinuteLesson() { return oneMinuteLesson; }
    }

    /** 组队信息, startTime 为 yyyy-MM-dd */
    public static class UserTeamInfo {
        private int status;
        /**
         * A date string, not a millisecond value; parse it with the pattern yyyy-MM-dd.
         */
        private String startTime;
        private int trainDays;
        private int friendliness;
        private boolean hasNewMessages;
        private List<MemberInfo> members;
        private String successMsg;
        private String failedMsg;

        public int getStatus() { return status; }
        public String getStartTime() { return startTime; }
        public int getTrainDays() { return trainDays; }
        public int getFriendliness() { return friendliness; }
        public boolean isHasNewMessages() { return hasNewMessages; }
        public List<MemberInfo> getMembers() { return members; }
        public String getSuccessMsg() { return successMsg; }
        public String getFailedMsg() { return failedMsg; }
    }
}
