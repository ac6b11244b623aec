/*
 * Holds one discussion comment or reply as a flat bean of private fields with plain getters and
 * setters and no logic of its own. Field names keep the capitalization of the keys in the sample
 * above. Fields typed Object accept any value, including null, and both lists are untyped.
 * Primitive fields read 0 or false when never set. Unlike BuildDiscussEntity, it does not
 * implement Serializable.
 */
package net.drarorel.okms.pages.yt.entity;

import java.util.List;

public class DiscussSuggestionModel {

    /**
     * Id : string_收藏/点赞的ID
     * ThreadId : string_线索的ID
     * ParentId : null
     * Type : 1  // note备注的类型
     * Title : null   //标题
     * Content : string   //内容
     * Format : null      //格式
     * Authority : 1024   //权限
     * AppId : string		//
     * SourceType : 8
     * SourceId : null
     * SectionId : null
     * Quote : null
     * Origin : null
     * StartOffset : 0
     * EndOffset : 0
     * Location : null
     * Author : null
     * AuthorId : string   //用户的ID
     * CreateTime : string
     * ModifyTime : string
     * IsApproved : 1
     * IsLocked : 0
     * Extension : null
     * Status : 1
     * XmlContent : null
     * MarkContent : null
     * AccessoryUrl:null
     * HeadImg : null
     * RealName : string
     * ReplyCount: 0
     *ParagraphId:string 本条评论的段落ID
     *Url : null  封面图
     * AdoptStatus : 0   //是否收藏
     *IsOwn : true   //是否是自己的评论
     *IsNoteThumbsUp: true   是否点赞谋篇文档
     *ParentRealName :null   父评论人的名字
     *  Width:null  宽度
     * AudioSrc :null  属性资源
     * Duration:0   语音时长
     * ParAuthId:0 当前回复所在楼层全部文档评论的数量(包括回复评论的)
     * RepliesNum:0 回复(评论当前评论)的数量
     * ThumbSupNum:0 当前评论的点赞数
     * OrderNum:0/Order:0  当前评论所在的楼层数
     * Level:0   0为主评论，1为子评论
     * AppendixCount:0    附件数量/AppendixList：list  附件内容
     * ReplyInfoList:: list  回复内容的具体信息(相当于一条Content)
     */

    private String Id;
    private String ThreadId;
    /**
     * Typed Object since the sample only shows null, so a caller comparing it with another id must
     * first check that it is a non-null String.
     */
    private Object ParentId;
    /**
     * A plain int code, 1 in the sample; nothing here restricts its range.
     */
    private int Type;
    private Object Title;
    private String Content;
    private Object Format;
    /**
     * A numeric value, 1024 in the sample; nothing in this class interprets it.
     */
    private int Authority;
    private String AppId;
    private int SourceType;
    /**
     * SourceId and SectionId are Strings, but the sample shows null, so both need a null check
     * before any string call.
     */
    private String SourceId;
    private String SectionId;
    private String Quote;
    private Object Origin;
    /**
     * StartOffset and EndOffset default to 0, as in the sample, so an unset range cannot be told
     * apart from an empty range at offset 0.
     */
    private int StartOffset;
    private int EndOffset;
    private Object Location;
    private Object Author;
    private String AuthorId;
    /**
     * CreateTime and ModifyTime stay raw strings; any parsing or trimming is left to the code that
     * displays them.
     */
    private String CreateTime;
    private String ModifyTime;
    /**
     * IsApproved and IsLocked are int flags, 1 and 0 in the sample, not booleans, so tests must
     * compare them against numbers.
     */
    private int IsApproved;
    private int IsLocked;
    private String Extension;
    private int Status;
    private Object XmlContent;
    private Object MarkContent;
    private Object AccessoryUrl;
    /**
     * Typed Object, so turning it into text needs a null check and a type check first.
     */
    private Object HeadImg;
    private String RealName;
    /**
     * ReplyCount and RepliesNum are separate fields, each set on its own, so one does not follow
     * the other.
     */
    private int ReplyCount;
    private Object Url;
    private int AdoptStatus;
    /**
     * IsOwn and IsNoteThumbsUp are booleans that read false when the data never sets them.
     */
    private boolean IsOwn;
    private boolean IsNoteThumbsUp;
    private String ParagraphId;
    private Object ParentRealName;
    private Object AudioSrc;
    /**
     * Defaults to 0 and the sample shows 0, so a zero here cannot show whether a length was given
     * at all.
     */
    private int Duration;
    private Object Width;
    /**
     * Has no entry in the sample above; it is an int and reads 0 when unset.
     */
    private int ParentFloor;
    private int ThumbSupNum;
    private int RepliesNum;
    /**
     * Typed Object although the sample describes it as a count, so it must be converted before any
     * arithmetic.
     */
    private Object ParAuthId;
    /**
     * OrderNum and Order are two separate int fields that the sample gives one meaning; each
     * getter returns only its own field.
     */
    private int OrderNum;
    private int Order;
    /**
     * 0 for a top-level comment and 1 for a reply, per the sample; other values are not rejected.
     */
    private int Level;
    private int AppendixCount;
    /**
     * Both lists are List<?>, so their elements come back untyped and need a cast; each list is
     * null when never set.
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
     * The getter names isIsOwn and isIsNoteThumbsUp keep the full field name after the 'is'
     * prefix.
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
     * Returns the stored list itself, not a copy, so changes made through it show in this object.
     */
    public List<?> getReplyInfoList() {
        return ReplyInfoList;
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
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
