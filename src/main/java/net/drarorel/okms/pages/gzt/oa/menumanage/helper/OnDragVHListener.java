package net.drarorel.okms.pages.gzt.oa.menumanage.helper;

/**
 * Lets a drag-capable view holder react when its drag starts and ends.
 */
public interface OnDragVHListener {
    /**
     * Item被选中时候回调
     */
    void onItemSelected();

    /**
     * 结束动作或者回到idle状态时候回调
     */
    void onItemFinish();
}
