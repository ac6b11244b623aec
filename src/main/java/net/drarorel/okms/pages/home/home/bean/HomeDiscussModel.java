/*
 * Carries one discussion's data as private fields, each exposed by one getter and one setter. A
 * static nested NewestNoteBean holds the latest note and is built the same way. There is no
 * validation, conversion or derived value anywhere. Each getter returns the last value stored or,
 * since only the implicit constructor exists, null, 0 or false.
 */
package net.drarorel.okms.pages.home.home.bean;

import java.util.List;

/**
 * An instance can be half-filled, because values arrive one setter at a time after construction;
 * readers should expect null Strings and a null NewestNote.
 */
public class HomeDiscussModel {

    /**
     * Capitalised field names are shadowed by same-named setter parameters, so those setters
     * assign through this.
     */
    private String Id;
    private String Title;
    /**
     * A reference to the nested note object, shared with whoever passed it in; null until set.
     */
    private NewestNoteBean NewestNote;
    /**
     * NoteCount and NewCount are unrelated stored numbers; neither is counted from anything in
     * this class.
     */
    private int NoteCount;
    private int NewCount;
    /**
     * Time values are plain strings with no parsing, so sorting them compares text rather than
     * parsed times.
     */
    private String OrderTime;
    private String CreateUserId;
    private String CreatrRealName;
    private String EndTime;

    public String getId() {
        return Id;
    }

    /**
     * Without this., the assignment would target the parameter Id itself and the field would stay
     * null.
     */
    public void setId(String Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public NewestNoteBean getNewestNote() {
        return NewestNote;
    }

    /**
     * The argument is stored as is, so edits the caller later makes to that note are visible here;
     * null removes the note.
     */
    public void setNewestNote(NewestNoteBean NewestNote) {
        this.NewestNote = NewestNote;
    }

    public int getNoteCount() {
        return NoteCount;
    }

    public void setNoteCount(int NoteCount) {
        this.NoteCount = NoteCount;
    }

    public int getNewCount() {
        return NewCount;
    }

    public void setNewCount(int NewCount) {
        this.NewCount = NewCount;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String OrderTime) {
        this.OrderTime = OrderTime;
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

    public String getEndTime() {
        return EndTime;
    }

    /**
     * The lower-case parameter endTime does not shadow EndTime, so no this is needed.
     */
    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    /**
     * Being static, this bean holds no link to an enclosing HomeDiscussModel and is created with
     * new HomeDiscussModel.NewestNoteBean().
     */
    public static class NewestNoteBean {

        private String Id;
        private String ThreadId;
        /**
         * Fields typed Object give callers no compile-time type; cast only after an instanceof
         * test, or a mismatch throws ClassCastException.
         */
        private Object ParentId;
        private int Type;
        /**
         * Title is an Object here while the enclosing class stores Title as a String, so display
         * code must handle null and convert it first.
         */
        private Object Title;
        private String Content;
        private Object Format;
        private int Authority;
        private String AppId;
        private int SourceType;
        private String SourceId;
        private String SectionId;
        private String Quote;
        private Object Origin;
        /**
         * The two offsets are set separately, and nothing in this class relates them to each other
         * or to the length of Content or Quote.
         */
        private int StartOffset;
        private int EndOffset;
        private Object Location;
        private Object Author;
        private String AuthorId;
        private String CreateTime;
        private String ModifyTime;
        /**
         * Flags stored as int accept any integer, and the class does not interpret them.
         */
        private int IsApproved;
        private int IsLocked;
        private String Extension;
        private int Status;
        private Object XmlContent;
        private Object MarkContent;
        private Object AccessoryUrl;
        private Object HeadImg;
        private Object RealName;
        private int ReplyCount;
        private Object Url;
        private int AdoptStatus;
        /**
         * Both booleans are false until a setter runs, so false cannot be told apart from never
         * set.
         */
        private boolean IsOwn;
        private boolean IsNoteThumbsUp;
        private String ParagraphId;
        private Object ParentRealName;
        private Object AudioSrc;
        /**
         * Duration is an int while Width is an Object, so only Duration has a fixed numeric type;
         * an unset Duration reads as 0.
         */
        private int Duration;
        private Object Width;
        /**
         * ParentFloor, ThumbSupNum and RepliesNum are plain stored ints; none is recomputed from
         * ReplyInfoList or from ReplyCount.
         */
        private int ParentFloor;
        private int ThumbSupNum;
        private int RepliesNum;
        private Object ParAuthId;
        /**
         * OrderNum and Order are distinct fields; setting one leaves the other as it was.
         */
        private int OrderNum;
        private int Order;
        private int Level;
        /**
         * AppendixCount is independent of AppendixList: after setting a two-element list,
         * getAppendixCount still returns whatever was last set, 0 by default.
         */
        private int AppendixCount;
        /**
         * Declared List<?>, so elements come back as Object and only null can be added through
         * these references.
         */
        private List<?> ReplyInfoList;
        private List<?> AppendixList;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getThreadId() {
            return ThreadId;
        }

        public void setThreadId(String ThreadId) {
            this.ThreadId = ThreadId;
        }

        public Object getParentId() {
            return ParentId;
        }

        public void setParentId(Object ParentId) {
            this.ParentId = ParentId;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public Object getTitle() {
            return Title;
        }

        public void setTitle(Object Title) {
            this.Title = Title;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public Object getFormat() {
            return Format;
        }

        public void setFormat(Object Format) {
            this.Format = Format;
        }

        public int getAuthority() {
            return Authority;
        }

        public void setAuthority(int Authority) {
            this.Authority = Authority;
        }

        public String getAppId() {
            return AppId;
        }

        public void setAppId(String AppId) {
            this.AppId = AppId;
        }

        public int getSourceType() {
            return SourceType;
        }

        public void setSourceType(int SourceType) {
            this.SourceType = SourceType;
        }

        public String getSourceId() {
            return SourceId;
        }

        public void setSourceId(String SourceId) {
            this.SourceId = SourceId;
        }

        public String getSectionId() {
            return SectionId;
        }

        public void setSectionId(String SectionId) {
            this.SectionId = SectionId;
        }

        public String getQuote() {
            return Quote;
        }

        public void setQuote(String Quote) {
            this.Quote = Quote;
        }

        public Object getOrigin() {
            return Origin;
        }

        public void setOrigin(Object Origin) {
            this.Origin = Origin;
        }

        public int getStartOffset() {
            return StartOffset;
        }

        public void setStartOffset(int StartOffset) {
            this.StartOffset = StartOffset;
        }

        public int getEndOffset() {
            return EndOffset;
        }

        public void setEndOffset(int EndOffset) {
            this.EndOffset = EndOffset;
        }

        public Object getLocation() {
            return Location;
        }

        public void setLocation(Object Location) {
            this.Location = Location;
        }

        public Object getAuthor() {
            return Author;
        }

        public void setAuthor(Object Author) {
            this.Author = Author;
        }

        public String getAuthorId() {
            return AuthorId;
        }

        public void setAuthorId(String AuthorId) {
            this.AuthorId = AuthorId;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getModifyTime() {
            return ModifyTime;
        }

        public void setModifyTime(String ModifyTime) {
            this.ModifyTime = ModifyTime;
        }

        public int getIsApproved() {
            return IsApproved;
        }

        public void setIsApproved(int IsApproved) {
            this.IsApproved = IsApproved;
        }

        public int getIsLocked() {
            return IsLocked;
        }

        public void setIsLocked(int IsLocked) {
            this.IsLocked = IsLocked;
        }

        public String getExtension() {
            return Extension;
        }

        public void setExtension(String Extension) {
            this.Extension = Extension;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }

        public Object getXmlContent() {
            return XmlContent;
        }

        public void setXmlContent(Object XmlContent) {
            this.XmlContent = XmlContent;
        }

        public Object getMarkContent() {
            return MarkContent;
        }

        public void setMarkContent(Object MarkContent) {
            this.MarkContent = MarkContent;
        }

        public Object getAccessoryUrl() {
            return AccessoryUrl;
        }

        public void setAccessoryUrl(Object AccessoryUrl) {
            this.AccessoryUrl = AccessoryUrl;
        }

        public Object getHeadImg() {
            return HeadImg;
        }

        public void setHeadImg(Object HeadImg) {
            this.HeadImg = HeadImg;
        }

        public Object getRealName() {
            return RealName;
        }

        public void setRealName(Object RealName) {
            this.RealName = RealName;
        }

        public int getReplyCount() {
            return ReplyCount;
        }

        public void setReplyCount(int ReplyCount) {
            this.ReplyCount = ReplyCount;
        }

        public Object getUrl() {
            return Url;
        }

        public void setUrl(Object Url) {
            this.Url = Url;
        }

        public int getAdoptStatus() {
            return AdoptStatus;
        }

        public void setAdoptStatus(int AdoptStatus) {
            this.AdoptStatus = AdoptStatus;
        }

        /**
         * isIsOwn is the exact getter name for IsOwn, formed by adding is to the field name.
         */
        public boolean isIsOwn() {
            return IsOwn;
        }

        public void setIsOwn(boolean IsOwn) {
            this.IsOwn = IsOwn;
        }

        public boolean isIsNoteThumbsUp() {
            return IsNoteThumbsUp;
        }

        public void setIsNoteThumbsUp(boolean IsNoteThumbsUp) {
            this.IsNoteThumbsUp = IsNoteThumbsUp;
        }

        public String getParagraphId() {
            return ParagraphId;
        }

        public void setParagraphId(String ParagraphId) {
            this.ParagraphId = ParagraphId;
        }

        public Object getParentRealName() {
            return ParentRealName;
        }

        public void setParentRealName(Object ParentRealName) {
            this.ParentRealName = ParentRealName;
        }

        public Object getAudioSrc() {
            return AudioSrc;
        }

        public void setAudioSrc(Object AudioSrc) {
            this.AudioSrc = AudioSrc;
        }

        public int getDuration() {
            return Duration;
        }

        public void setDuration(int Duration) {
            this.Duration = Duration;
        }

        public Object getWidth() {
            return Width;
        }

        public void setWidth(Object Width) {
            this.Width = Width;
        }

        public int getParentFloor() {
            return ParentFloor;
        }

        public void setParentFloor(int ParentFloor) {
            this.ParentFloor = ParentFloor;
        }

        public int getThumbSupNum() {
            return ThumbSupNum;
        }

        public void setThumbSupNum(int ThumbSupNum) {
            this.ThumbSupNum = ThumbSupNum;
        }

        public int getRepliesNum() {
            return RepliesNum;
        }

        public void setRepliesNum(int RepliesNum) {
            this.RepliesNum = RepliesNum;
        }

        public Object getParAuthId() {
            return ParAuthId;
        }

        public void setParAuthId(Object ParAuthId) {
            this.ParAuthId = ParAuthId;
        }

        public int getOrderNum() {
            return OrderNum;
        }

        public void setOrderNum(int OrderNum) {
            this.OrderNum = OrderNum;
        }

        public int getOrder() {
            return Order;
        }

        public void setOrder(int Order) {
            this.Order = Order;
        }

        public int getLevel() {
            return Level;
        }

        public void setLevel(int Level) {
            this.Level = Level;
        }

        public int getAppendixCount() {
            return AppendixCount;
        }

        public void setAppendixCount(int AppendixCount) {
            this.AppendixCount = AppendixCount;
        }

        /**
         * May return null when never set; guard before iterating or calling size.
         */
        public List<?> getReplyInfoList() {
            return ReplyInfoList;
        }

        /**
         * Keeps the given list object, so the caller and this bean share it; later adds or removes
         * by the caller show up here.
         */
        public void setReplyInfoList(List<?> ReplyInfoList) {
            this.ReplyInfoList = ReplyInfoList;
        }

        public List<?> getAppendixList() {
            return AppendixList;
        }

        /**
         * Shares the given list in the same way; changing that list's size does not touch
         * AppendixCount.
         */
        public void setAppendixList(List<?> AppendixList) {
            this.AppendixList = AppendixList;
        }
    }
}
