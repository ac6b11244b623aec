package net.drarorel.okms.util.matisse.listener;

public interface OnCheckedListener {
    /**
     * Called when the "original image" box is checked or cleared.
     */
    void onCheck(boolean isChecked);
}
