/*
 * Value holder for one FILE_OPEN_INFO row; MyFileDaoManage.queryAll builds it from a cursor, and
 * insert reads it field by field. Every field is fixed at construction except the checked flag,
 * which has the only setter.
 */
package com.study.fileselectlibrary.db;

/**
 * 已下载文件记录（表 FILE_OPEN_INFO）
 */
public class FileOpenInfo {
    /**
     * Stored in the ID column, not the table's autoincrement _id key.
     */
    private long id;
    private String name;
    /**
     * Stored as 0 or 1 in IS_FILE, as are the read and checked flags.
     */
    private boolean isFile;
    private String path;
    private String fileUrl;
    private long lastModifyTime;
    private boolean isRead;
    private long fileSize;
    /**
     * The only field that can change after construction.
     */
    private boolean isChecked;
    private String dataSize;
    private String dataDate;

    public FileOpenInfo(long id, String name, boolean isFile, String path, String fileUrl, long lastModifyTime,
                        boolean isRead, long fileSize, boolean isChecked, String dataSize, String dataDate) {
        this.id = id;
        this.name = name;
        this.isFile = isFile;
        this.path = path;
        this.fileUrl = fileUrl;
        this.lastModifyTime = lastModifyTime;
        this.isRead = isRead;
        this.fileSize = fileSize;
        this.isChecked = isChecked;
        this.dataSize = dataSize;
        this.dataDate = dataDate;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIsFile() {
        return isFile;
    }

    public String getPath() {
        return path;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getDataSize() {
        return dataSize;
    }

    public String getDataDate() {
        return dataDate;
    }
}
