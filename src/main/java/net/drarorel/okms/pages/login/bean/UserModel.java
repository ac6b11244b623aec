/*
 * Holds one user's profile as a plain mutable bean: private fields, each with a getter and setter
 * that read or write it directly, with no validation, copying or derived values.
 */
package net.drarorel.okms.pages.login.bean;

/**
 * Nothing here checks or converts values; primitives start at 0 or false and reference fields at
 * null until a setter runs, so a fresh instance reads as a non-enabled, non-admin account with no
 * name.
 */
public class UserModel {

    /**
     * Numeric key kept apart from the string UserId; both are stored as given and neither is
     * derived from the other.
     */
    private int Id;
    private String UserId;
    /**
     * Fields typed Object, such as this one, accept a value of any class; readers must check or
     * cast it before use, and null means it was never set.
     */
    private Object EcpId;
    private String UserName;
    private String NickName;
    private String RealName;
    private Object Password;
    private Object Tel;
    private String Mobile;
    private String QQ;

    /**
     * The getter is the is prefix plus the field name, so under the java.beans naming rule this
     * pair maps to a boolean property called isOrgAccount rather than orgAccount.
     */
    public boolean isIsOrgAccount() {
        return IsOrgAccount;
    }

    public void setIsOrgAccount(boolean isOrgAccount) {
        IsOrgAccount = isOrgAccount;
    }

    /**
     * Declared among the accessors; field placement has no effect, and the accessors above reach
     * it like any other field.
     */
    private boolean IsOrgAccount;
    private String WeChat;
    private String Email;
    private String IdType;
    private Object IdNo;
    private boolean Enabled;
    private boolean IsAdmin;
    /**
     * Activation, Authority and Gender are plain ints with no range check; any int is stored, and
     * 0 is also what an unset field reads as, so 0 cannot tell unset from a real zero.
     */
    private int Activation;
    private Object FromId;
    private String FromCode;
    private Object Logo;
    private Object Extended;
    /**
     * Time and date values are kept as raw strings, unparsed, so their format is whatever the
     * caller supplies and any comparison on them is textual.
     */
    private String CreateTime;
    private String ExpireDate;
    private String LastLoginTime;
    private Object ResearchArea;
    private int Authority;
    private Object Encode;
    private int Gender;
    private String Birthday;
    private Object Description;
    private Object CreateUserId;
    private String ModifyDate;
    private Object ModifyUserId;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public Object getEcpId() {
        return EcpId;
    }

    public void setEcpId(Object ecpId) {
        EcpId = ecpId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    /**
     * Returns the same Object that was stored; no masking or encoding happens here.
     */
    public Object getPassword() {
        return Password;
    }

    public void setPassword(Object Password) {
        this.Password = Password;
    }

    public Object getTel() {
        return Tel;
    }

    public void setTel(Object Tel) {
        this.Tel = Tel;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getQQ() {
        return QQ;
    }

    /**
     * Unlike the other setters this one returns a value: the assignment expression evaluates to
     * the argument, so it hands back exactly what was stored, null included.
     */
    public String setQQ(String QQ) {
        return this.QQ = QQ;
    }

    public String getWeChat() {
        return WeChat;
    }

    public void setWeChat(String WeChat) {
        this.WeChat = WeChat;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getIdType() {
        return IdType;
    }

    public void setIdType(String IdType) {
        this.IdType = IdType;
    }

    public Object getIdNo() {
        return IdNo;
    }

    public void setIdNo(Object IdNo) {
        this.IdNo = IdNo;
    }

    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean Enabled) {
        this.Enabled = Enabled;
    }

    /**
     * Same is-prefix pattern as isIsOrgAccount, so the bean property name is isAdmin.
     */
    public boolean isIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(boolean IsAdmin) {
        this.IsAdmin = IsAdmin;
    }

    public int getActivation() {
        return Activation;
    }

    public void setActivation(int Activation) {
        this.Activation = Activation;
    }

    public Object getFromId() {
        return FromId;
    }

    public void setFromId(Object FromId) {
        this.FromId = FromId;
    }

    public String getFromCode() {
        return FromCode;
    }

    public void setFromCode(String FromCode) {
        this.FromCode = FromCode;
    }

    public Object getLogo() {
        return Logo;
    }

    public void setLogo(Object Logo) {
        this.Logo = Logo;
    }

    public Object getExtended() {
        return Extended;
    }

    public void setExtended(Object Extended) {
        this.Extended = Extended;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String ExpireDate) {
        this.ExpireDate = ExpireDate;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String LastLoginTime) {
        this.LastLoginTime = LastLoginTime;
    }

    public Object getResearchArea() {
        return ResearchArea;
    }

    public void setResearchArea(Object ResearchArea) {
        this.ResearchArea = ResearchArea;
    }

    public int getAuthority() {
        return Authority;
    }

    public void setAuthority(int Authority) {
        this.Authority = Authority;
    }

    public Object getEncode() {
        return Encode;
    }

    public void setEncode(Object Encode) {
        this.Encode = Encode;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int Gender) {
        this.Gender = Gender;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public Object getDescription() {
        return Description;
    }

    public void setDescription(Object Description) {
        this.Description = Description;
    }

    public Object getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(Object CreateUserId) {
        this.CreateUserId = CreateUserId;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String ModifyDate) {
        this.ModifyDate = ModifyDate;
    }

    public Object getModifyUserId() {
        return ModifyUserId;
    }

    public void setModifyUserId(Object ModifyUserId) {
        this.ModifyUserId = ModifyUserId;
    }
}
