/*
 * Configures ItemTouchHelper so list items can be dragged but not swiped. Drag directions depend
 * on the layout manager. Each accepted move is forwarded to an adapter that implements
 * OnItemMoveListener, and view holders that implement OnDragVHListener are told when a drag starts
 * and ends.
 */
package net.drarorel.okms.pages.gzt.oa.menumanage.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press start is off, so a drag begins only when code calls startDrag on the
        // ItemTouchHelper.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe is off, which is why onSwiped is left empty.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        //拖拽允许的方向
        int dragFlags = 0;
        //下面这段代码表示如果列表是GridView的样式的话，则允许上下左右拖拽，
        //否则只允许上下拖拽
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //不同的ViewHolder间不允许拖拽
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            // With false, ItemTouchHelper keeps the item in place and the adapter is not told.
            return false;
        }
        //回调adapter中的onItemMove方法
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            OnItemMoveListener onItemMoveListener = (OnItemMoveListener) recyclerView.getAdapter();
            // Adapter positions are read at the moment of the move, so the adapter must reorder
            // its own data to match.
            onItemMoveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // True is returned even when the adapter is not an OnItemMoveListener, in which case no
        // data moves.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //侧滑已禁用,不会调用此方法
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //当选中Item时候会调用该方法，重写此方法可以实现选中时候的一些动画逻辑
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Any non-idle state counts as selected; with swipe off this is the drag state.
            if (viewHolder instanceof OnDragVHListener) {
                OnDragVHListener onDragVHListener = (OnDragVHListener) viewHolder;
                onDragVHListener.onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof OnDragVHListener) {
            OnDragVHListener onDragVHListener = (OnDragVHListener) viewHolder;
            // clearView runs when the drag ends and the item settles, pairing with onItemSelected
            // above.
            onDragVHListener.onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }
}
