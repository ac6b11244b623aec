/*
 * Holds the decoded payload of a reply-add response as plain data: an outer object wraps one
 * nested record. Every field of that record is reached only through its own getter and setter
 * pair, with no checks, conversion or derived values. Nothing here validates or defaults input.
 * Primitive fields read 0 or false until set and reference fields read null, so callers must
 * handle both when the nested record or any of its values was never filled in.
 */
package net.drarorel.okms.pages.yt;

import java.util.List;

/**
 * 一级回复添加 model
 */
public class DiscussSuggestionAddReplyBean {

    /**
     * Null until setData is called, and getData hands back this same reference, so a caller
     * reading it before it is populated must check for null before touching any nested field.
     */
    private DataBean Data;

    /**
     * Returns the stored instance itself rather than a copy, so changes made through the returned
     * record are seen by every later caller of this getter.
     */
    public DataBean getData() {
        return Data;
    }

    /**
     * Accepts null and simply replaces whatever record was held before; old and new values are
     * never merged.
     */
    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Static nested, so it can be built on its own with new DataBean() without an enclosing
     * instance. Each field is private and exposed through a getter and setter whose suffix repeats
     * the field name exactly, leading capital included.
     */
    public static class DataBean {

        /**
         * Identifier fields are kept as strings, so no numeric parsing or range check is applied
         * to them.
         */
        private String Id;
        private String ThreadId;
        private String ParentId;
        /**
         * Integer fields such as this one default to 0, so a value that was never set cannot be
         * told apart from an explicit 0.
         */
        private int Type;
        /**
         * Fields typed as Object accept any value, null included. Code reading them must test the
         * runtime type before casting, since a wrong cast fails with ClassCastException at the
         * call site rather than here.
         */
        private Object Title;
        private String Content;
        private Object Format;
        private int Authority;
        private String AppId;
        private int SourceType;
        private String SourceId;
        private Object SectionId;
        private Object Quote;
        private Object Origin;
        /**
         * The two offsets are independent ints; nothing enforces that the start is not greater
         * than the end or that either is non-negative.
         */
        private int StartOffset;
        private int EndOffset;
        private Object Location;
        private Object Author;
        private String AuthorId;
        /**
         * Times are carried as raw strings and left unparsed, so ordering or comparing them needs
         * parsing by the caller.
         */
        private String CreateTime;
        private String ModifyTime;
        /**
         * This flag and IsLocked are ints, not booleans, so any integer is accepted and callers
         * decide which values count as set.
         */
        private int IsApproved;
        private int IsLocked;
        private String Extension;
        private int Status;
        private Object XmlContent;
        private Object MarkContent;
        private Object AccessoryUrl;
        private String HeadImg;
        private String RealName;
        private int ReplyCount;
        private Object Url;
        private int AdoptStatus;
        /**
         * Unlike the int flags above, these two are real booleans and default to false.
         */
        private boolean IsOwn;
        private boolean IsNoteThumbsUp;
        private Object ParagraphId;
        private String ParentRealName;
        private Object AudioSrc;
        private int Duration;
        private Object Width;
        private int ParentFloor;
        private int ThumbSupNum;
        private int RepliesNum;
        private String ParAuthId;
        private int OrderNum;
        private int Order;
        private int Level;
        private int AppendixCount;
        /**
         * Wildcard lists can be read only as Object elements and accept no additions other than
         * null, so callers needing typed items must cast each element. Both lists are null until
         * set.
         */
        private List<?> ReplyInfoList;
        private List<?> AppendixList;

        /**
         * The getter returns the stored reference and the setter overwrites it, null included; the
         * same holds for every accessor pair below.
         */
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

        public String getParentId() {
            return ParentId;
        }

        public void setParentId(String ParentId) {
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

        public Object getSectionId() {
            return SectionId;
        }

        public void setSectionId(Object SectionId) {
            this.SectionId = SectionId;
        }

        public Object getQuote() {
            return Quote;
        }

        public void setQuote(Object Quote) {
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

        public String getHeadImg() {
            return HeadImg;
        }

        public void setHeadImg(String HeadImg) {
            this.HeadImg = HeadImg;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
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
         * Boolean getters put the is prefix in front of the full field name, giving isIsOwn and
         * isIsNoteThumbsUp. Renaming either changes the property name that reflection-based bean
         * tools derive from it.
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

        public Object getParagraphId() {
            return ParagraphId;
        }

        public void setParagraphId(Object ParagraphId) {
            this.ParagraphId = ParagraphId;
        }

        public String getParentRealName() {
            return ParentRealName;
        }

        public void setParentRealName(String ParentRealName) {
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

        public String getParAuthId() {
            return ParAuthId;
        }

        public void setParAuthId(String ParAuthId) {
            this.ParAuthId = ParAuthId;
        }

        public int getOrderNum() {
            return OrderNum;
        }

        public void setOrderNum(int OrderNum) {
            this.OrderNum = OrderNum;
        }

        /**
         * Order and OrderNum are separate ints with no link between them; setting one leaves the
         * other unchanged.
         */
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
         * Returns the held list itself, so adding to or clearing it from outside alters the list
         * this record holds.
         */
        public List<?> getReplyInfoList() {
            return ReplyInfoList;
        }

        /**
         * Stores the caller's list without copying, so later changes the caller makes to that list
         * are visible here as well.
         */
        public void setReplyInfoList(List<?> ReplyInfoList) {
            this.ReplyInfoList = ReplyInfoList;
        }

        public List<?> getAppendixList() {
            return AppendixList;
        }

        public void setAppendixList(List<?> AppendixList) {
            this.AppendixList = AppendixList;
        }
    }
}
