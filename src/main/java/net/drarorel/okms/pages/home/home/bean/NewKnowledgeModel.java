/*
 * Holds a name, date, title, uploader and two int values in public fields with no methods or
 * checks.
 */
package net.drarorel.okms.pages.home.home.bean;

public class NewKnowledgeModel {

    public String name; // 名字

    public String Date; //时间

    public String Title;

    public int type; //前面图片


    public String UploadUserName;

    public int NewCount; //当前数量
}
