/*
 * Holds one pushed item as plain fields, each with a getter and setter. Nothing is checked or
 * converted, so values stay exactly as the setter received them, including null and empty strings.
 */
package net.drarorel.okms.pages.txl.chat.ReceivePush.bean;

import java.util.List;

public class OAPushModel {

    /**
     * An int field starts at 0, so this reads 0 both when never set and when set to 0.
     */
    private int StatusCode;
    private String ID;
    private String ThreadDate;
    private String Content;
    private String DetailUrl;
    private String Type;
    private String TaskDate;
    private String SchemeName;
    /**
     * Typed as Object, so any kind of value may be stored here, and callers must check its type
     * before casting.
     */
    private Object SchemeTypeName;
    private List<String> ToUids;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getDetailUrl() {
        return DetailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        DetailUrl = detailUrl;
    }

    public String getID() {
        return ID;
    }

    /**
     * The parameter has the same name as the field, so this. is required; a bare ID = ID would
     * only reassign the parameter.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSchemeName() {
        return SchemeName;
    }

    public void setSchemeName(String schemeName) {
        SchemeName = schemeName;
    }

    public Object getSchemeTypeName() {
        return SchemeTypeName;
    }

    public void setSchemeTypeName(Object schemeTypeName) {
        SchemeTypeName = schemeTypeName;
    }

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getTaskDate() {
        return TaskDate;
    }

    public void setTaskDate(String taskDate) {
        TaskDate = taskDate;
    }

    public String getThreadDate() {
        return ThreadDate;
    }

    public void setThreadDate(String threadDate) {
        ThreadDate = threadDate;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show up in
     * this object.
     */
    public List<String> getToUids() {
        return ToUids;
    }

    public void setToUids(List<String> toUids) {
        ToUids = toUids;
    }
}
