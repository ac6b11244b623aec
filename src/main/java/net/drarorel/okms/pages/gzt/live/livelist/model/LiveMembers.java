package net.drarorel.okms.pages.gzt.live.livelist.model;

import java.io.Serializable;

/**
 * A member shown in a member grid (live meeting or discussion). An entry without a name is the
 * "add member" cell. Two entries are the same member when their user ids match.
 */
public class LiveMembers implements Serializable {

    private String mUserID;
    private String mName;
    private String mHeadUrl;
    private String mDesc;

    public String getmUserID() {
        return mUserID;
    }

    public void setmUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmHeadUrl() {
        return mHeadUrl;
    }

    public void setmHeadUrl(String mHeadUrl) {
        this.mHeadUrl = mHeadUrl;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LiveMembers) || mUserID == null) {
            return false;
        }
        return mUserID.equals(((LiveMembers) o).mUserID);
    }

    @Override
    public int hashCode() {
        return mUserID == null ? 0 : mUserID.hashCode();
    }
}
