/*
 * Plain holder of one attached file's name and extension, kept as two separate strings; both start
 * null and change only through their setters.
 */
package net.drarorel.okms.pages.qz.schedule;

/**
 * A file attached to a work log entry.
 */
public class WorkLogFile {
    private String fileName;
    private String fileExtension;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }
}
