/*
 * Plain data holder for a group project, with its literature, counts, member list and the user IDs
 * to add or remove. Members are kept in the non-static inner class GroupYTMember.
 */
package net.drarorel.okms.pages.models.qz;

import java.util.ArrayList;

public class GroupYTModel {
    //项目ID
    public String Id;
    //文献ID
    public String LiteratureId;
    //项目名称
    public String Title;
    //创建人
    public String Creator;
    //创建人头像
    public String CreatorIcon;
    //摘要
    public String Summary;
    //项目截止时间
    public String EndTime;
    //申请时间
    public String PostTime;

    //标记是否为创建人
    public boolean IsCreator;

    //文献数
    public int LiteratureCount;
    //参考文献数
    public int ReferenceCount;
    //笔记数
    public int NoteCount;

    //参与人
    public ArrayList<GroupYTMember> Members;

    //增加成员ID
    public String AddUserIds;
    //减少成员ID
    public String ReduceUserIds;

    //自定义 详情url
    public String Url;
    /**
     * Sits beside Url with no code here tying the two together. Both stay null until assigned.
     */
    public String DetailUrl;

    /**
     * This is a non-static inner class, so each GroupYTMember created with new needs an enclosing
     * GroupYTModel instance. Its fields hold the member's identity, department and unit rankings,
     * contact details and a token string.
     */
    public class GroupYTMember{
        public String UserID;
        public String UserName;
        public String RealName;
        public int Score;
        public String DeptID;
        public String DeptName;
        public String DeptCode;
        public int DeptRank;
        public String UnitID;
        public String UnitName;

        public String Logo;
        public int UploadFileNum;
        public int UnitRank;
        public int Activeness;
        public String PositionName;
        public String Tel;
        public String Mobilephone;
        public String QQ;
        public String WeChat;
        public String EMail;
        public String Extended;

        public String Token;
    }
}
