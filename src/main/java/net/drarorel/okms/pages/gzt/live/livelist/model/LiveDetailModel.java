/*
 * Holds the details of one live session as Gson parses them. Each @SerializedName key in the JSON
 * fills the private field below it, and the getters and setters only read and write those fields.
 * A key missing from the JSON leaves a String field null and an int field 0. Dates stay as the raw
 * strings that were sent, so any date arithmetic has to parse them first. Implementing
 * Serializable lets an instance be written whole with Java serialization.
 */
package net.drarorel.okms.pages.gzt.live.livelist.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveDetailModel implements Serializable {
    /**
     * ID is read as a JSON number into an int, so a missing ID reads as 0 rather than null.
     */
    @SerializedName("ID")
    private int id;
    @SerializedName("Name")
    private String liveDetailName;
    @SerializedName("Creator")
    private String liveDetailCreator;
    @SerializedName("CreateDate")
    private String liveDetailCreateDate;
    @SerializedName("Des")
    private String liveDetailDes;
    @SerializedName("StartDate")
    private String liveDetailStartDate;
    @SerializedName("EndDate")
    private String liveDetailEndDate;
    @SerializedName("ImagePath")
    private String liveDetailImagePath;
    /**
     * The JSON key is Steam, and Gson fills this field only when the sent key matches that
     * spelling exactly.
     */
    @SerializedName("Steam")
    private String liveDetailSteam;
    @SerializedName("Status")
    private int liveDetailStatus;
    /**
     * LiveUserpath, Livepath and SharePath are stored exactly as sent, with no check of their
     * form.
     */
    @SerializedName("LiveUserpath")
    private String liveDetailLiveUserpath;
    @SerializedName("Livepath")
    private String liveDetailLivepath;
    /**
     * The accessors follow the field name, as getLivSharePath and setLivSharePath, not the
     * SharePath key.
     */
    @SerializedName("SharePath")
    private String livSharePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLiveDetailName() {
        return liveDetailName;
    }

    public void setLiveDetailName(String liveDetailName) {
        this.liveDetailName = liveDetailName;
    }

    public String getLiveDetailCreator() {
        return liveDetailCreator;
    }

    public void setLiveDetailCreator(String liveDetailCreator) {
        this.liveDetailCreator = liveDetailCreator;
    }

    public String getLiveDetailCreateDate() {
        return liveDetailCreateDate;
    }

    public void setLiveDetailCreateDate(String liveDetailCreateDate) {
        this.liveDetailCreateDate = liveDetailCreateDate;
    }

    public String getLiveDetailDes() {
        return liveDetailDes;
    }

    public void setLiveDetailDes(String liveDetailDes) {
        this.liveDetailDes = liveDetailDes;
    }

    public String getLiveDetailStartDate() {
        return liveDetailStartDate;
    }

    public void setLiveDetailStartDate(String liveDetailStartDate) {
        this.liveDetailStartDate = liveDetailStartDate;
    }

    public String getLiveDetailEndDate() {
        return liveDetailEndDate;
    }

    public void setLiveDetailEndDate(String liveDetailEndDate) {
        this.liveDetailEndDate = liveDetailEndDate;
    }

    public String getLiveDetailImagePath() {
        return liveDetailImagePath;
    }

    public void setLiveDetailImagePath(String liveDetailImagePath) {
        this.liveDetailImagePath = liveDetailImagePath;
    }

    public String getLiveDetailSteam() {
        return liveDetailSteam;
    }

    public void setLiveDetailSteam(String liveDetailSteam) {
        this.liveDetailSteam = liveDetailSteam;
    }

    public int getLiveDetailStatus() {
        return liveDetailStatus;
    }

    public void setLiveDetailStatus(int liveDetailStatus) {
        this.liveDetailStatus = liveDetailStatus;
    }

    public String getLiveDetailLiveUserpath() {
        return liveDetailLiveUserpath;
    }

    public void setLiveDetailLiveUserpath(String liveDetailLiveUserpath) {
        this.liveDetailLiveUserpath = liveDetailLiveUserpath;
    }

    public String getLiveDetailLivepath() {
        return liveDetailLivepath;
    }

    public void setLiveDetailLivepath(String liveDetailLivepath) {
        this.liveDetailLivepath = liveDetailLivepath;
    }

    public String getLivSharePath() {
        return livSharePath;
    }

    public void setLivSharePath(String livSharePath) {
        this.livSharePath = livSharePath;
    }
}
