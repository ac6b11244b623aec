/*
 * Plain record of one listed discussion item; every field is a public String and reads null until
 * assigned.
 */
package net.drarorel.okms.pages.models.subscribe;

//研讨列表实体类
public class SubjectModel {

    public String Title;
    public String Source;
    public String Date;
    public String ImageUrl;
    public String DbPrexfix;
    public String Id;
    public String ResourceUrl;
    public String UploadUserName;
    public String UploadUserImg;

}
