/*
 * Plain holder for one group activity entry, with its type code, text, creator and group.
 */
package net.drarorel.okms.pages.models.qz;

public class GroupDynamicModel {
    public String ID;
    public int Type;

    public String Content;
    public String PostTime;
    public String Creator;
    public String GroupId;
    public String GroupName;//群组名称
    public String JumpId;//跳转的ID
}
