/*
 * Holds one group notice as private fields behind plain getters and setters, and checks none of
 * the values. It implements Serializable, so whole instances can be written and read through Java
 * serialization. That places a rule on every value it holds.
 */
package net.drarorel.okms.pages.txl.chat.bean;

import java.io.Serializable;

/**
 * Serialization walks every field, so any value stored in Logo, DownUrl, FileList or Leader must
 * itself be serializable at that time; otherwise writing the object throws
 * NotSerializableException.
 */
public class GroupNoticeBean implements Serializable {

    private String ID;
    private String GroupID;
    private String UnitID;
    private String Title;
    private String Content;
    private String Creator;
    /**
     * Kept as a string and never parsed here, so its format is whatever the setter was given.
     */
    private String CreateTime;
    /**
     * Defaults to false, as CanManage does, until a setter changes it.
     */
    private boolean IsTop;
    private Object Logo;
    private Object DownUrl;
    private Object FileList;
    private boolean CanManage;
    private String ReadUrl;
    private Object Leader;

    public Object getLeader() {
        return Leader;
    }

    public void setLeader(Object leader) {
        Leader = leader;
    }

    public Object getDownUrl() {
        return DownUrl;
    }

    public void setDownUrl(Object downUrl) {
        DownUrl = downUrl;
    }

    public boolean isCanManage() {
        return CanManage;
    }

    public void setCanManage(boolean canManage) {
        CanManage = canManage;
    }

    public Object getFileList() {
        return FileList;
    }

    public void setFileList(Object fileList) {
        FileList = fileList;
    }

    public String getReadUrl() {
        return ReadUrl;
    }

    public void setReadUrl(String readUrl) {
        ReadUrl = readUrl;
    }

    public Object getLogo() {
        return Logo;
    }

    public void setLogo(Object logo) {
        Logo = logo;
    }

    public String getID() {
        return ID;
    }

    /**
     * The parameter has the field's name, so this. is what makes the assignment reach the field.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public boolean isIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean isTop) {
        IsTop = isTop;
    }
}
