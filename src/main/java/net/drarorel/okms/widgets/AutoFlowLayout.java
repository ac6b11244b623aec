/*
 * Arranges its children in rows, left to right, starting a new row when the next child would pass
 * the right padding edge, and reports clicks and long clicks by child index. onMeasure and
 * onLayout walk the visible children with the same wrap rule, so the measured height matches the
 * rows laid out. Each child, whether from setAdapter or added directly, gets its click listeners
 * in addView. Children need MarginLayoutParams, which the overridden layout-param methods supply.
 */
package net.drarorel.okms.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import net.drarorel.okms.pages.adapters.FlowAdapter;

/**
 * Lays its children out left to right and wraps to a new row when a child no longer fits.
 * Item positions given to the listeners are child indexes, so views added by hand count too.
 */
public class AutoFlowLayout extends ViewGroup {
    private OnItemClickListener mOnItemClickListener;
    private OnLongItemClickListener mOnLongItemClickListener;

    public AutoFlowLayout(Context context) {
        super(context);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds one view per adapter item after the children already present.
     */
    public void setAdapter(FlowAdapter adapter) {
        // Appends without clearing, so calling it twice shows the items twice.
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i));
        }
    }

    /**
     * Removes the child at position; the following children move up by one.
     */
    public void deleteView(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < getChildCount()) {
            removeViewAt(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener listener) {
        mOnLongItemClickListener = listener;
    }

    /**
     * The other addView overloads of ViewGroup end here, so each child gets these listeners; any
     * click listeners the child had before are replaced.
     */
    @Override
    public void addView(final View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The index is looked up at click time, so it stays right after earlier
                    // children are removed.
                    mOnItemClickListener.onItemClick(indexOfChild(v), v);
                }
            }
        });
        child.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongItemClickListener == null) {
                    // Without a listener the long press is left unconsumed.
                    return false;
                }
                mOnLongItemClickListener.onLongItemClick(indexOfChild(v), v);
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width never wraps; otherwise the room per row is the given width less
        // horizontal padding.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child starts a new row only if the row already holds something, so a child wider
            // than the room sits alone: with room 300 and widths 120, 120, 120 the third starts
            // row two because 360 > 300.
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            // The widest row sets the width wanted.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is not closed inside the loop, so its height is added here; with no visible
        // children the height stays 0.
        height += lineHeight;
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // resolveSize keeps the wanted size within the parent's limits, e.g. an AT_MOST bound caps
        // it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the real laid-out width and the same wrap test as onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // Margins offset the child inside its slot; the slot width includes both margins.
            int left = x + lp.leftMargin, top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Only MarginLayoutParams are accepted because measuring and layout cast to them; other params
     * are converted by the generate methods below.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public interface OnLongItemClickListener {
        void onLongItemClick(int position, View view);
    }
}
