package net.drarorel.okms.pages.yt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that takes the full height of its rows, so it can sit inside another list
 * (the outline's second level inside its first level) without scrolling on its own.
 */
public class MyExpandableLV extends ExpandableListView {

    public MyExpandableLV(Context context) {
        super(context);
    }

    public MyExpandableLV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableLV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
