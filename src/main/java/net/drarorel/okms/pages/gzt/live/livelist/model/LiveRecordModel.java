/*
 * Holds one course video entry as Gson reads it: the @SerializedName keys fill the private fields,
 * and the accessors only return or replace them. LengthTime and StartTime stay strings exactly as
 * sent, so any duration or time arithmetic must parse them first.
 */
package net.drarorel.okms.pages.gzt.live.livelist.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveRecordModel implements Serializable {
    /**
     * CourseID is read as a JSON number into an int, so a missing key reads as 0.
     */
    @SerializedName("CourseID")
    private int liveCourseID;
    @SerializedName("CourseName")
    private String liveCourseName;
    /**
     * IsHost is a boolean here, so Gson reads it as JSON true or false, while LiveGetMemberModel
     * reads its isHost as an int.
     */
    @SerializedName("IsHost")
    private boolean liveIsHost;
    @SerializedName("TrueName")
    private String liveHostTrueName;
    @SerializedName("VideoPath")
    private String liveVideoPath;
    @SerializedName("LengthTime")
    private String videoLengthTime;
    @SerializedName("StartTime")
    private String videoStartTime;

    public int getLiveCourseID() {
        return liveCourseID;
    }

    public void setLiveCourseID(int liveCourseID) {
        this.liveCourseID = liveCourseID;
    }

    public String getLiveCourseName() {
        return liveCourseName;
    }

    public void setLiveCourseName(String liveCourseName) {
        this.liveCourseName = liveCourseName;
    }

    /**
     * The boolean getter takes the is prefix, which gives the name isLiveIsHost.
     */
    public boolean isLiveIsHost() {
        return liveIsHost;
    }

    public void setLiveIsHost(boolean liveIsHost) {
        this.liveIsHost = liveIsHost;
    }

    public String getLiveHostTrueName() {
        return liveHostTrueName;
    }

    public void setLiveHostTrueName(String liveHostTrueName) {
        this.liveHostTrueName = liveHostTrueName;
    }

    public String getLiveVideoPath() {
        return liveVideoPath;
    }

    public void setLiveVideoPath(String liveVideoPath) {
        this.liveVideoPath = liveVideoPath;
    }

    public String getVideoLengthTime() {
        return videoLengthTime;
    }

    public void setVideoLengthTime(String videoLengthTime) {
        this.videoLengthTime = videoLengthTime;
    }

    public String getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(String videoStartTime) {
        this.videoStartTime = videoStartTime;
    }
}
