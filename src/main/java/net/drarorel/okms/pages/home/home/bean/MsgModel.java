/*
 * Holds a photo, group and user ids and names, message text, time and type, an unread count and a
 * list of ImMsgModel. All of these sit in public fields with no accessors or checks, so any code
 * may change them directly.
 */
package net.drarorel.okms.pages.home.home.bean;

import java.util.ArrayList;

import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;

public class MsgModel {

    public String photo; // 头像

    public String groupid;

    public String groupname; // 名字

    public String username;

    public String userid;

    public String realname;

    public String msg; // 信息

    public int unreadmsgcount; // 消息数量

    public String msgtime; // 时间

    public String msgtruename; //信息人名称

    public int msgtype;	//消息类型

    /**
     * Null until assigned; unreadmsgcount is a separate field, not derived from this list's size.
     */
    public ArrayList<ImMsgModel> msglist; //消息列表
}
