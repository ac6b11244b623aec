// Stand-in for DragFlowLayout's DragAdapter: the item layout, how to bind an item view and how to read its data back.
package com.heaven7.android.dragflowlayout;

import android.view.View;

public abstract class DragAdapter<T> {
    public abstract int getItemLayoutId();

    /** dragState is DragFlowLayout.DRAG_STATE_IDLE, or DRAG_STATE_DRAGGING for the item being dragged. */
    public abstract void onBindData(View itemView, int dragState, T data);

    public abstract T getData(View itemView);
}
