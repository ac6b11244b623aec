package net.drarorel.okms.pages.home.home.bean;

/**
 * 来往文件列表的一条记录（收文 GetReceiveFiles / 发文 GetSendFiles）
 */
public class HomeFileModel {

    private String id;
    private String filename;
    private String fileurl;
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

    public String getFilename() {
        return filename;
    }

    public String getFileurl() {
        return fileurl;
    }

    public int getFilesize() {
        return filesize;
    }

    public String getFromuid() {
        return fromuid;
    }

    public String getTouid() {
        return touid;
    }

    public String getFromrealname() {
        return fromrealname;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getTorealname() {
        return torealname;
    }

    public String getCreatetime() {
        return createtime;
    }
}
