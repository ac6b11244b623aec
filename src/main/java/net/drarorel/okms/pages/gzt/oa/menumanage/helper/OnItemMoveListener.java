package net.drarorel.okms.pages.gzt.oa.menumanage.helper;

/**
 * Implemented by an adapter to reorder its data when an item is dragged.
 */
public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
