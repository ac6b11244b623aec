/*
 * Holds two lists that share one entry type. Each entry carries a user id, a real name and a read
 * time, all as text, with no checks on any value.
 */
package net.drarorel.okms.pages.txl.chat.bean;

import java.util.List;

public class BackMessageReadBean {

    /**
     * Both lists use UnReadListBean, so an entry can move from one list to the other without
     * conversion. Either list stays null until it is set.
     */
    private List<UnReadListBean> readList;
    private List<UnReadListBean> unReadList;

    public List<UnReadListBean> getReadList() {
        return readList;
    }

    public void setReadList(List<UnReadListBean> readList) {
        this.readList = readList;
    }

    public List<UnReadListBean> getUnReadList() {
        return unReadList;
    }

    public void setUnReadList(List<UnReadListBean> unReadList) {
        this.unReadList = unReadList;
    }

    /**
     * Static, so entries can be built without an outer BackMessageReadBean.
     */
    public static class UnReadListBean {

        private String userId;
        private String realName;
        private String readTime;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getReadTime() {
            return readTime;
        }

        public void setReadTime(String readTime) {
            this.readTime = readTime;
        }
    }
}
