/*
 * Pairs a flag string with a Drawable. The constructor sets both, and the getters return the same
 * references.
 */
package net.drarorel.okms.pages.txl.chat.bean;

import android.graphics.drawable.Drawable;

/**
 * 聊天界面--用于存储新粘贴图片的信息。
 */
public class ImageModel {
    //图片标识
    private String flagStr = null;
    /**
     * Stores the Drawable itself rather than a copy, so changes made to that object are seen
     * through getIconImg.
     */
    private Drawable iconImg = null;

    public ImageModel(String flagStr, Drawable iconImg) {
        this.flagStr = flagStr;
        this.iconImg = iconImg;
    }

    public String getFlagStr() {
        return this.flagStr;
    }

    public void setFlagStr(String flagStr) {
        this.flagStr = flagStr;
    }

    public Drawable getIconImg() {
        return this.iconImg;
    }

    public void setIconImg(Drawable iconImg) {
        this.iconImg = iconImg;
    }
}
