package net.drarorel.okms.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's pager for tabbed lists, used with the sliding tab layouts.
 */
public class OkmsViewPager extends ViewPager {
    public OkmsViewPager(Context context) {
        super(context);
    }

    public OkmsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
