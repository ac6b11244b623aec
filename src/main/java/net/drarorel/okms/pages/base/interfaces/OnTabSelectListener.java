/*
 * Implementers receive the tapped tab's position through one of two callbacks.
 */
package net.drarorel.okms.pages.base.interfaces;

/**
 * BaseTabLayout 的选项卡点击回调
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
