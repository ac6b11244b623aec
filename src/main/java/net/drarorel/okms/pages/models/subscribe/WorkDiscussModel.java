/*
 * Stores one discussion record in private fields, each reachable only through a plain getter and
 * setter pair that neither validates nor copies values. The accessors form no sequence and share
 * no state beyond the field each one touches, so any call order is valid. String and Object fields
 * start as null, and the int and boolean fields start as 0 and false, until a setter runs.
 */
package net.drarorel.okms.pages.models.subscribe;

public class WorkDiscussModel {

    /**
     * Field names start with a capital letter, so each lowercase setter parameter never shadows
     * its field and the assignments below need no this qualifier.
     */
    private String Id;
    private String Title;
    private String Summary;
    /**
     * CreateUserName, CreatorUrl, LiteratureList, aid and LiveCourses are typed Object, so they
     * hold whatever value is assigned and callers must cast on reading.
     */
    private Object CreateUserName;
    private Object CreatorUrl;
    private String CreateUserId;
    private String CreatrRealName;
    private String BeginTime;
    private String EndTime;
    /**
     * The int fields, Status, the counts, SourceType and Type among them, carry no range check; a
     * setter stores any int, negative values included.
     */
    private int Status;
    private String PostTime;
    private String ModifyTime;
    private int ReferenceCount;
    private int NoteCount;
    private Object LiteratureList;
    private Object aid;
    private int LiteratureCount;
    private int LiteratureSaveCount;
    private int TotalCount;
    /**
     * IsEnd is a primitive boolean, so a record whose setter never ran reads as false rather than
     * null.
     */
    private boolean IsEnd;
    private String LiteratureId;
    private String LiteratureFileCode;
    private int SourceType;
    private Object LiveCourses;
    private int Type;
    private int CreatorStatus;
    private int ParticipantsCount;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public Object getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(Object createUserName) {
        CreateUserName = createUserName;
    }

    public Object getCreatorUrl() {
        return CreatorUrl;
    }

    public void setCreatorUrl(Object creatorUrl) {
        CreatorUrl = creatorUrl;
    }

    public String getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(String createUserId) {
        CreateUserId = createUserId;
    }

    public String getCreatrRealName() {
        return CreatrRealName;
    }

    public void setCreatrRealName(String creatrRealName) {
        CreatrRealName = creatrRealName;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getPostTime() {
        return PostTime;
    }

    public void setPostTime(String postTime) {
        PostTime = postTime;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public int getReferenceCount() {
        return ReferenceCount;
    }

    public void setReferenceCount(int referenceCount) {
        ReferenceCount = referenceCount;
    }

    public int getNoteCount() {
        return NoteCount;
    }

    public void setNoteCount(int noteCount) {
        NoteCount = noteCount;
    }

    /**
     * Returns the stored reference, not a copy, so changes made through a mutable value show up in
     * this record.
     */
    public Object getLiteratureList() {
        return LiteratureList;
    }

    public void setLiteratureList(Object literatureList) {
        LiteratureList = literatureList;
    }

    public Object getAid() {
        return aid;
    }

    /**
     * Here the parameter aid has the same name as the field, so this.aid is required; a bare aid =
     * aid would only reassign the parameter.
     */
    public void setAid(Object aid) {
        this.aid = aid;
    }

    public int getLiteratureCount() {
        return LiteratureCount;
    }

    public void setLiteratureCount(int literatureCount) {
        LiteratureCount = literatureCount;
    }

    public int getLiteratureSaveCount() {
        return LiteratureSaveCount;
    }

    public void setLiteratureSaveCount(int literatureSaveCount) {
        LiteratureSaveCount = literatureSaveCount;
    }

    /**
     * TotalCount is set on its own; no accessor here keeps it equal to LiteratureCount,
     * ReferenceCount or any other count.
     */
    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    /**
     * The getter is named isIsEnd because the JavaBean rule for a boolean property puts is before
     * the property name, which already begins with Is.
     */
    public boolean isIsEnd() {
        return IsEnd;
    }

    public void setIsEnd(boolean isEnd) {
        IsEnd = isEnd;
    }

    public String getLiteratureId() {
        return LiteratureId;
    }

    public void setLiteratureId(String literatureId) {
        LiteratureId = literatureId;
    }

    public String getLiteratureFileCode() {
        return LiteratureFileCode;
    }

    public void setLiteratureFileCode(String literatureFileCode) {
        LiteratureFileCode = literatureFileCode;
    }

    public int getSourceType() {
        return SourceType;
    }

    public void setSourceType(int sourceType) {
        SourceType = sourceType;
    }

    public Object getLiveCourses() {
        return LiveCourses;
    }

    public void setLiveCourses(Object liveCourses) {
        LiveCourses = liveCourses;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getCreatorStatus() {
        return CreatorStatus;
    }

    public void setCreatorStatus(int creatorStatus) {
        CreatorStatus = creatorStatus;
    }

    public int getParticipantsCount() {
        return ParticipantsCount;
    }

    public void setParticipantsCount(int participantsCount) {
        ParticipantsCount = participantsCount;
    }
}
