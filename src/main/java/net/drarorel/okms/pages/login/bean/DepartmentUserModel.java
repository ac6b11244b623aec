/*
 * Holds one department-user record: the organization and department a user belongs to, with flags
 * and a copy of the user's profile and account fields. LoginActivity casts the content of a
 * successful department response to this type. It reads only the organization and department ids
 * and names, and those four are the only getters that turn null into an empty string. All other
 * getters return the stored field as it is, so String and Object values may be null, while unset
 * int and boolean fields read as 0 and false.
 */
package net.drarorel.okms.pages.login.bean;

public class DepartmentUserModel {

    private String OrgId;
    private String OrgName;
    private String OrgCode;
    private String DeptId;
    private String DeptName;
    private String DeptCode;
    private boolean OrgEnabled;
    private boolean IsDefault;
    private String Role;
    private String Post;
    /**
     * BindType, BindId and EcpId are typed Object, so they accept any value, and callers must cast
     * whatever they read.
     */
    private Object BindType;
    private Object BindId;
    /**
     * Id is a primitive int and reads 0 when it was never set, unlike UserId, which is a String
     * and may be null.
     */
    private int Id;
    private String UserId;
    private Object EcpId;
    private String UserName;
    private String NickName;
    private String RealName;
    private String Password;
    private String Tel;
    private String Mobile;
    private String QQ;
    private String WeChat;
    private String Email;
    private String IdType;
    private String IdNo;
    private boolean Enabled;
    private boolean IsAdmin;
    private int Activation;
    private String FromId;
    private String FromCode;
    private String Logo;
    private String Extended;
    private String CreateTime;
    private String ExpireDate;
    private String LastLoginTime;
    private String ResearchArea;
    private int Authority;
    private String Encode;
    private int Gender;
    private String Birthday;
    private String Description;
    private String CreateUserId;
    private String ModifyDate;
    private String ModifyUserId;

    /**
     * Returns an empty string for null, so LoginActivity can copy the organization id into
     * app.user and into preferences without a null check; getOrgName, getDeptId and getDeptName
     * follow the same rule.
     */
    public String getOrgId() {
        return OrgId == null ? "" : OrgId;
    }

    public void setOrgId(String orgId) {
        OrgId = orgId;
    }

    public String getOrgName() {
        return OrgName == null ? "" : OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    /**
     * Unlike getOrgId, this returns null when the code was never set, and so does getDeptCode.
     */
    public String getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(String orgCode) {
        OrgCode = orgCode;
    }

    public String getDeptId() {
        return DeptId == null ? "" : DeptId;
    }

    public void setDeptId(String deptId) {
        DeptId = deptId;
    }

    public String getDeptName() {
        return DeptName == null ? "" : DeptName;
    }

    public void setDeptName(String deptName) {
        DeptName = deptName;
    }

    public String getDeptCode() {
        return DeptCode;
    }

    public void setDeptCode(String deptCode) {
        DeptCode = deptCode;
    }

    public boolean isOrgEnabled() {
        return OrgEnabled;
    }

    public void setOrgEnabled(boolean orgEnabled) {
        OrgEnabled = orgEnabled;
    }

    public boolean isIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        IsDefault = isDefault;
    }

    public String getRole() {
        return Role;
    }

    public void setRole(String role) {
        Role = role;
    }

    public String getPost() {
        return Post;
    }

    public void setPost(String post) {
        Post = post;
    }

    /**
     * Returns the raw Object; its runtime type depends only on what was stored through
     * setBindType.
     */
    public Object getBindType() {
        return BindType;
    }

    public void setBindType(Object bindType) {
        BindType = bindType;
    }

    public Object getBindId() {
        return BindId;
    }

    public void setBindId(Object bindId) {
        BindId = bindId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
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

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    /**
     * The password is kept and returned exactly as it was set; this class does not change it in
     * any way.
     */
    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    /**
     * setQQ uses this.QQ because the parameter has the same name as the field.
     */
    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getWeChat() {
        return WeChat;
    }

    public void setWeChat(String weChat) {
        WeChat = weChat;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getIdType() {
        return IdType;
    }

    public void setIdType(String idType) {
        IdType = idType;
    }

    public String getIdNo() {
        return IdNo;
    }

    public void setIdNo(String idNo) {
        IdNo = idNo;
    }

    /**
     * Enabled and OrgEnabled are separate fields, so setting one does not change the other.
     */
    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean enabled) {
        Enabled = enabled;
    }

    public boolean isIsAdmin() {
        return IsAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        IsAdmin = isAdmin;
    }

    /**
     * Activation, Authority and Gender are ints with no range check, so any value passed to their
     * setters is kept unchanged.
     */
    public int getActivation() {
        return Activation;
    }

    public void setActivation(int activation) {
        Activation = activation;
    }

    public String getFromId() {
        return FromId;
    }

    public void setFromId(String fromId) {
        FromId = fromId;
    }

    public String getFromCode() {
        return FromCode;
    }

    public void setFromCode(String fromCode) {
        FromCode = fromCode;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getExtended() {
        return Extended;
    }

    public void setExtended(String extended) {
        Extended = extended;
    }

    /**
     * Times and dates in this class are plain strings; none of them is parsed or formatted here.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String expireDate) {
        ExpireDate = expireDate;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getResearchArea() {
        return ResearchArea;
    }

    public void setResearchArea(String researchArea) {
        ResearchArea = researchArea;
    }

    public int getAuthority() {
        return Authority;
    }

    public void setAuthority(int authority) {
        Authority = authority;
    }

    public String getEncode() {
        return Encode;
    }

    public void setEncode(String encode) {
        Encode = encode;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    /**
     * Birthday is a string as well and is returned exactly as it was set.
     */
    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(String createUserId) {
        CreateUserId = createUserId;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        ModifyDate = modifyDate;
    }

    /**
     * Like most getters here, this returns null when the field is unset.
     */
    public String getModifyUserId() {
        return ModifyUserId;
    }

    public void setModifyUserId(String modifyUserId) {
        ModifyUserId = modifyUserId;
    }
}
