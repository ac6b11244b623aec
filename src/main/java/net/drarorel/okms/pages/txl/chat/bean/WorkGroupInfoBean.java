/*
 * Holds one work group's data as plain fields with getters and setters: the group's own values,
 * one LeaderBean and a list of MembersBean. No method computes, checks or links values. Each
 * getter returns exactly what its setter stored, and unset fields keep Java defaults (null for
 * objects, 0 for int, false for boolean). Field names start with a capital letter while the
 * accessors use the usual get/set/is form, so any mapping by field name depends on these exact
 * spellings.
 */
package net.drarorel.okms.pages.txl.chat.bean;

import java.util.List;

//工作组信息
public class WorkGroupInfoBean {

    /**
     * May be null, since nothing here creates a LeaderBean; callers must set it, or check it
     * before reading the leader's fields.
     */
    private LeaderBean Leader;
    /**
     * Kept apart from Members, and no code here keeps it equal to Members.size(), so the two can
     * disagree when they are set separately.
     */
    private int MembersCount;
    private boolean CanExit;
    private boolean CanManage;
    /**
     * An int, not a boolean like CanExit and CanManage, so callers compare it to a number; it
     * reads 0 until set.
     */
    private int IsMemember;
    private String ID;
    private String Name;
    private String Summary;
    private String CreateUserID;
    private String UnitID;
    /**
     * Stored as text; nothing here parses it or checks its format.
     */
    private String PostTime;
    private String Logo;
    /**
     * Has no initializer, so it stays null until setMembers runs; code that loops over it should
     * check for null first.
     */
    private List<MembersBean> Members;

    public LeaderBean getLeader() {
        return Leader;
    }

    public void setLeader(LeaderBean leader) {
        Leader = leader;
    }

    public int getMembersCount() {
        return MembersCount;
    }

    public void setMembersCount(int membersCount) {
        MembersCount = membersCount;
    }

    public boolean isCanExit() {
        return CanExit;
    }

    public void setCanExit(boolean canExit) {
        CanExit = canExit;
    }

    public boolean isCanManage() {
        return CanManage;
    }

    public void setCanManage(boolean canManage) {
        CanManage = canManage;
    }

    public int getIsMemember() {
        return IsMemember;
    }

    public void setIsMemember(int isMemember) {
        IsMemember = isMemember;
    }

    public String getID() {
        return ID;
    }

    /**
     * Uses this.ID because the parameter has the same name as the field; without it the assignment
     * would set the parameter to itself.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public String getCreateUserID() {
        return CreateUserID;
    }

    public void setCreateUserID(String createUserID) {
        CreateUserID = createUserID;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String postTime) {
        PostTime = postTime;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this bean's list.
     */
    public List<MembersBean> getMembers() {
        return Members;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * through getMembers.
     */
    public void setMembers(List<MembersBean> members) {
        Members = members;
    }

    /**
     * Carries the leader's user data. It has every field of MembersBean plus extras such as Score,
     * Activeness, the two ranks, UploadFileNum, QQ, WeChat, Extended, PositionName and Token. The
     * two classes are unrelated types, so a leader can't be used where a MembersBean is expected
     * without copying fields across.
     */
    public static class LeaderBean {
        private String UserID;
        private String UserName;
        private String RealName;
        private String Logo;
        private String Extended;
        private String UnitID;
        private String UnitName;
        private String DeptName;
        /**
         * Typed Object, as is Token, so the getter returns whatever was set and callers must check
         * or cast the type before use.
         */
        private Object PositionName;
        private String QQ;
        private Object Token;
        private String Tel;
        /**
         * Score through DeptRank are ints that read 0 when never set, which can't be told apart
         * from a real value of 0.
         */
        private int Score;
        private int Activeness;
        private int UnitRank;
        private int DeptRank;
        private String Mobilephone;
        private String EMail;
        private String DeptID;
        private String DeptCode;
        private int UploadFileNum;
        private String WeChat;

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String realName) {
            RealName = realName;
        }

        public String getLogo() {
            return Logo;
        }

        public void setLogo(String logo) {
            Logo = logo;
        }

        public String getUnitID() {
            return UnitID;
        }

        public void setUnitID(String unitID) {
            UnitID = unitID;
        }

        public String getUnitName() {
            return UnitName;
        }

        public void setUnitName(String unitName) {
            UnitName = unitName;
        }

        public String getDeptName() {
            return DeptName;
        }

        public void setDeptName(String deptName) {
            DeptName = deptName;
        }

        public Object getPositionName() {
            return PositionName;
        }

        public void setPositionName(Object positionName) {
            PositionName = positionName;
        }

        public String getQQ() {
            return QQ;
        }

        /**
         * this.QQ is needed because the parameter shadows the field; setEMail here and in
         * MembersBean use the same pattern.
         */
        public void setQQ(String QQ) {
            this.QQ = QQ;
        }

        public Object getToken() {
            return Token;
        }

        public void setToken(Object token) {
            Token = token;
        }

        public String getTel() {
            return Tel;
        }

        public void setTel(String tel) {
            Tel = tel;
        }

        public int getScore() {
            return Score;
        }

        public void setScore(int score) {
            Score = score;
        }

        public int getActiveness() {
            return Activeness;
        }

        public void setActiveness(int activeness) {
            Activeness = activeness;
        }

        public int getUnitRank() {
            return UnitRank;
        }

        public void setUnitRank(int unitRank) {
            UnitRank = unitRank;
        }

        public int getDeptRank() {
            return DeptRank;
        }

        public void setDeptRank(int deptRank) {
            DeptRank = deptRank;
        }

        public String getMobilephone() {
            return Mobilephone;
        }

        public void setMobilephone(String mobilephone) {
            Mobilephone = mobilephone;
        }

        public String getEMail() {
            return EMail;
        }

        public void setEMail(String EMail) {
            this.EMail = EMail;
        }

        public String getDeptID() {
            return DeptID;
        }

        public void setDeptID(String deptID) {
            DeptID = deptID;
        }

        public String getDeptCode() {
            return DeptCode;
        }

        public void setDeptCode(String deptCode) {
            DeptCode = deptCode;
        }

        public int getUploadFileNum() {
            return UploadFileNum;
        }

        public void setUploadFileNum(int uploadFileNum) {
            UploadFileNum = uploadFileNum;
        }

        public String getWeChat() {
            return WeChat;
        }

        public void setWeChat(String weChat) {
            WeChat = weChat;
        }

        public String getExtended() {
            return Extended;
        }

        public void setExtended(String extended) {
            Extended = extended;
        }
    }

    /**
     * Holds one member's contact and unit data; the group keeps these in its Members list, and
     * none of the fields is checked or derived.
     */
    public static class MembersBean {
        private String UserID;
        private String UserName;
        private String RealName;
        private String Logo;
        private String UnitID;
        private String UnitName;
        private String DeptName;
        private String Tel;
        private String Mobilephone;
        private String EMail;
        private String DeptID;
        private String DeptCode;

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String realName) {
            RealName = realName;
        }

        public String getLogo() {
            return Logo;
        }

        public void setLogo(String logo) {
            Logo = logo;
        }

        public String getUnitID() {
            return UnitID;
        }

        public void setUnitID(String unitID) {
            UnitID = unitID;
        }

        public String getUnitName() {
            return UnitName;
        }

        public void setUnitName(String unitName) {
            UnitName = unitName;
        }

        public String getDeptName() {
            return DeptName;
        }

        public void setDeptName(String deptName) {
            DeptName = deptName;
        }

        public String getTel() {
            return Tel;
        }

        public void setTel(String tel) {
            Tel = tel;
        }

        public String getMobilephone() {
            return Mobilephone;
        }

        public void setMobilephone(String mobilephone) {
            Mobilephone = mobilephone;
        }

        public String getEMail() {
            return EMail;
        }

        public void setEMail(String EMail) {
            this.EMail = EMail;
        }

        public String getDeptID() {
            return DeptID;
        }

        public void setDeptID(String deptID) {
            DeptID = deptID;
        }

        public String getDeptCode() {
            return DeptCode;
        }

        public void setDeptCode(String deptCode) {
            DeptCode = deptCode;
        }
    }
}
