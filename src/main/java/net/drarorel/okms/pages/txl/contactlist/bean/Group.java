/*
 * A plain data holder for one chat group, filled by the groups request in ContactVM and, for
 * groups announced by home-page events, by WorkGroupFragment.
 */
package net.drarorel.okms.pages.txl.contactlist.bean;

public class Group {
    /**
     * Compared with equals when WorkGroupFragment removes a group, and passed to the chat screen
     * as friendId.
     */
    private String ID;
    private String Name;
    private String Summary;
    /**
     * Passed to the chat screen as the CreateUserID extra.
     */
    private String CreateUserID;
    private String PostTime;
    private String Logo;
    /**
     * WorkGroupFragment lists only groups whose type is 0, and it assigns 0 to groups it builds
     * from home events.
     */
    private int GroupType;
    private boolean CanManage;
    private String UnitID;


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        this.Summary = summary;
    }

    public String getCreateUserID() {
        return CreateUserID;
    }

    public void setCreateUserID(String createUserID) {
        this.CreateUserID = createUserID;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String postTime) {
        this.PostTime = postTime;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        this.Logo = logo;
    }

    public int getGroupType() {
        return GroupType;
    }

    public void setGroupType(int groupType) {
        this.GroupType = groupType;
    }

    public boolean isCanManage() {
        return CanManage;
    }

    public void setCanManage(boolean canManage) {
        this.CanManage = canManage;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        this.UnitID = unitID;
    }
}
