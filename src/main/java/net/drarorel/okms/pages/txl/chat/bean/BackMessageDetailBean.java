/*
 * Reply shape for a group receipt message: the message itself, plus who has read it and who has
 * not, each in its own nested bean. Only expanded has a setter; every other field is only read
 * here.
 */
package net.drarorel.okms.pages.txl.chat.bean;

import java.util.List;

/**
 * One receipt message of a group with the people who read it and those who have not. expanded is
 * only the list row's state and is not part of the server reply.
 */
public class BackMessageDetailBean {

    private MsgBean msg;
    private List<ReadListBean> readList;
    private List<UnReadListBean> unReadList;
    /**
     * transient keeps this flag out of Java serialization and out of Gson's default parsing and
     * output, so the row state never comes from or goes to the server.
     */
    private transient boolean expanded;

    public MsgBean getMsg() {
        return msg;
    }

    public List<ReadListBean> getReadList() {
        return readList;
    }

    public List<UnReadListBean> getUnReadList() {
        return unReadList;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public static class MsgBean {
        private String id0;
        private String fromuid;
        private String fromrealname;
        private String msg;
        private String msgtime;

        public String getId0() {
            return id0;
        }

        public String getFromuid() {
            return fromuid;
        }

        public String getFromrealname() {
            return fromrealname;
        }

        public String getMsg() {
            return msg;
        }

        public String getMsgtime() {
            return msgtime;
        }
    }

    /**
     * Also holds userId, but only the reader's name can be read back here.
     */
    public static class ReadListBean {
        private String userId;
        private String realName;

        public String getRealName() {
            return realName;
        }
    }

    /**
     * Unlike ReadListBean, it also exposes userId, as well as the name.
     */
    public static class UnReadListBean {
        private String userId;
        private String realName;

        public String getUserId() {
            return userId;
        }

        public String getRealName() {
            return realName;
        }
    }
}
