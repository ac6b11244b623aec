package net.drarorel.okms.pages.txl.chat.ReceivePush.bean;

/**
 * What a push turns into for the home list and the system notification: the conversation (or task)
 * id, picture or detail URL, time, title, text, notification id and kind (0 chat, 1 group chat,
 * 3 OA task).
 */
public class ReceivePushManagerModel {

    private String ReceiveId;
    private String HeaderUrl;
    private String Time;
    private String Title;
    private String Content;
    private String Guid;
    private String FromUserId;
    private int Type;

    public String getReceiveId() {
        return ReceiveId;
    }

    public void setReceiveId(String receiveId) {
        ReceiveId = receiveId;
    }

    public String getHeaderUrl() {
        return HeaderUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        HeaderUrl = headerUrl;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid) {
        Guid = guid;
    }

    public void setFromUserId(String fromUserId) {
        FromUserId = fromUserId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
