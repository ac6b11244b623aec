// Stand-in for TimePickerDialog's WheelView: a vertical wheel of the adapter's texts; dragging scrolls it, letting go settles on the nearest item (the current item, drawn in the middle between two lines), and the scrolling listeners hear when scrolling starts and finishes.
package com.jzxiang.pickerview.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.jzxiang.pickerview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no fling and no animated scrolling, while the library's wheel flings with momentum
 * and animates its moves. It has no changing or clicking listeners either, so a wheel user hears
 * only when scrolling starts and finishes.
 */
public class WheelView extends View {
    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final int itemHeight;
    private float lastY;
    private float scrollOffset;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(Math.max(1, density));
    }

    /** Sets the items; the current item is kept when it still exists, else moved to the last item. */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        int count = itemsCount();
        currentItem = count == 0 ? 0 : Math.min(currentItem, count - 1);
        scrollOffset = 0;
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Only stores the index and redraws. The library's setCurrentItem also tells its changing
     * listeners about the new item, and offers an animated variant.
     */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return;
        }
        currentItem = index;
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        int width = (int) textPaint.measureText("0000") + itemHeight + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2 + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            CharSequence text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(text.toString(), centerX, y + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settle on the nearest item.
                if (Math.abs(scrollOffset) > itemHeight / 2f) {
                    scrollBy(scrollOffset > 0 ? itemHeight - scrollOffset : -itemHeight - scrollOffset);
                }
                scrollOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the texts by dy pixels (down: earlier items), stepping the current item each full row. */
    private void scrollBy(float dy) {
        int count = itemsCount();
        scrollOffset += dy;
        while (scrollOffset >= itemHeight) {
            if (!cyclic && currentItem == 0) {
                scrollOffset = 0;
                break;
            }
            scrollOffset -= itemHeight;
            setCurrentItem(currentItem - 1 < 0 ? count - 1 : currentItem - 1);
        }
        while (scrollOffset <= -itemHeight) {
            if (!cyclic && currentItem == count - 1) {
                scrollOffset = 0;
                break;
            }
            scrollOffset += itemHeight;
            setCurrentItem(currentItem + 1 >= count ? 0 : currentItem + 1);
        }
        if (!cyclic && ((currentItem == 0 && scrollOffset > 0) || (currentItem == count - 1 && scrollOffset < 0))) {
            scrollOffset = 0;
        }
        invalidate();
    }
}
