package net.drarorel.okms.widgets;

import android.view.View;

/**
 * Tells HeaderViewPager whether the list of the current page is scrolled to its top, so that a
 * downward drag opens the header only then.
 */
public class HeaderScrollHelper {
    private ScrollableContainer mCurrentScrollableContainer;

    public interface ScrollableContainer {
        /**
         * The vertically scrolling view (list, recycler or scroll view) of the page.
         */
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        mCurrentScrollableContainer = scrollableContainer;
    }

    /**
     * True when there is no scrollable view or it cannot scroll further up.
     */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
