// Stand-in for DragFlowLayout: item views made by a DragAdapter, laid out in wrapping rows; a tap reports the item to the OnItemClickListener, a long press picks it up and moving over other items reorders it, and the DragItemManager adds, removes and replaces items.
package com.heaven7.android.dragflowlayout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DragFlowLayout extends FlexboxLayout {
    public static final int DRAG_STATE_IDLE = 1;
    public static final int DRAG_STATE_DRAGGING = 2;

    public interface OnItemClickListener {
        /** Returns true when the click was handled. */
        boolean performClick(DragFlowLayout dragFlowLayout, View child, MotionEvent event, int position);
    }

    private final List<Object> items = new ArrayList<>();
    private final DragItemManager itemManager = new DragItemManager();
    private DragAdapter<Object> adapter;
    private OnItemClickListener itemClickListener;
    private final int touchSlop;
    private View touchedChild;
    private View draggingChild;
    private float downX;
    private float downY;
    private boolean moved;
    private final Runnable startDrag = () -> {
        if (touchedChild != null && !moved) {
            draggingChild = touchedChild;
            draggingChild.setAlpha(0.6f);
            bind(draggingChild, indexOfChild(draggingChild), DRAG_STATE_DRAGGING);
        }
    };

    public DragFlowLayout(Context context) {
        this(context, null);
    }

    public DragFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DragItemManager getDragItemManager() {
        return itemManager;
    }

    @SuppressWarnings("unchecked")
    public void setDragAdapter(DragAdapter<?> adapter) {
        this.adapter = (DragAdapter<Object>) adapter;
        rebuildViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void rebuildViews() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            addItemView(i);
        }
    }

    private void addItemView(int index) {
        if (adapter == null) {
            return;
        }
        View view = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false);
        addView(view, index);
        bind(view, index, DRAG_STATE_IDLE);
    }

    private void bind(View view, int index, int state) {
        if (adapter != null && index >= 0 && index < items.size()) {
            adapter.onBindData(view, state, items.get(index));
        }
    }

    // ---- touch: tap, long-press drag ----

    private View childAt(float x, float y) {
        Rect rect = new Rect();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (child.getVisibility() == VISIBLE && rect.contains((int) x, (int) y)) {
                return child;
            }
        }
        return null;
    }

    /** True when (x, y), relative to group, lies on a clickable view inside it (which handles the tap itself). */
    private static boolean onInnerClickable(ViewGroup group, float x, float y) {
        Rect rect = new Rect();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.getHitRect(rect);
            if (child.getVisibility() != VISIBLE || !rect.contains((int) x, (int) y)) {
                continue;
            }
            if (child.isClickable()) {
                return true;
            }
            if (child instanceof ViewGroup && onInnerClickable((ViewGroup) child, x - child.getLeft(), y - child.getTop())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                touchedChild = childAt(downX, downY);
                if (touchedChild != null) {
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (draggingChild != null) {
                    View over = childAt(event.getX(), event.getY());
                    if (over != null && over != draggingChild) {
                        moveItem(indexOfChild(draggingChild), indexOfChild(over));
                    }
                    return true;
                }
                if (moved) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (draggingChild != null) {
                    View dropped = draggingChild;
                    draggingChild = null;
                    dropped.setAlpha(1f);
                    bind(dropped, indexOfChild(dropped), DRAG_STATE_IDLE);
                    touchedChild = null;
                    return true;
                }
                boolean handled = super.dispatchTouchEvent(event);
                View tapped = touchedChild;
                touchedChild = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && !moved && tapped != null && itemClickListener != null
                        && !(tapped instanceof ViewGroup && onInnerClickable((ViewGroup) tapped, event.getX() - tapped.getLeft(), event.getY() - tapped.getTop()))) {
                    return itemClickListener.performClick(this, tapped, event, indexOfChild(tapped)) || handled;
                }
                return handled;
            default:
                break;
        }
        return super.dispatchTouchEvent(event) || touchedChild != null;
    }

    private void moveItem(int from, int to) {
        if (from < 0 || to < 0 || from == to) {
            return;
        }
        Object item = items.remove(from);
        items.add(to, item);
        View view = getChildAt(from);
        removeViewAt(from);
        addView(view, to);
    }

    /** Adds, removes and replaces the items shown, keeping the item views in step. */
    public class DragItemManager {

        /** A copy of the items in their current order. */
        @SuppressWarnings("unchecked")
        public <T> List<T> getItems() {
            return new ArrayList<>((List<T>) items);
        }

        public void addItems(Collection<?> newItems) {
            for (Object item : newItems) {
                items.add(item);
                addItemView(items.size() - 1);
            }
        }

        public void clearItems() {
            items.clear();
            removeAllViews();
        }

        public void removeItem(Object item) {
            int index = items.indexOf(item);
            if (index >= 0) {
                items.remove(index);
                if (index < getChildCount()) {
                    removeViewAt(index);
                }
            }
        }

        public void updateItem(int index, Object item) {
            if (index < 0 || index >= items.size()) {
                return;
            }
            items.set(index, item);
            if (index < getChildCount()) {
                bind(getChildAt(index), index, DRAG_STATE_IDLE);
            }
        }

        public void updateItem(Object oldItem, Object newItem) {
            updateItem(items.indexOf(oldItem), newItem);
        }
    }
}
