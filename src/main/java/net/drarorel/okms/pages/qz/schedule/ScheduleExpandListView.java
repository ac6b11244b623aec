/*
 * Expandable list that measures its height with an AT_MOST bound near the largest size a
 * MeasureSpec can hold, so it reports the height of all its rows instead of a clipped one.
 */
package net.drarorel.okms.pages.qz.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ScheduleExpandListView extends ExpandableListView {
    public ScheduleExpandListView(Context context) {
        super(context);
    }

    public ScheduleExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by 2 keeps the size clear of the top bits that MeasureSpec uses for the
        // mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
