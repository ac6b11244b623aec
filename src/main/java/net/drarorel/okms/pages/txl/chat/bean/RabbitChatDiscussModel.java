/*
 * Holds one discussion summary whose NewestNote field nests a second, much larger holder for a
 * single note. Both classes keep private fields behind getters and setters that store and return
 * values unchanged, with no checks, so null, empty and out-of-range values pass through as given.
 * Counts, offsets and status values are int and read 0 until set. Times stay strings, and many
 * note fields are Object or List<?>, which need type checks before use.
 */
package net.drarorel.okms.pages.txl.chat.bean;

import java.util.List;

public class RabbitChatDiscussModel {

    private String Id;
    private String Title;
    /**
     * Null until set. The getter returns this same NewestNoteBean, so edits made through it change
     * this model's note.
     */
    private NewestNoteBean NewestNote;
    /**
     * NoteCount and NewCount are separate ints, and nothing here ties one to the other, such as
     * keeping NewCount at or below NoteCount.
     */
    private int NoteCount;
    private int NewCount;
    /**
     * Stored as text and never parsed here, so its format is whatever the setter received.
     */
    private String OrderTime;
    private String CreateUserId;
    /**
     * Read and written through getCreatrRealName and setCreatrRealName, spelled as the field is.
     */
    private String CreatrRealName;
    private String LiteratureId;
    /**
     * An int that reads 0 both when never set and when set to 0.
     */
    private int Status;
    private String EndTime;
    /**
     * A wildcard list: callers can read elements only as Object and cannot add anything but null
     * through this type.
     */
    private List<?> MembersList;

    public String getId() {
        return Id;
    }

    /**
     * Every setter here names its parameter after its field, so this. is required. Without it the
     * parameter would be assigned to itself and the field would stay unchanged.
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

    public String getLiteratureId() {
        return LiteratureId;
    }

    public void setLiteratureId(String LiteratureId) {
        this.LiteratureId = LiteratureId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public List<?> getMembersList() {
        return MembersList;
    }

    public void setMembersList(List<?> MembersList) {
        this.MembersList = MembersList;
    }

    /**
     * Static nested, so a note can be built and set on any RabbitChatDiscussModel without an outer
     * instance.
     */
    public static class NewestNoteBean {

        private String Id;
        private String ThreadId;
        /**
         * ParentId, Title, Format, Origin and Location are Object, so each may hold any kind of
         * value or null, and a caller must check the type before casting.
         */
        private Object ParentId;
        private Object Title;
        private String Content;
        private Object Format;
        private String Extension;
        private String AppId;
        private String SourceId;
        private String SectionId;
        private String Quote;
        private Object Origin;
        /**
         * StartOffset and EndOffset are stored as given, and neither setter compares them, so
         * negative values or a start above the end are kept.
         */
        private int StartOffset;
        private int EndOffset;
        private Object Location;
        /**
         * Status and Authority are ints with no fixed range here, so any value, including a
         * negative one, is stored.
         */
        private int Status;
        private int Authority;
        /**
         * Author and AuthorId are separate strings, and nothing here keeps the name in step with
         * the id.
         */
        private String Author;
        private String AuthorId;
        /**
         * CreateTime and ModifyTime are kept as strings and never parsed or compared here, so a
         * ModifyTime earlier than CreateTime is stored as given.
         */
        private String CreateTime;
        private String ModifyTime;
        /**
         * IsApproved and IsLocked are ints, not booleans, so values other than 0 and 1 can be
         * stored and callers must decide how to read them.
         */
        private int IsApproved;
        private int IsLocked;
        private Object XmlContent;
        private Object MarkContent;
        private Object AccessoryUrl;
        private Object HeadImg;
        private Object RealName;
        /**
         * ReplyCount, ThumbSupNum and RepliesNum are separate ints. None is derived from the
         * others or from the size of ReplyInfoList, and each changes only through its own setter.
         */
        private int ReplyCount;
        private Object Url;
        private int AdoptStatus;
        /**
         * The boolean fields start false. Their getters are named isIsOwn and isIsNoteThumbsUp,
         * the is-prefix added to the field name.
         */
        private boolean IsOwn;
        private boolean IsNoteThumbsUp;
        private String ParagraphId;
        private Object ParentRealName;
        private Object AudioSrc;
        private int Duration;
        /**
         * Width is an Object beside the int Duration, so any kind of value may be stored there,
         * and it needs a type check before use.
         */
        private Object Width;
        private int ParentFloor;
        private int ThumbSupNum;
        private int RepliesNum;
        private Object ParAuthId;
        private int OrderNum;
        private int Order;
        /**
         * The same wildcard rule as MembersList applies. Replacing the list goes through
         * setReplyInfoList, which stores the given list without copying.
         */
        private List<?> ReplyInfoList;

        public String getId() {
            return Id;
        }

        /**
         * As in the outer setters, the parameter shadows the field, so this. carries the value in.
         */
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

        public String getAuthor() {
            return Author;
        }

        public void setAuthor(String Author) {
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

        /**
         * XmlContent, MarkContent, AccessoryUrl, HeadImg, RealName and Url are Object as well, and
         * their getters return them as stored, with no conversion to text.
         */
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

        /**
         * ParAuthId is Object while AuthorId is a String, so AuthorId.equals(ParAuthId) is true
         * only when ParAuthId actually holds an equal String.
         */
        public Object getParAuthId() {
            return ParAuthId;
        }

        public void setParAuthId(Object ParAuthId) {
            this.ParAuthId = ParAuthId;
        }

        /**
         * OrderNum and Order are two separate ints, and neither setter updates the other.
         */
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

        /**
         * Returns the stored list itself, or null if it was never set, so callers need a null
         * check before iterating.
         */
        public List<?> getReplyInfoList() {
            return ReplyInfoList;
        }

        /**
         * Stores the reference as given, so later changes to the caller's list show up here.
         */
        public void setReplyInfoList(List<?> ReplyInfoList) {
            this.ReplyInfoList = ReplyInfoList;
        }
    }
}
