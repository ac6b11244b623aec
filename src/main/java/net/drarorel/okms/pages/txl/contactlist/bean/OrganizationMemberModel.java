/*
 * A plain holder for one organisation member record. Its fields are public and also have getters
 * and setters, so either way of access reads the same value.
 */
package net.drarorel.okms.pages.txl.contactlist.bean;

public class OrganizationMemberModel {
    public String icon;
    public String userName;
    public String RealName;
    public String type;
    public String pid;
    public String department;
    public String id;
    public String PinYinSimple;
    public String PinYinFull;
    public String Enabled;
    public String Mobile;
    /**
     * Stored as a string, not a boolean, as is Enabled. Any comparison must be done on the text.
     */
    public String IsFriend;
    /**
     * A boxed Boolean that stays null until setSelected is called. Unboxing getSelected() before
     * then throws a NullPointerException.
     */
    public Boolean isSelected;

    public void setIsFriend(String isFriend) {
        IsFriend = isFriend;
    }

    public String getIsFriend() {
        return IsFriend;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
    public void setEnabled(String enabled) {
        Enabled = enabled;
    }

    public void setPinYinSimple(String pinYinSimple) {
        PinYinSimple = pinYinSimple;
    }

    public void setPinYinFull(String pinYinFull) {
        PinYinFull = pinYinFull;
    }


    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return Mobile;
    }
    public String getEnabled() {
        return Enabled;
    }

    public String getPinYinSimple() {
        return PinYinSimple;
    }

    public String getPinYinFull() {
        return PinYinFull;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getDepartment() {
        return department;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealName() {
        return RealName;
    }

    public String getPid() {
        return pid;
    }

    public String getId() {
        return id;
    }
}
