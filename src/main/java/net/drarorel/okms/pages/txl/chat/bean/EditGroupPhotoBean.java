/*
 * Holds a result as an int code, a boolean Data flag and three Object fields, each behind a getter
 * and setter with no checks.
 */
package net.drarorel.okms.pages.txl.chat.bean;

public class EditGroupPhotoBean {

    private int Code;
    private boolean Data;
    /**
     * Error, Other and Ext accept any object, so callers must test the type before use.
     */
    private Object Error;
    private Object Other;
    private boolean IsMult;
    private Object Ext;

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    /**
     * Boolean fields take is-prefixed getters, which is why the getter for IsMult is named
     * isIsMult.
     */
    public boolean isData() {
        return Data;
    }

    public void setData(boolean data) {
        Data = data;
    }

    public Object getError() {
        return Error;
    }

    public void setError(Object error) {
        Error = error;
    }

    public Object getOther() {
        return Other;
    }

    public void setOther(Object other) {
        Other = other;
    }

    public boolean isIsMult() {
        return IsMult;
    }

    public void setIsMult(boolean isMult) {
        IsMult = isMult;
    }

    public Object getExt() {
        return Ext;
    }

    public void setExt(Object ext) {
        Ext = ext;
    }
}
