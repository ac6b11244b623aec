/*
 * Holds a file-list reply as plain Serializable data: an outer envelope with Success, Error,
 * Message, Count and Total, and a Content list of ContentBean entries. Each ContentBean describes
 * one file by name, address and size, its sender and receiver ids and real names, a group name and
 * a creation time. Every field is public and also has a getter and setter, so callers may read it
 * either way. Neither class checks or converts any value.
 */
package net.drarorel.okms.pages.home.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @desc     : 发送和收到的数据
 */
public class PostAndGetFileModel implements Serializable {

    /**
     * Nothing ties Success to Error or Message; a caller must read each field itself to learn the
     * outcome.
     */
    public boolean Success;
    public String Error;
    public String Message;
    /**
     * Count and Total are stored as given: nothing here checks them against the size of Content,
     * and both read 0 until set.
     */
    public int Count;
    public int Total;
    /**
     * Stays null until set; serializing this object also serializes each ContentBean in the list,
     * which is why ContentBean implements Serializable as well.
     */
    public List<ContentBean> Content;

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
     * Has no no-argument constructor, so code that builds one directly must supply all ten values
     * in the constructor's order.
     */
    public static class ContentBean implements Serializable{

        public String id;
        public String filename;
        public String fileurl;
        /**
         * Held as an int, so a size above 2147483647 can't be stored.
         */
        public int filesize;
        public String fromuid;
        public String touid;
        public String fromrealname;
        public String groupname;
        public String torealname;
        /**
         * Kept as raw text; no date parsing or format check happens here.
         */
        public String createtime;


        public ContentBean(String id, String filename, String fileurl, int filesize, String fromuid, String touid, String fromrealname, String groupname, String torealname, String createtime) {
            this.id = id;
            this.filename = filename;
            this.fileurl = fileurl;
            this.filesize = filesize;
            this.fromuid = fromuid;
            this.touid = touid;
            this.fromrealname = fromrealname;
            this.groupname = groupname;
            this.torealname = torealname;
            this.createtime = createtime;
        }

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
