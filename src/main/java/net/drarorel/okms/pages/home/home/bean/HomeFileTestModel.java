/*
 * Holds a success flag, error and message strings, two integer counters and a list of ContentBean
 * entries. Each entry describes one file record by id, name, URL, size, sender and receiver ids
 * and names, group name and creation time. Every accessor reads or writes its field directly, with
 * no check or conversion, so a value comes back exactly as it was set. Until set, references are
 * null, the ints are 0 and the flag is false.
 */
package net.drarorel.okms.pages.home.home.bean;

import java.util.List;

/**
 * 测试文件传输bean
 */
public class HomeFileTestModel {

    private boolean Success;
    private String Error;
    private String Message;
    /**
     * Count and Total are separate ints; nothing here keeps Count at or below Total or ties either
     * one to the size of Content.
     */
    private int Count;
    private int Total;
    /**
     * setContent stores the caller's list itself, not a copy, so later changes to that list show
     * through getContent; it is null until set, so loops over it need a null check.
     */
    private List<ContentBean> Content;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getError() {
        return Error;
    }

    public void setError(String Error) {
        this.Error = Error;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public List<ContentBean> getContent() {
        return Content;
    }

    public void setContent(List<ContentBean> Content) {
        this.Content = Content;
    }

    /**
     * Static nested, so a ContentBean is created on its own and holds no reference to an outer
     * HomeFileTestModel.
     */
    public static class ContentBean {

        private String id;
        private String filename;
        private String fileurl;
        /**
         * An int, so sizes above Integer.MAX_VALUE cannot be held; setFilesize stores any value
         * given, negatives included.
         */
        private int filesize;
        private String fromuid;
        private String touid;
        private String fromrealname;
        private String groupname;
        private String torealname;
        private String createtime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }

        public int getFilesize() {
            return filesize;
        }

        public void setFilesize(int filesize) {
            this.filesize = filesize;
        }

        public String getFromuid() {
            return fromuid;
        }

        public void setFromuid(String fromuid) {
            this.fromuid = fromuid;
        }

        public String getTouid() {
            return touid;
        }

        public void setTouid(String touid) {
            this.touid = touid;
        }

        public String getFromrealname() {
            return fromrealname;
        }

        public void setFromrealname(String fromrealname) {
            this.fromrealname = fromrealname;
        }

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public String getTorealname() {
            return torealname;
        }

        public void setTorealname(String torealname) {
            this.torealname = torealname;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
