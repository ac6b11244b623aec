/*
 * Holds one member entry of a live session as Gson reads it. Each @SerializedName key fills the
 * private field below it, and plain getters and setters read and write those fields. UserID
 * arrives as a string. The isActive, isHand and isHost flags are ints and read as 0 when their key
 * is missing.
 */
package net.drarorel.okms.pages.gzt.live.livelist.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveGetMemberModel implements Serializable {
    @SerializedName("UserID")
    private String userId;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("TrueName")
    private String trueName;
    @SerializedName("Photo")
    private String headPhoto;
    /**
     * These flags are read as JSON numbers into int fields, unlike the boolean IsHost in
     * LiveRecordModel.
     */
    @SerializedName("isActive")
    private int isActive;
    @SerializedName("isHand")
    private int isHand;
    /**
     * This key is spelled Stream, unlike the Steam key read by LiveDetailModel and
     * LiveSearchListModel.
     */
    @SerializedName("Stream")
    private String stream;
    @SerializedName("isHost")
    private int isHost;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getIsHand() {
        return isHand;
    }

    public void setIsHand(int isHand) {
        this.isHand = isHand;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public int getIsHost() {
        return isHost;
    }

    public void setIsHost(int isHost) {
        this.isHost = isHost;
    }
}
