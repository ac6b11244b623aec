/*
 * Pairs a label with an int image id; both are set only by the constructor and read back through
 * the two getters.
 */
package net.drarorel.okms.pages.home.home;

/**
 * 首页右上角“更多”弹窗的一项：名称和图标
 */
public class NewHomeMenuItem {

    private String name;
    private int imageId;

    public NewHomeMenuItem(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public int getimageId() {
        return imageId;
    }
}
