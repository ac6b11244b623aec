/*
 * Immutable holder for one unread receipt message. The constructor sets all five strings once, and
 * afterwards they are only read, since there are no setters.
 */
package net.drarorel.okms.pages.txl.chat.bean;

/**
 * A receipt message the current user has not read yet, as the remind dialog shows it.
 */
public class BackMsgNoticeDialogBean {

    private String msgId;
    private String fromId;
    private String realName;
    private String msg;
    private String msgTime;

    /**
     * The argument order matches the field order. Swapping two strings still compiles, but it
     * mislabels the dialog.
     */
    public BackMsgNoticeDialogBean(String msgId, String fromId, String realName, String msg, String msgTime) {
        this.msgId = msgId;
        this.fromId = fromId;
        this.realName = realName;
        this.msg = msg;
        this.msgTime = msgTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFromId() {
        return fromId;
    }

    public String getRealName() {
        return realName;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgTime() {
        return msgTime;
    }
}
