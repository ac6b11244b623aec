/*
 * Public name, id and delete flag, with setDel as the only method, writing isDel.
 */
package net.drarorel.okms.pages.home.subscribe;

/**
 * 订阅管理里的一个标签：订阅名称、订阅 Id，以及是否显示删除标记
 */
public class DragItem {
    public String name;
    public String id;
    public boolean isDel;

    public void setDel(boolean del) {
        isDel = del;
    }
}
