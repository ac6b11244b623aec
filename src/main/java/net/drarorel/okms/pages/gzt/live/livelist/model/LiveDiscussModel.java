package net.drarorel.okms.pages.gzt.live.livelist.model;

import com.google.gson.annotations.SerializedName;

/**
 * A chat message of a live meeting (GetDiscuss): who wrote it, their photo, the text and when.
 */
public class LiveDiscussModel {

    @SerializedName("PhotoUrl")
    private String photoUrl;
    @SerializedName("CreatorTrueName")
    private String creatorTrueName;
    @SerializedName("Contents")
    private String contents;
    @SerializedName("CreateDate")
    private String createDate;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getCreatorTrueName() {
        return creatorTrueName;
    }

    public String getContents() {
        return contents;
    }

    public String getCreateDate() {
        return createDate;
    }
}
