/*
 * Holds one entry with an int id, name, creator, host, Steam and date strings, and int status,
 * type, visibility and stream values. Many further fields are typed Object, so their concrete type
 * is whatever the setter received. Getters return fields as stored and setters assign directly, so
 * unset references read as null and unset ints as 0. The accessors for ExistStream come first in
 * the class; their position has no effect.
 */
package net.drarorel.okms.pages.home.home.bean;

//直播搜索
public class HomeSearchVideoModel {

    private int ID;
    private String Name;
    private String Creator;
    private String CreateDate;
    private String StartDate;
    private String EndDate;
    private String Des;
    /**
     * Typed Object, unlike the int CourseId of HomeSearchLessonModel, so matching an entry to a
     * course needs a type check and conversion before comparing.
     */
    private Object CourseID;
    private String Host;
    private String Steam;
    private Object ImagePath;
    /**
     * Status is any int and defaults to 0; nothing here limits it to a fixed set of values, so an
     * unset status reads the same as a status of 0.
     */
    private int Status;
    private Object Livepath;
    private Object LiveUserpath;
    private Object UserID;
    /**
     * JType is a plain int defaulting to 0, accepted without range checks.
     */
    private int JType;
    /**
     * UserTotal, DiscussTotal, LengthTime and RecordTotal are typed Object rather than int, so
     * arithmetic on them first needs an instanceof check and a cast or parse, and a null value
     * must be handled before that.
     */
    private Object UserTotal;
    private Object DiscussTotal;
    private Object LengthTime;
    private Object RecordTotal;
    /**
     * IsPublic is an int, not a boolean, so code testing visibility compares numbers; any int is
     * stored, not just 0 and 1.
     */
    private int IsPublic;
    private Object UpdateTime;
    /**
     * ListUserID, Discuss, Request, LiveUser and RecordList are typed Object and null until set;
     * getters return them without conversion, so a caller expecting a list must check the type
     * before casting.
     */
    private Object ListUserID;
    private Object VideoPath;
    private Object Discuss;
    private Object Request;
    private Object LiveUser;
    private Object RecordList;
    /**
     * ExistStream is an int defaulting to 0; setExistStream assigns it without this. since its
     * parameter name differs from the field by case.
     */
    private int ExistStream;

    public int getExistStream() {
        return ExistStream;
    }

    public void setExistStream(int existStream) {
        ExistStream = existStream;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String Creator) {
        this.Creator = Creator;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String StartDate) {
        this.StartDate = StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String EndDate) {
        this.EndDate = EndDate;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String Des) {
        this.Des = Des;
    }

    public Object getCourseID() {
        return CourseID;
    }

    public void setCourseID(Object CourseID) {
        this.CourseID = CourseID;
    }

    public String getHost() {
        return Host;
    }

    public void setHost(String Host) {
        this.Host = Host;
    }

    public String getSteam() {
        return Steam;
    }

    public void setSteam(String Steam) {
        this.Steam = Steam;
    }

    public Object getImagePath() {
        return ImagePath;
    }

    public void setImagePath(Object ImagePath) {
        this.ImagePath = ImagePath;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public Object getLivepath() {
        return Livepath;
    }

    public void setLivepath(Object Livepath) {
        this.Livepath = Livepath;
    }

    public Object getLiveUserpath() {
        return LiveUserpath;
    }

    public void setLiveUserpath(Object LiveUserpath) {
        this.LiveUserpath = LiveUserpath;
    }

    public Object getUserID() {
        return UserID;
    }

    public void setUserID(Object UserID) {
        this.UserID = UserID;
    }

    public int getJType() {
        return JType;
    }

    public void setJType(int JType) {
        this.JType = JType;
    }

    public Object getUserTotal() {
        return UserTotal;
    }

    public void setUserTotal(Object UserTotal) {
        this.UserTotal = UserTotal;
    }

    public Object getDiscussTotal() {
        return DiscussTotal;
    }

    public void setDiscussTotal(Object DiscussTotal) {
        this.DiscussTotal = DiscussTotal;
    }

    public Object getLengthTime() {
        return LengthTime;
    }

    public void setLengthTime(Object LengthTime) {
        this.LengthTime = LengthTime;
    }

    public Object getRecordTotal() {
        return RecordTotal;
    }

    public void setRecordTotal(Object RecordTotal) {
        this.RecordTotal = RecordTotal;
    }

    public int getIsPublic() {
        return IsPublic;
    }

    public void setIsPublic(int IsPublic) {
        this.IsPublic = IsPublic;
    }

    public Object getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(Object UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public Object getListUserID() {
        return ListUserID;
    }

    public void setListUserID(Object ListUserID) {
        this.ListUserID = ListUserID;
    }

    public Object getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(Object VideoPath) {
        this.VideoPath = VideoPath;
    }

    public Object getDiscuss() {
        return Discuss;
    }

    public void setDiscuss(Object Discuss) {
        this.Discuss = Discuss;
    }

    public Object getRequest() {
        return Request;
    }

    public void setRequest(Object Request) {
        this.Request = Request;
    }

    public Object getLiveUser() {
        return LiveUser;
    }

    public void setLiveUser(Object LiveUser) {
        this.LiveUser = LiveUser;
    }

    public Object getRecordList() {
        return RecordList;
    }

    public void setRecordList(Object RecordList) {
        this.RecordList = RecordList;
    }
}
