package net.drarorel.okms.pages.yt.entity;

import java.util.List;

/**
 * A page of suggestions split into the three row kinds of the multi-type list: header (title),
 * body (content) and the reply bar; row i of the page is index i of each list.
 */
public class DiscussMutileLayoutModel {

    private List<TitleBean> titleBean;
    private List<ContentBean> contentBean;
    private List<ReplyBean> replyBean;

    public List<TitleBean> getTitleBean() {
        return titleBean;
    }

    public void setTitleBean(List<TitleBean> titleBean) {
        this.titleBean = titleBean;
    }

    public List<ContentBean> getContentBean() {
        return contentBean;
    }

    public void setContentBean(List<ContentBean> contentBean) {
        this.contentBean = contentBean;
    }

    public List<ReplyBean> getReplyBean() {
        return replyBean;
    }

    public void setReplyBean(List<ReplyBean> replyBean) {
        this.replyBean = replyBean;
    }

    /**
     * Header row: author avatar URL, name and post time.
     */
    public static class TitleBean {
        private String userPhoto;
        private String userName;
        private String createTime;

        public String getUserPhoto() {
            return userPhoto;
        }

        public void setUserPhoto(String userPhoto) {
            this.userPhoto = userPhoto;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }

    /**
     * Body row: contentType is the source type as text ("0" text/HTML, "4" voice); for voice
     * textContent is the file code and duration the length in seconds.
     */
    public static class ContentBean {
        private String contentType;
        private String textContent;
        private String duration;

        public String getContentType() {
            return contentType;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }

    /**
     * Reply bar row: the ids needed to reply to or delete the suggestion, and its reply count.
     */
    public static class ReplyBean {
        private int replyNum;
        private String id;
        private String authorId;
        private Object parAuthId;
        private String threadId;
        private String realName;
        private String parentId;

        public int getReplyNum() {
            return replyNum;
        }

        public void setReplyNum(int replyNum) {
            this.replyNum = replyNum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public void setParAuthId(Object parAuthId) {
            this.parAuthId = parAuthId;
        }

        public String getThreadId() {
            return threadId;
        }

        public void setThreadId(String threadId) {
            this.threadId = threadId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }
    }
}
