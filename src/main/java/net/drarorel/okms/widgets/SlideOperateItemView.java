package net.drarorel.okms.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A list row that slides left to show its operation buttons. Its one child is a horizontal
 * container whose first child is the row content, stretched to the row's width, followed by the
 * buttons. On release the row snaps fully open or closed.
 */
public class SlideOperateItemView extends HorizontalScrollView {

    public SlideOperateItemView(Context context) {
        this(context, null);
    }

    public SlideOperateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildAt(0) instanceof ViewGroup && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            ((ViewGroup) getChildAt(0)).getChildAt(0).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getChildAt(0) != null) {
            int menuWidth = getChildAt(0).getWidth() - getWidth();
            smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
            return true;
        }
        return handled;
    }

    /**
     * Closes the row at once, hiding the buttons.
     */
    public void resetScrollPosition() {
        scrollTo(0, 0);
    }
}
