package net.drarorel.okms.pages.txl.chat.bean;

/**
 * A text message between two users: sender, receiver, content and creation time.
 */
public class IMMessage {

    private String senderUId;
    private String senderName;
    private String receiverUid;
    private String msgContent;
    private String cTime;

    public String getSenderUId() {
        return senderUId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getReceiverUid() {
        return receiverUid;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getcTime() {
        return cTime;
    }
}
