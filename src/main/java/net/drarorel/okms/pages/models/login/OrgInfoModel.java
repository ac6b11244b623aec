/*
 * Plain data holder for a user's membership in an organisation, joining user, organisation and
 * department identifiers with profile and account fields. It has no methods, so fields stay null,
 * 0 or false until assigned.
 */
package net.drarorel.okms.pages.models.login;

/**
 * 机构用户信息模型
 */
public class OrgInfoModel {
    public String Id;
    public String UserId;
    public String OrgId;
    public String OrgName;
    public String OrgCode;
    public String DeptId;
    public String DeptName;
    public String DeptCode;
    public String UserName;
    public String Password;
    /**
     * IsAdmin and Authority are Strings here, while UserInfoModel types the same names as boolean
     * and int. Values cannot be copied across between the two without conversion.
     */
    public String IsAdmin;
    public String Authority;
    public String RealName;
    public String Role;
    public String NickName;
    public int Gender;
    public String Email;
    public String Mobile;
    public String Tel;
    public String Birthday;
    public String IdType;
    public String IdNo;
    public String Logo;
    public String Post;
    public String QQ;
    public String WeChat;
    public int Activation;
    public String LastLoginTime;
    public String ExpireDate;
    public boolean Enabled;
    public boolean IsDefault;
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
    public boolean OrgEnabled;
    public String ResearchArea;
    public String BindId;
    public String BindType;
}
