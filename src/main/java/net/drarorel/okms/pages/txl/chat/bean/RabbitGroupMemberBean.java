/*
 * Mutable member row with public fields and matching accessors. writeToParcel writes the four
 * strings in a fixed order, and the Parcel constructor, called through CREATOR, reads them back in
 * that same order to rebuild members on the receiving side.
 */
package net.drarorel.okms.pages.txl.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One member row of a group: id, name, photo URL and department. Parcelable so member lists travel
 * between the group screens in an Intent.
 */
public class RabbitGroupMemberBean implements Parcelable {

    public String userId;
    public String realName;
    public String photo;
    public String department;

    public RabbitGroupMemberBean() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: userId, realName, photo, department. Any
     * mismatch would put values into the wrong fields.
     */
    protected RabbitGroupMemberBean(Parcel in) {
        userId = in.readString();
        realName = in.readString();
        photo = in.readString();
        department = in.readString();
    }

    /**
     * Android uses this to rebuild single members and arrays of members from a Parcel.
     */
    public static final Creator<RabbitGroupMemberBean> CREATOR = new Creator<RabbitGroupMemberBean>() {
        @Override
        public RabbitGroupMemberBean createFromParcel(Parcel in) {
            return new RabbitGroupMemberBean(in);
        }

        @Override
        public RabbitGroupMemberBean[] newArray(int size) {
            return new RabbitGroupMemberBean[size];
        }
    };

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(realName);
        dest.writeString(photo);
        dest.writeString(department);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
}
