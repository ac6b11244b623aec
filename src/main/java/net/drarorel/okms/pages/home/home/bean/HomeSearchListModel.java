/*
 * Holds search results grouped by category. The outer class has no members of its own. A DataBean
 * pairs one category title with its list of ContentBean entries. Each ContentBean is a flat record
 * of strings and ints with plain getters and setters, and nothing here converts or checks their
 * values.
 */
package net.drarorel.okms.pages.home.home.bean;

import java.util.List;

/**
 * 首页搜索结果：按分类（联系人、群组、多人聊天、研讨、课程、会议）分组的列表
 */
public class HomeSearchListModel {

    /**
     * Static, so it can be created without an outer HomeSearchListModel instance.
     */
    public static class DataBean {
        /**
         * 分类标题，如 "联系人"
         */
        private String DateTitle;
        /**
         * Null until set; callers iterating it must check for null first.
         */
        private List<ContentBean> contentBean;

        public String getDateTitle() {
            return DateTitle;
        }

        public void setDateTitle(String DateTitle) {
            this.DateTitle = DateTitle;
        }

        /**
         * The accessors spell "contentBean" with a lower-case c (getcontentBean / setcontentBean),
         * unlike getDateTitle.
         */
        public List<ContentBean> getcontentBean() {
            return contentBean;
        }

        public void setcontentBean(List<ContentBean> contentBean) {
            this.contentBean = contentBean;
        }

        /**
         * 一条搜索结果，Type 说明它的分类（linkMan, group, multilLinkMan, discuss, course, video, null）
         */
        public static class ContentBean {
            /**
             * Every String field is null until its setter is called.
             */
            private String ID;
            private String FullName;
            private String Type;
            private String Photo;
            private String Author;
            private String UpdateTime;
            private String SourceId;
            private String CreateUserId;
            private String Status;
            /**
             * The int fields default to 0, so an unset value cannot be told apart from a real 0.
             */
            private int StartStatus;
            private int JoinType;
            private int ExistStream;
            private int IsPublic;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getFullName() {
                return FullName;
            }

            public void setFullName(String FullName) {
                this.FullName = FullName;
            }

            /**
             * May return null, as the listed categories include null, so compare as
             * "linkMan".equals(getType()) to avoid a NullPointerException.
             */
            public String getType() {
                return Type;
            }

            public void setType(String Type) {
                this.Type = Type;
            }

            public String getPhoto() {
                return Photo;
            }

            public void setPhoto(String Photo) {
                this.Photo = Photo;
            }

            public String getAuthor() {
                return Author;
            }

            public void setAuthor(String Author) {
                this.Author = Author;
            }

            /**
             * Kept as the raw text; no date parsing happens here.
             */
            public String getUpdateTime() {
                return UpdateTime;
            }

            public void setUpdateTime(String UpdateTime) {
                this.UpdateTime = UpdateTime;
            }

            public String getSourceId() {
                return SourceId;
            }

            public void setSourceId(String SourceId) {
                this.SourceId = SourceId;
            }

            public String getCreateUserId() {
                return CreateUserId;
            }

            public void setCreateUserId(String CreateUserId) {
                this.CreateUserId = CreateUserId;
            }

            public String getStatus() {
                return Status;
            }

            public void setStatus(String Status) {
                this.Status = Status;
            }

            public int getStartStatus() {
                return StartStatus;
            }

            public void setStartStatus(int StartStatus) {
                this.StartStatus = StartStatus;
            }

            public int getJoinType() {
                return JoinType;
            }

            public void setJoinType(int JoinType) {
                this.JoinType = JoinType;
            }

            public int getExistStream() {
                return ExistStream;
            }

            public void setExistStream(int ExistStream) {
                this.ExistStream = ExistStream;
            }

            public int getIsPublic() {
                return IsPublic;
            }

            public void setIsPublic(int IsPublic) {
                this.IsPublic = IsPublic;
            }
        }
    }
}
