/*
 * Holds a response envelope: an int Code, a nested DataBean wrapping one string, an IsMult flag,
 * and Error, Other and Ext slots typed Object that can hold any value or null. The envelope
 * implements Serializable.
 */
package net.drarorel.okms.pages.yt.entity;

import java.io.Serializable;

public class BuildDiscussEntity implements Serializable{

    /**
     * Code : 200
     * Data : {"Data":"b8a741f1a9aa4abf86df5660ab0fcde7"}
     * Error : null
     * Other : null
     * IsMult : false
     * Ext : null
     */

    private int Code;
    /**
     * The payload sits one level deeper than it looks: the string is read with
     * getData().getData(), as in the sample above.
     */
    private DataBean Data;
    /**
     * Typed Object because the sample shows only null, so callers must check for null and the
     * runtime type before use.
     */
    private Object Error;
    private Object Other;
    private boolean IsMult;
    private Object Ext;

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public Object getError() {
        return Error;
    }

    public void setError(Object Error) {
        this.Error = Error;
    }

    public Object getOther() {
        return Other;
    }

    public void setOther(Object Other) {
        this.Other = Other;
    }

    public boolean isIsMult() {
        return IsMult;
    }

    public void setIsMult(boolean IsMult) {
        this.IsMult = IsMult;
    }

    public Object getExt() {
        return Ext;
    }

    public void setExt(Object Ext) {
        this.Ext = Ext;
    }

    /**
     * Wraps the single string payload, so the inner Data key maps onto its own field.
     */
    public static class DataBean {
        /**
         * Data : b8a741f1a9aa4abf86df5660ab0fcde7
         */

        private String Data;

        public String getData() {
            return Data;
        }

        public void setData(String Data) {
            this.Data = Data;
        }
    }
}
