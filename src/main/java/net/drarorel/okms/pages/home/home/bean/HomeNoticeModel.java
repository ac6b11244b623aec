/*
 * Holds a record with id, group and unit ids, title, content, creator and creation time, a pinned
 * flag, a manage flag, read and logo URLs, and a nested LeaderBean. The LeaderBean carries one
 * person's profile, contact details and integer scores and ranks. Each getter returns its field as
 * stored and each setter assigns with no validation, so nulls and any values pass straight
 * through. Two fields of the outer class and two of LeaderBean are typed Object, so their concrete
 * type is whatever the setter received.
 */
package net.drarorel.okms.pages.home.home.bean;

public class HomeNoticeModel {

    /**
     * Null until setLeader is called; code that reads through getLeader(), such as
     * getLeader().getRealName(), must check for null first.
     */
    private LeaderBean Leader;
    /**
     * Typed Object, as is FileList, so a caller needing a String or a list must test with
     * instanceof before casting; a wrong cast throws ClassCastException.
     */
    private Object DownUrl;
    private boolean CanManage;
    private Object FileList;
    private String ReadUrl;
    /**
     * This record's own Logo, separate from LeaderBean's Logo; setting one leaves the other
     * unchanged. UnitID is likewise held in both places independently.
     */
    private String Logo;
    private String ID;
    private String GroupID;
    private String UnitID;
    private String Title;
    /**
     * Holds the body as one String; no length limit, trimming or formatting applies here.
     */
    private String Content;
    private String Creator;
    private String CreateTime;
    /**
     * Defaults to false; the accessor pair is isIsTop and setIsTop because the field itself is
     * named IsTop.
     */
    private boolean IsTop;

    public LeaderBean getLeader() {
        return Leader;
    }

    public void setLeader(LeaderBean Leader) {
        this.Leader = Leader;
    }

    public Object getDownUrl() {
        return DownUrl;
    }

    public void setDownUrl(Object DownUrl) {
        this.DownUrl = DownUrl;
    }

    /**
     * False unless set, so a record built without this value reads as not manageable.
     */
    public boolean isCanManage() {
        return CanManage;
    }

    public void setCanManage(boolean CanManage) {
        this.CanManage = CanManage;
    }

    public Object getFileList() {
        return FileList;
    }

    public void setFileList(Object FileList) {
        this.FileList = FileList;
    }

    public String getReadUrl() {
        return ReadUrl;
    }

    public void setReadUrl(String ReadUrl) {
        this.ReadUrl = ReadUrl;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String Logo) {
        this.Logo = Logo;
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

    public boolean isIsTop() {
        return IsTop;
    }

    public void setIsTop(boolean IsTop) {
        this.IsTop = IsTop;
    }

    /**
     * Static nested, so it can be built without a HomeNoticeModel and is attached only through
     * setLeader; one LeaderBean set on two records is shared, since the reference is stored, not
     * copied.
     */
    public static class LeaderBean {

        private String UserID;
        private String UserName;
        private String RealName;
        private String Logo;
        private String UnitID;
        private String UnitName;
        private String DeptName;
        /**
         * PositionName and Token are typed Object, unlike the other text fields here, so reading
         * them as strings needs a type check first.
         */
        private Object PositionName;
        private String QQ;
        private Object Token;
        private String Tel;
        /**
         * Score, Activeness, UnitRank and DeptRank are plain ints defaulting to 0, so an unset
         * rank cannot be told apart from a rank of 0; no range is enforced.
         */
        private int Score;
        private int Activeness;
        private int UnitRank;
        private int DeptRank;
        private String Mobilephone;
        private String EMail;
        private String DeptID;
        private String DeptCode;
        /**
         * Defaults to 0 and is stored as given; nothing here counts files to derive it.
         */
        private int UploadFileNum;
        private String WeChat;
        private String Extended;

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
        }

        public String getLogo() {
            return Logo;
        }

        public void setLogo(String Logo) {
            this.Logo = Logo;
        }

        public String getUnitID() {
            return UnitID;
        }

        public void setUnitID(String UnitID) {
            this.UnitID = UnitID;
        }

        public String getUnitName() {
            return UnitName;
        }

        public void setUnitName(String UnitName) {
            this.UnitName = UnitName;
        }

        public String getDeptName() {
            return DeptName;
        }

        public void setDeptName(String DeptName) {
            this.DeptName = DeptName;
        }

        public Object getPositionName() {
            return PositionName;
        }

        public void setPositionName(Object PositionName) {
            this.PositionName = PositionName;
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

        public void setToken(Object Token) {
            this.Token = Token;
        }

        public String getTel() {
            return Tel;
        }

        public void setTel(String Tel) {
            this.Tel = Tel;
        }

        public int getScore() {
            return Score;
        }

        public void setScore(int Score) {
            this.Score = Score;
        }

        public int getActiveness() {
            return Activeness;
        }

        public void setActiveness(int Activeness) {
            this.Activeness = Activeness;
        }

        public int getUnitRank() {
            return UnitRank;
        }

        public void setUnitRank(int UnitRank) {
            this.UnitRank = UnitRank;
        }

        public int getDeptRank() {
            return DeptRank;
        }

        public void setDeptRank(int DeptRank) {
            this.DeptRank = DeptRank;
        }

        public String getMobilephone() {
            return Mobilephone;
        }

        public void setMobilephone(String Mobilephone) {
            this.Mobilephone = Mobilephone;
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

        public void setDeptID(String DeptID) {
            this.DeptID = DeptID;
        }

        public String getDeptCode() {
            return DeptCode;
        }

        public void setDeptCode(String DeptCode) {
            this.DeptCode = DeptCode;
        }

        public int getUploadFileNum() {
            return UploadFileNum;
        }

        public void setUploadFileNum(int UploadFileNum) {
            this.UploadFileNum = UploadFileNum;
        }

        public String getWeChat() {
            return WeChat;
        }

        public void setWeChat(String WeChat) {
            this.WeChat = WeChat;
        }

        public String getExtended() {
            return Extended;
        }

        public void setExtended(String Extended) {
            this.Extended = Extended;
        }
    }
}
