/*
 * Plain holder for a group notice's title, content, ID, creation time and read URL.
 */
package net.drarorel.okms.pages.models.qz;

public class GroupNoticeModel {
    public String Content;
    public String Title;
    public String ID;
    public String CreateTime;
    public String ReadUrl;
}
