/*
 * Holds the signed-in user's session state as mutable fields, which LoginActivity uses as
 * app.user. It covers the token, the ids, names and contact details of the profile, the
 * organization and department, and the cached avatar file. Public fields are read and written
 * directly, while the private ones go through accessors whose getters return an empty string
 * instead of null. Some public String fields start as empty strings and others start as null, so
 * code that reads the public fields must allow for null.
 */
package net.drarorel.okms.pages.login.bean;

import java.io.File;

public class UserManager {

    public String Id = "";       //数据库id
    public String pkey;     //页面 用于web页面验证
    public String tel = "";      //电话
    public String loginIP;
    public String serverIP; //服务接口地址
    public String oaIP;     //oa接口
    public String idType;   //证件信息
    public String idNo = "";     //证件信息
    /**
     * 手机通信录
     */
    public String mobile;       //手机号码
    public String email;        //邮箱
    public String QQ;           //QQ
    public String weChat;   //微信

    /**
     * Null until the background download in LoginActivity finishes; it is then set to the cached
     * avatar file.
     */
    public File headerImage;

    public String Role;   //权限
    public String ResearchArea = "";
    public int Gender;
    public String Birthday = "";

    /**
     * Set from the content of the login response; until then getToken returns an empty string.
     */
    private String token;
    private String orgId;
    private String deptId;
    private String orgName;
    private String deptName;

    public boolean isOnline;
    /////////////////////////////////////////////////////////////////////////////////
    public int Activation;
    public String FromId = "";
    public String FromCode = "";
    public String Logo = "";
    public String Extended = "";
    public String CreateTime = "";
    public String ExpireDate = "";       //过期时间
    public String LastLoginTime = "";    //最后一次登录的时间
    /**
     * Authority and IsAdmin are Strings here, while DepartmentUserModel keeps them as an int and a
     * boolean.
     */
    public String Authority = "";
    public String Encode = "";           //用户ID  （注册时外部传入的编码）

    public String Description = "";
    public String CreateUserId = "";
    public String ModifyDate = "";
    public String ModifyUserId = "";
    public boolean Enabled;



    //部门
    public String BindType;
    public String BindId;
    public boolean IsDefault;
    public String Post;

    public String OrgCode;
    public String DeptCode;
    public boolean OrgEnabled;

    public String IsAdmin = "";
    public String EcpId;
    public String Password = "";
    public String NickName = "";

    public String appkey;
    public String appId;

    //聊天提示方式
    public String shakeNotice = "1";//震动提示
    public String voiceNotice = "1";//声音提示

    private String webViewPara;
    public String getToken() {
        return token == null ? "" : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * userId is declared near the end of the class. getUserId returns an empty string until
     * setUserId is called, which LoginActivity does before it starts the avatar download.
     */
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName == null ? "" : realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getOrgId() {
        return orgId == null ? "" : orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDeptId() {
        return deptId == null ? "" : deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getOrgName() {
        return orgName == null ? "" : orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDeptName() {
        return deptName == null ? "" : deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
    private String userId;
    private String userName;
    private String realName;
    /**
     * Follows the same null-to-empty rule as the other accessors.
     */
    public String getWebViewPara() {
        return webViewPara==null?"":webViewPara;
    }

    public void setWebViewPara(String webViewPara) {
        this.webViewPara = webViewPara;
    }
}
