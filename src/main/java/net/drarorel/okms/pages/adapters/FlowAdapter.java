/*
 * Abstract base giving a count, an item and a built view for each position.
 */
package net.drarorel.okms.pages.adapters;

import android.view.View;

public abstract class FlowAdapter<T> {
    public abstract int getCount();

    public abstract T getItem(int position);

    /**
     * 这里编写 View 的内容
     */
    public abstract View getView(int position);

}
