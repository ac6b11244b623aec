/*
 * Holds one entry of a file list, with name, path, size, modification time and flags for file
 * versus directory, read, checked and data. Entries can be sorted and passed between Android
 * components through a Parcel. compareTo puts data entries first, newest first, and orders the
 * rest by name. writeToParcel and the Parcel constructor must handle fields in the same order.
 */
package com.study.fileselectlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FileItem implements Comparable<FileItem>, Parcelable {
    private long id;
    private String name;
    private boolean isFile;
    private String path;
    /**
     * Set only by the full constructor in this class.
     */
    private String fileUrl;//文件真实路径
    private long lastModifyTime;
    private boolean isRead;
    private long fileSize;
    private boolean isChecked;
    private String dataSize;
    private String dataDate;
    private boolean isData;

    /**
     * id and fileUrl are assigned only in this constructor.
     */
    public FileItem(long id, String name, boolean isFile, String path, String fileUrl, long lastModifyTime,
                    boolean isRead, long fileSize, boolean isChecked, String dataSize, String dataDate,boolean isData) {
        this.id = id;
        this.name = name;
        this.isFile = isFile;
        this.path = path;
        this.fileUrl=fileUrl;
        this.lastModifyTime = lastModifyTime;
        this.isRead = isRead;
        this.fileSize = fileSize;
        this.isChecked = isChecked;
        this.dataSize = dataSize;
        this.dataDate = dataDate;
        this.isData=isData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean file) {
        isFile = file;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getDataSize() {
        return dataSize;
    }

    public void setDataSize(String dataSize) {
        this.dataSize = dataSize;
    }

    public String getDataDate() {
        return dataDate;
    }

    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }


    @Override
    public int compareTo(FileItem o) {
        // Items with isData set sort before those without. Between two such items the newer
        // lastModifyTime sorts first, and equal times return 0.
        if (isData != o.isData()) {
            return isData ? -1 : 1;
        }
        if (isData) {
            if (lastModifyTime > o.getLastModifyTime()) {

                return -1;
            } else if (lastModifyTime < o.getLastModifyTime()) {

                return 1;
            }
            return 0;
        }
        // Entries with isData false fall back to String.compareTo on name. That comparison is
        // case-sensitive, so "B" sorts before "a".
        return name.compareTo(o.getName());
    }

    public boolean isData() {
        return isData;
    }

    public void setData(boolean data) {
        isData = data;
    }

    @Override
    public String toString() {
        return "FileItem{" +
                "name='" + name + '\'' +
                ", isFile=" + isFile +
                ", path='" + path + '\'' +
                ", lastModifyTime=" + lastModifyTime +
                ", isRead=" + isRead +
                ", fileSize=" + fileSize +
                '}' + "\n";
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false. The Parcel constructor
        // reads in exactly this order, so a new field must be added at the same place in both. id
        // and fileUrl are not part of the parcel, so a rebuilt entry has 0 and null for them.
        dest.writeString(this.name);
        dest.writeByte(this.isFile ? (byte) 1 : (byte) 0);
        dest.writeString(this.path);
        dest.writeLong(this.lastModifyTime);
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
        dest.writeLong(this.fileSize);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.dataSize);
        dest.writeString(this.dataDate);
        dest.writeByte(this.isData ? (byte) 1 : (byte) 0);
    }


    /**
     * Leaves strings null, numbers 0 and flags false until the setters are called.
     */
    public FileItem() {
    }

    protected FileItem(Parcel in) {
        this.name = in.readString();
        // Any non-zero byte is read as true, matching the 1 or 0 that writeToParcel writes.
        this.isFile = in.readByte() != 0;
        this.path = in.readString();
        this.lastModifyTime = in.readLong();
        this.isRead = in.readByte() != 0;
        this.fileSize = in.readLong();
        this.isChecked = in.readByte() != 0;
        this.dataSize = in.readString();
        this.dataDate = in.readString();
        this.isData = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild FileItem objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<FileItem> CREATOR = new Parcelable.Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel source) {
            return new FileItem(source);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
