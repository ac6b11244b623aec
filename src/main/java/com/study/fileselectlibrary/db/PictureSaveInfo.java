/*
 * Immutable holder for one PICTURE_SAVE_INFO row, built from a cursor by PictureSaveDaoManage or
 * passed to its insert.
 */
package com.study.fileselectlibrary.db;

/**
 * 已保存到相册的聊天图片记录（表 PICTURE_SAVE_INFO）：序号、文件编码、图片地址
 */
public class PictureSaveInfo {
    /**
     * Kept in the ID column, which query sorts by.
     */
    private long id;
    private String fileCode;
    private String imgUrl;

    public PictureSaveInfo(long id, String fileCode, String imgUrl) {
        this.id = id;
        this.fileCode = fileCode;
        this.imgUrl = imgUrl;
    }

    public long getId() {
        return id;
    }

    public String getFileCode() {
        return fileCode;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
