package net.drarorel.okms.pages.models.qz;

/**
 * 群组创建人模型
 */
public class GroupCreatorModel {
    //创建人ID
    public String creator;
    //小组管理员
    public String realName;
}
