/*
 * Measures the grid with a very large AT_MOST height, so every cell is laid out and the grid
 * reports its full content height.
 */
package net.drarorel.okms.pages.yt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that shows all its cells at full height, for use inside a RecyclerView row.
 */
public class NewGridView extends GridView {

    public NewGridView(Context context) {
        super(context);
    }

    public NewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The value is shifted right by 2 because MeasureSpec keeps its mode in the top two bits,
        // so the size must fit in the other 30.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
