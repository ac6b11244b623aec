/*
 * Holds one entry of a live list or search result as Gson reads it. Each @SerializedName key fills
 * the private field below it, and the accessors read and write those fields with no checks. The
 * keys from ID through Status are the same as in LiveDetailModel, and IsPublic, IsMember, UserName
 * and ExistStream are added. A missing int key reads as 0 and a missing string key as null.
 */
package net.drarorel.okms.pages.gzt.live.livelist.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveSearchListModel implements Serializable {
    @SerializedName("ID")
    private int id;
    @SerializedName("Name")
    private String liveName;
    @SerializedName("Creator")
    private String liveCreater;
    /**
     * CreateDate is stored as liveCreateTime and Creator as liveCreater, so the accessor names
     * follow these fields rather than the keys.
     */
    @SerializedName("CreateDate")
    private String liveCreateTime;
    @SerializedName("Des")
    private String liveDes;
    @SerializedName("StartDate")
    private String liveStartDate;
    @SerializedName("EndDate")
    private String liveEndDate;
    @SerializedName("ImagePath")
    private String liveImagePath;
    @SerializedName("Steam")
    private String liveSteam;
    @SerializedName("Status")
    private int liveStatus;
    /**
     * IsPublic and IsMember are read as JSON numbers into int fields, not as booleans.
     */
    @SerializedName("IsPublic")
    private int liveIsPublic;
    @SerializedName("IsMember")
    private int liveIsMember;
    @SerializedName("UserName")
    private String liveCreateUserName;
    /**
     * The field name starts with a capital letter, and its setter parameter existStream differs
     * only in case. So the setter can assign it without this.
     */
    @SerializedName("ExistStream")
    private int ExistStream;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getLiveCreater() {
        return liveCreater;
    }

    public void setLiveCreater(String liveCreater) {
        this.liveCreater = liveCreater;
    }

    public String getLiveCreateTime() {
        return liveCreateTime;
    }

    public void setLiveCreateTime(String liveCreateTime) {
        this.liveCreateTime = liveCreateTime;
    }

    public String getLiveDes() {
        return liveDes;
    }

    public void setLiveDes(String liveDes) {
        this.liveDes = liveDes;
    }

    public String getLiveStartDate() {
        return liveStartDate;
    }

    public void setLiveStartDate(String liveStartDate) {
        this.liveStartDate = liveStartDate;
    }

    public String getLiveEndDate() {
        return liveEndDate;
    }

    public void setLiveEndDate(String liveEndDate) {
        this.liveEndDate = liveEndDate;
    }

    public String getLiveImagePath() {
        return liveImagePath;
    }

    public void setLiveImagePath(String liveImagePath) {
        this.liveImagePath = liveImagePath;
    }

    public String getLiveSteam() {
        return liveSteam;
    }

    public void setLiveSteam(String liveSteam) {
        this.liveSteam = liveSteam;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getLiveIsPublic() {
        return liveIsPublic;
    }

    public void setLiveIsPublic(int liveIsPublic) {
        this.liveIsPublic = liveIsPublic;
    }

    public int getLiveIsMember() {
        return liveIsMember;
    }

    public void setLiveIsMember(int liveIsMember) {
        this.liveIsMember = liveIsMember;
    }

    public String getLiveCreateUserName() {
        return liveCreateUserName;
    }

    public void setLiveCreateUserName(String liveCreateUserName) {
        this.liveCreateUserName = liveCreateUserName;
    }

    /**
     * The getter and setter keep the usual bean names even though the field name starts with a
     * capital letter.
     */
    public int getExistStream() {
        return ExistStream;
    }

    public void setExistStream(int existStream) {
        ExistStream = existStream;
    }
}
