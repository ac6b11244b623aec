/*
 * Mutable holder for one work log entry's text, creation date, creator, progress, id and attached
 * files. Every field is a string except the file list, and creator, progress and id can be set
 * here but not read back.
 */
package net.drarorel.okms.pages.qz.schedule;

import java.util.ArrayList;

/**
 * One work log entry of a schedule; logFiles stays null when the entry has no files.
 */
public class WorkLogModel {
    private String content;
    private String createDate;
    private String creator;
    private String curProgress;
    private String guid;
    /**
     * Stores the caller's own list, not a copy, so later changes to that list show through
     * getLogFiles.
     */
    private ArrayList<WorkLogFile> logFiles;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCurProgress(String curProgress) {
        this.curProgress = curProgress;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public ArrayList<WorkLogFile> getLogFiles() {
        return logFiles;
    }

    public void setLogFiles(ArrayList<WorkLogFile> logFiles) {
        this.logFiles = logFiles;
    }
}
