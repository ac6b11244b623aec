/*
 * Plain data holder for an individual user's profile and account state. It has no methods, so
 * unset fields stay null, 0 or false.
 */
package net.drarorel.okms.pages.models.login;

/**
 * 个人用户信息模型
 */
public class UserInfoModel {
    /**
     * Id is an int here but a String in OrgInfoModel. IsAdmin and Authority are likewise boolean
     * and int here but Strings there.
     */
    public int Id;
    public String UserId;
    public String UserName;
    public String Password;
    public String RealName;
    public String NickName;
    public String ResearchArea;
    public int Gender;
    public String Email;
    public String Mobile;
    public String Tel;
    public String Birthday;
    public String IdType;
    public String IdNo;
    public String Logo;
    public int Activation;
    public String LastLoginTime;
    public boolean IsAdmin;
    public int Authority;
    public String ExpireDate;
    public String QQ;
    public String WeChat;
    public boolean Enabled;
    public boolean IsOrgAccount;
    public String Extended;
    public String CreateUserId;
    public String CreateTime;
    public String ModifyUserId;
    public String ModifyDate;
    public String Description;
    public String EcpId;
    public String FromId;
    public String FromCode;
    public String Encode;

}
