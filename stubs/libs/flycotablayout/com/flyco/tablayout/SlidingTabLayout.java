// Stand-in for FlycoTabLayout's SlidingTabLayout: a row of tab titles (TextViews) bound to a ViewPager; tapping a tab switches the pager, paging marks the selected tab and its indicator, and each tab can show a message badge.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only the members shown; the library's setCurrentTab, setOnTabSelectListener and
 * notifyDataSetChanged are absent here, so the selected tab follows the ViewPager alone.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final List<TextView> titles = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentTab;
    private boolean tabSpaceEqual;
    private float textSizeSp = 14;
    private int textSelectColor = Color.parseColor("#ffffff");
    private int textUnselectColor = Color.parseColor("#AAffffff");
    private final float density;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    /**
     * The tl_ styling attributes in attrs are not read, so text size, colours and equal spacing
     * come only from the setters; the library takes them from XML as well.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // A null viewPager fails here with a NullPointerException from getAdapter, whereas the
        // library checks the pager itself and throws IllegalStateException for a null pager too.
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        String[] names = new String[adapter.getCount()];
        for (int i = 0; i < names.length; i++) {
            CharSequence title = adapter.getPageTitle(i);
            names[i] = title == null ? "" : title.toString();
        }
        bind(viewPager, names);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (titles == null || titles.length != viewPager.getAdapter().getCount()) {
            throw new IllegalStateException("Titles length must be the same as the page count !");
        }
        bind(viewPager, titles);
    }

    private void bind(ViewPager pager, String[] names) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabsContainer.removeAllViews();
        titles.clear();
        badges.clear();
        for (int i = 0; i < names.length; i++) {
            addTab(i, names[i]);
        }
        updateTabStyles();
        updateSelection(viewPager.getCurrentItem());
    }

    private void addTab(final int position, String name) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (10 * density);
        tab.setPadding(padding, 0, padding, 0);
        TextView title = new TextView(getContext());
        title.setText(name);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        tab.addView(title);
        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FD481F"));
        background.setCornerRadius(9 * density);
        badge.setBackground(background);
        badge.setMinWidth((int) (8 * density));
        badge.setMinHeight((int) (8 * density));
        badge.setVisibility(GONE);
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        badgeParams.leftMargin = (int) (2 * density);
        badgeParams.gravity = Gravity.TOP;
        tab.addView(badge, badgeParams);
        tab.setOnClickListener(v -> {
            if (viewPager != null && viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            }
        });
        titles.add(title);
        badges.add(badge);
        tabsContainer.addView(tab, tabParams());
    }

    private LinearLayout.LayoutParams tabParams() {
        return tabSpaceEqual
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void updateSelection(int position) {
        currentTab = position;
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setTextColor(i == position ? textSelectColor : textUnselectColor);
        }
        if (position >= 0 && position < tabsContainer.getChildCount()) {
            View tab = tabsContainer.getChildAt(position);
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            titles.get(i).setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            tabsContainer.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        updateTabStyles();
    }

    /** Text size of the titles, in sp. */
    public void setTextsize(float textsize) {
        this.textSizeSp = textsize;
        updateTabStyles();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabStyles();
        invalidate();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabStyles();
    }

    /** Shows a badge with num on the tab at position (a plain dot when num is 0 or less). */
    public void showMsg(int position, int num) {
        if (position < 0 || position >= badges.size()) {
            return;
        }
        TextView badge = badges.get(position);
        badge.setText(num <= 0 ? "" : num > 99 ? "99+" : String.valueOf(num));
        int padding = num <= 0 ? 0 : (int) (4 * density);
        badge.setPadding(padding, 0, padding, 0);
        badge.setVisibility(VISIBLE);
    }

    public void hideMsg(int position) {
        if (position >= 0 && position < badges.size()) {
            badges.get(position).setVisibility(GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentTab < 0 || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        // Indicator: a line under the selected tab, in the selected text colour.
        View tab = tabsContainer.getChildAt(currentTab);
        // The line is fixed at 2dp high, spans the middle half of the tab and takes the selected
        // text colour; the library sizes and colours it through its own indicator attributes and
        // setters.
        float height = 2 * density;
        indicatorPaint.setColor(textSelectColor);
        float inset = tab.getWidth() / 4f;
        canvas.drawRect(tab.getLeft() + inset, getHeight() - height, tab.getRight() - inset, getHeight(), indicatorPaint);
    }
}
