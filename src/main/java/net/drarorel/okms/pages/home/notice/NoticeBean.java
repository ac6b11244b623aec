/*
 * Holds one notice from the notice list, with its nested leader details. NoticeActivity reads the
 * title, creation time, HTML content, read flag, read URL, id and group id. The read flag is the
 * only value the shown screens change: it is set to true locally when the detail screen returns
 * this notice's id.
 */
package net.drarorel.okms.pages.home.notice;

public class NoticeBean {

    /**
     * Compared with equals against the noticeId returned by the detail screen, and passed to that
     * screen as the "noticeId" extra.
     */
    private String ID;
    /**
     * Passed as the "groupId" extra; the detail screen reports the read only when both this and ID
     * are non-empty.
     */
    private String GroupID;
    private String UnitID;
    private String Title;
    /**
     * HTML text: the list strips its tags for the preview and takes the first img src from it as
     * the thumbnail.
     */
    private String Content;
    private String Creator;
    /**
     * Shown as-is in the list, with no parsing or formatting.
     */
    private String CreateTime;
    private boolean IsTop;
    /**
     * Base of the detail URL, to which the token parameter is appended after '&'; its host also
     * decides whether a thumbnail request carries the login cookie.
     */
    private String ReadUrl;
    private String Logo;
    /**
     * Typed as Object, so no structure is assumed for this value.
     */
    private Object DownUrl;
    private boolean CanManage;
    /**
     * Accessed through isRead and setRead; it picks the read or unread label and colour in the
     * list.
     */
    private boolean IsRead;
    /**
     * Nested person record; the shown screens do not read it.
     */
    private LeaderBean Leader;
    /**
     * Typed as Object, so no structure is assumed for this value.
     */
    private Object FileList;

    public LeaderBean getLeader() {
        return Leader;
    }

    public void setLeader(LeaderBean leader) {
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

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public boolean isRead() {
        return IsRead;
    }

    /**
     * Called from NoticeActivity.onActivityResult; the change stays in this in-memory object only.
     */
    public void setRead(boolean read) {
        IsRead = read;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String GroupID) {
        this.GroupID = GroupID;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String UnitID) {
        this.UnitID = UnitID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String Creator) {
        this.Creator = Creator;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    /**
     * The getter name repeats the "is" prefix of the field.
     */
    public boolean isIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean IsTop) {
        this.IsTop = IsTop;
    }


    /**
     * Person details attached to a notice, with plain getters and setters. Its int fields default
     * to 0 when no value is set.
     */
    public static class LeaderBean {

        private int Activeness;
        private String DeptCode;
        private String DeptID;
        private String DeptName;
        private int DeptRank;
        private String EMail;
        private String Extended;
        private String Logo;
        private String Mobilephone;
        /**
         * Typed as Object, like Token, so no structure is assumed.
         */
        private Object PositionName;
        private String QQ;
        private String RealName;
        private int Score;
        private String Tel;
        private Object Token;
        private String UnitID;
        private String UnitName;
        private int UnitRank;
        private int UploadFileNum;
        private String UserID;
        private String UserName;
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
}
