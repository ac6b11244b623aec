/*
 * Holds a task record with ids for the task, thread, scheme, business data and navigation, plus
 * status and node names and checker and creator ids and names. It also has department data,
 * several page URLs, two integer type codes and two time strings. Most getters return the field as
 * stored, possibly null; getTaskName and getCreateTime instead turn null into an empty string.
 * Setters assign without checks.
 */
package net.drarorel.okms.pages.home.home.bean;

public class HomeOaTaskBean {

    private String TaskID;
    private String TaskName;
    private String ThreadID;
    /**
     * TaskStatus is a String, not a number or enum, so comparisons must match its exact text.
     */
    private String TaskStatus;
    private String NodeName;
    private String CheckUserID;
    private String CheckUserName;
    private String CreateManID;
    private String CreateManName;
    /**
     * Kept as a String; no parsing or date format is applied here.
     */
    private String CreateTime;
    private String DepName;
    private String DepNum;
    private String BusinessDataID;
    private String SchemeID;
    private String SchemeName;
    private String SchemeShortName;
    /**
     * PageUrl, AppPageUrl, WapPageUrl and DetailUrl are independent; no getter falls back to
     * another when its own value is null.
     */
    private String PageUrl;
    private String AppPageUrl;
    private String NavigationID;
    private String StartCheckTime;
    private String SchemeTypeNum;
    private String SchemeTypeName;
    /**
     * CheckType and MessType are ints defaulting to 0, and any int is accepted, so an unset value
     * reads the same as 0.
     */
    private int CheckType;
    private int MessType;
    private String WapPageUrl;
    private String DetailUrl;

    public String getTaskID() {
        return TaskID;
    }

    public void setTaskID(String TaskID) {
        this.TaskID = TaskID;
    }

    public String getTaskName() {
        // If the name was never set or was set to null this returns "", so callers can measure or
        // concatenate it without a null check; a set value such as "Review" comes back unchanged.
        // An empty string set on purpose looks the same as a missing name.
        return TaskName == null ? "" : TaskName;
    }

    public void setTaskName(String TaskName) {
        this.TaskName = TaskName;
    }

    public String getThreadID() {
        return ThreadID;
    }

    public void setThreadID(String ThreadID) {
        this.ThreadID = ThreadID;
    }

    public String getTaskStatus() {
        return TaskStatus;
    }

    public void setTaskStatus(String TaskStatus) {
        this.TaskStatus = TaskStatus;
    }

    public String getNodeName() {
        return NodeName;
    }

    public void setNodeName(String NodeName) {
        this.NodeName = NodeName;
    }

    public String getCheckUserID() {
        return CheckUserID;
    }

    public void setCheckUserID(String CheckUserID) {
        this.CheckUserID = CheckUserID;
    }

    public String getCheckUserName() {
        return CheckUserName;
    }

    public void setCheckUserName(String CheckUserName) {
        this.CheckUserName = CheckUserName;
    }

    public String getCreateManID() {
        return CreateManID;
    }

    public void setCreateManID(String CreateManID) {
        this.CreateManID = CreateManID;
    }

    public String getCreateManName() {
        return CreateManName;
    }

    public void setCreateManName(String CreateManName) {
        this.CreateManName = CreateManName;
    }

    public String getCreateTime() {
        // Same null-to-empty rule as getTaskName: an unset time reads as "", not null, while
        // getStartCheckTime still returns null when unset.
        return CreateTime == null ? "" : CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String DepName) {
        this.DepName = DepName;
    }

    public String getDepNum() {
        return DepNum;
    }

    public void setDepNum(String DepNum) {
        this.DepNum = DepNum;
    }

    public String getBusinessDataID() {
        return BusinessDataID;
    }

    public void setBusinessDataID(String BusinessDataID) {
        this.BusinessDataID = BusinessDataID;
    }

    public String getSchemeID() {
        return SchemeID;
    }

    public void setSchemeID(String SchemeID) {
        this.SchemeID = SchemeID;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public void setSchemeName(String SchemeName) {
        this.SchemeName = SchemeName;
    }

    public String getSchemeShortName() {
        return SchemeShortName;
    }

    public void setSchemeShortName(String SchemeShortName) {
        this.SchemeShortName = SchemeShortName;
    }

    public String getPageUrl() {
        return PageUrl;
    }

    public void setPageUrl(String PageUrl) {
        this.PageUrl = PageUrl;
    }

    public String getAppPageUrl() {
        return AppPageUrl;
    }

    public void setAppPageUrl(String AppPageUrl) {
        this.AppPageUrl = AppPageUrl;
    }

    public String getNavigationID() {
        return NavigationID;
    }

    public void setNavigationID(String NavigationID) {
        this.NavigationID = NavigationID;
    }

    public String getStartCheckTime() {
        return StartCheckTime;
    }

    public void setStartCheckTime(String StartCheckTime) {
        this.StartCheckTime = StartCheckTime;
    }

    public String getSchemeTypeNum() {
        return SchemeTypeNum;
    }

    public void setSchemeTypeNum(String SchemeTypeNum) {
        this.SchemeTypeNum = SchemeTypeNum;
    }

    public String getSchemeTypeName() {
        return SchemeTypeName;
    }

    public void setSchemeTypeName(String SchemeTypeName) {
        this.SchemeTypeName = SchemeTypeName;
    }

    public int getCheckType() {
        return CheckType;
    }

    public void setCheckType(int CheckType) {
        this.CheckType = CheckType;
    }

    public int getMessType() {
        return MessType;
    }

    public void setMessType(int MessType) {
        this.MessType = MessType;
    }

    public String getWapPageUrl() {
        return WapPageUrl;
    }

    public void setWapPageUrl(String WapPageUrl) {
        this.WapPageUrl = WapPageUrl;
    }

    public String getDetailUrl() {
        return DetailUrl;
    }

    /**
     * Assigns without this. because the parameter name differs from the field DetailUrl by case; a
     * null argument is stored and getDetailUrl then returns null.
     */
    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }
}
