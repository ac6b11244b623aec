/*
 * A ScrollView that takes the touch stream from its children once a drag has moved vertically
 * farther than the system touch slop, so short taps still reach the children while longer drags
 * scroll. Each constructor reads the slop for its context.
 */
package net.drarorel.okms.pages.txl.contactlist.departmentsearch;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollViewScroll extends ScrollView {
    public MyScrollViewScroll(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollViewScroll(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyScrollViewScroll(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Raw screen Y of the last ACTION_DOWN, against which each move is measured.
     */
    private int downY;
    private int touchSlop;

    //垂直移动超过touchSlop时拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // E.g. with a slop of 16 px and a down at 300, a move to 310 leaves the event to
                // the children while 320 is intercepted; smaller moves fall through to the default
                // ScrollView check.
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
