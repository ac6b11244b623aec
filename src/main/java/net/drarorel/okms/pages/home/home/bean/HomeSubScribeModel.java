/*
 * Holds a date string, an int count, a title string and an uploader value typed Object, each read
 * and written directly with no checks.
 */
package net.drarorel.okms.pages.home.home.bean;

public class HomeSubScribeModel {

    private String Date;
    private int NewCount;
    private String Title;
    /**
     * Typed Object while Title is a String, so reading it as a name needs a type check.
     */
    private Object UploadUserName;

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public int getNewCount() {
        return NewCount;
    }

    public void setNewCount(int NewCount) {
        this.NewCount = NewCount;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public Object getUploadUserName() {
        return UploadUserName;
    }

    public void setUploadUserName(Object UploadUserName) {
        this.UploadUserName = UploadUserName;
    }
}
