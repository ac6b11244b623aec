/*
 * Holds one record as mutable data behind private fields, each with a getter and setter: ids and
 * title, creator details, begin, end, post and modify times, status and type codes, and
 * literature, reference and note counts. No constructor is declared, so the default no-argument
 * one is the only way to build it, and values arrive only through the setters. Nothing here
 * validates, converts or links fields to one another.
 */
package net.drarorel.okms.pages.home.home.bean;

/**
 * Doesn't implement Serializable, unlike PostAndGetFileModel, so it can't go through Java object
 * serialization as written.
 */
public class SearchDiscussModel {

    private String Id;
    private String Title;
    private String Summary;
    /**
     * CreateUserName, CreatorUrl, LiteratureList, aid and LiveCourses are typed Object, so they
     * hold whatever value is set and callers must check and cast before use.
     */
    private Object CreateUserName;
    private Object CreatorUrl;
    private String CreateUserId;
    private String CreatrRealName;
    /**
     * All time fields are plain strings; nothing here parses them or enforces that BeginTime comes
     * before EndTime.
     */
    private String BeginTime;
    private String EndTime;
    /**
     * Status, Type, SourceType and CreatorStatus are raw int codes with no meaning given here;
     * unset, each reads 0 rather than null.
     */
    private int Status;
    private String PostTime;
    private String ModifyTime;
    /**
     * The counts are independent ints: setting LiteratureCount doesn't change TotalCount or any
     * other count, and none is checked for negative values.
     */
    private int ReferenceCount;
    private int NoteCount;
    private Object LiteratureList;
    private Object aid;
    private int LiteratureCount;
    private int LiteratureSaveCount;
    private int TotalCount;
    /**
     * Its getter is named isIsEnd, the isX pattern for booleans applied to the whole field name;
     * it reads false until set.
     */
    private boolean IsEnd;
    private String LiteratureId;
    private String LiteratureFileCode;
    private int SourceType;
    private Object LiveCourses;
    private int Type;
    private int CreatorStatus;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public Object getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(Object CreateUserName) {
        this.CreateUserName = CreateUserName;
    }

    public Object getCreatorUrl() {
        return CreatorUrl;
    }

    public void setCreatorUrl(Object CreatorUrl) {
        this.CreatorUrl = CreatorUrl;
    }

    public String getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(String CreateUserId) {
        this.CreateUserId = CreateUserId;
    }

    public String getCreatrRealName() {
        return CreatrRealName;
    }

    public void setCreatrRealName(String CreatrRealName) {
        this.CreatrRealName = CreatrRealName;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String BeginTime) {
        this.BeginTime = BeginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String PostTime) {
        this.PostTime = PostTime;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    public int getReferenceCount() {
        return ReferenceCount;
    }

    public void setReferenceCount(int ReferenceCount) {
        this.ReferenceCount = ReferenceCount;
    }

    public int getNoteCount() {
        return NoteCount;
    }

    public void setNoteCount(int NoteCount) {
        this.NoteCount = NoteCount;
    }

    public Object getLiteratureList() {
        return LiteratureList;
    }

    public void setLiteratureList(Object LiteratureList) {
        this.LiteratureList = LiteratureList;
    }

    public Object getAid() {
        return aid;
    }

    public void setAid(Object aid) {
        this.aid = aid;
    }

    public int getLiteratureCount() {
        return LiteratureCount;
    }

    public void setLiteratureCount(int LiteratureCount) {
        this.LiteratureCount = LiteratureCount;
    }

    public int getLiteratureSaveCount() {
        return LiteratureSaveCount;
    }

    public void setLiteratureSaveCount(int LiteratureSaveCount) {
        this.LiteratureSaveCount = LiteratureSaveCount;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public boolean isIsEnd() {
        return IsEnd;
    }

    public void setIsEnd(boolean IsEnd) {
        this.IsEnd = IsEnd;
    }

    public String getLiteratureId() {
        return LiteratureId;
    }

    public void setLiteratureId(String LiteratureId) {
        this.LiteratureId = LiteratureId;
    }

    public String getLiteratureFileCode() {
        return LiteratureFileCode;
    }

    public void setLiteratureFileCode(String LiteratureFileCode) {
        this.LiteratureFileCode = LiteratureFileCode;
    }

    public int getSourceType() {
        return SourceType;
    }

    public void setSourceType(int SourceType) {
        this.SourceType = SourceType;
    }

    public Object getLiveCourses() {
        return LiveCourses;
    }

    public void setLiveCourses(Object LiveCourses) {
        this.LiveCourses = LiveCourses;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public int getCreatorStatus() {
        return CreatorStatus;
    }

    public void setCreatorStatus(int CreatorStatus) {
        this.CreatorStatus = CreatorStatus;
    }
}
