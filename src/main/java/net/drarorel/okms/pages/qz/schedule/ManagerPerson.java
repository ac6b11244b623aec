/*
 * Plain record of a user id, real name and photo string, each null until set. It is Serializable
 * so it can travel inside a serialized ScheduleItem's managerPerson list.
 */
package net.drarorel.okms.pages.qz.schedule;

import java.io.Serializable;

/**
 * A person a schedule is shared with (copied to).
 */
public class ManagerPerson implements Serializable {
    private String userId;
    private String realName;
    private String photo;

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

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
