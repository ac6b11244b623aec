// Stand-in for SmartRefreshLayout 1.x: a ViewGroup wrapping one content view with a header line above and a footer below; pulling down past the header (or autoRefresh) refreshes, pulling up past the footer or scrolling to the end of the content loads more, each calling the listeners set.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private enum State { NONE, PULL_DOWN, PULL_UP, REFRESHING, LOADING }

    private Header header;
    private Footer footer;
    private View content;
    private State state = State.NONE;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private Boolean enableLoadMore;
    private boolean noMoreData;
    private final int touchSlop;
    private float startY;
    private boolean dragging;

    private final ViewTreeObserver.OnScrollChangedListener scrollChanged = this::checkReachedEnd;
    private final RecyclerView.OnScrollListener recyclerScrolled = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkReachedEnd();
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureEdges();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof Header) {
            if (header == null) {
                header = (Header) child;
            }
        } else if (child instanceof Footer) {
            if (footer == null) {
                footer = (Footer) child;
            }
        } else if (content == null) {
            // Only the first plain child becomes the content, and later plain children are neither
            // measured nor laid out here; the library allows at most three children and throws
            // when given more.
            content = child;
        }
    }

    /** Adds the default header and footer when the layout names none. */
    private void ensureEdges() {
        if (header == null) {
            addView(new Header(getContext()));
        }
        if (footer == null) {
            addView(new Footer(getContext()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ensureEdges();
        getViewTreeObserver().addOnScrollChangedListener(scrollChanged);
        View target = scrollTarget();
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(recyclerScrolled);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChanged);
        View target = scrollTarget();
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).removeOnScrollListener(recyclerScrolled);
        }
        super.onDetachedFromWindow();
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontal = getPaddingLeft() + getPaddingRight();
        int vertical = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == content) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                width = Math.max(width, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        int measuredWidth = resolveSize(width + horizontal, widthMeasureSpec);
        int measuredHeight = resolveSize(height + vertical, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
        int innerWidth = MeasureSpec.makeMeasureSpec(Math.max(0, measuredWidth - horizontal), MeasureSpec.EXACTLY);
        for (View edge : new View[]{header, footer}) {
            if (edge != null) {
                edge.measure(innerWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
        if (header != null) {
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (footer != null) {
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /** Moves header, content and footer by offset pixels (positive: pulled down). */
    private void setOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private float offset() {
        return content != null ? content.getTranslationY() : header != null ? header.getTranslationY() : 0;
    }

    // ---- gestures ----

    private View scrollTarget() {
        View found = findScrollable(content);
        return found != null ? found : content;
    }

    private static View findScrollable(View view) {
        if (view == null || view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean loadMoreEnabled() {
        return enableLoadMore != null ? enableLoadMore : loadMoreListener != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && state == State.NONE) {
                    float dy = event.getY() - startY;
                    View target = scrollTarget();
                    if (dy > touchSlop && (target == null || !target.canScrollVertically(-1))) {
                        dragging = true;
                        state = State.PULL_DOWN;
                    } else if (dy < -touchSlop && loadMoreEnabled() && !noMoreData
                            && (target == null || !target.canScrollVertically(1))) {
                        dragging = true;
                        state = State.PULL_UP;
                    }
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    onInterceptTouchEvent(event);
                }
                if (dragging) {
                    // Halving the finger distance gives a linear pull in this stub; a pull past
                    // the header height keeps moving at the same rate.
                    float dy = (event.getY() - startY) / 2;
                    if (state == State.PULL_DOWN) {
                        dy = Math.max(0, dy);
                        header.onPull(dy >= header.getMeasuredHeight());
                    } else {
                        dy = Math.min(0, dy);
                        footer.onPull(-dy >= footer.getMeasuredHeight());
                    }
                    setOffset(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float offset = offset();
                    State pulled = state;
                    state = State.NONE;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled == State.PULL_DOWN
                            && offset >= header.getMeasuredHeight()) {
                        startRefresh();
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled == State.PULL_UP
                            && -offset >= footer.getMeasuredHeight()) {
                        startLoadMore();
                    } else {
                        reset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Loads more when the content has been scrolled to its very end. */
    private void checkReachedEnd() {
        View target = scrollTarget();
        if (state == State.NONE && target != null && loadMoreEnabled() && !noMoreData && loadMoreListener != null
                && target.canScrollVertically(-1) && !target.canScrollVertically(1)) {
            startLoadMore();
        }
    }

    private void startRefresh() {
        ensureEdges();
        state = State.REFRESHING;
        noMoreData = false;
        footer.onPull(false);
        header.onRefreshing();
        // Jumps straight to the open offset, and reset() snaps back to zero the same way; the
        // library animates both moves.
        setOffset(header.getMeasuredHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        ensureEdges();
        state = State.LOADING;
        footer.onLoading();
        setOffset(-footer.getMeasuredHeight());
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void reset() {
        ensureEdges();
        setOffset(0);
        header.onPull(false);
        if (noMoreData) {
            footer.onNoMoreData();
        } else {
            footer.onPull(false);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        // Only sets this view's own nested-scrolling flag; the stub takes pulls from touch
        // interception alone and not from nested-scrolling children, which the library also
        // accepts.
        setNestedScrollingEnabled(enabled);
        return this;
    }

    /** Starts a refresh as if pulled down, once the layout is attached and idle; false when busy. */
    @Override
    public boolean autoRefresh() {
        if (state == State.REFRESHING || state == State.LOADING) {
            return false;
        }
        post(() -> {
            if (state == State.NONE) {
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Resets at once in this stub, with no "finished" text and no delayed collapse such as the
        // library's classic header shows.
        if (state == State.REFRESHING) {
            state = State.NONE;
            reset();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == State.LOADING) {
            state = State.NONE;
            reset();
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        if (state == State.LOADING) {
            state = State.NONE;
        }
        reset();
        return this;
    }


    /** The line above the content telling the pull state. */
    private static final class Header extends TextView {
        Header(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            onPull(false);
        }

        void onPull(boolean releaseToRefresh) {
            setText(releaseToRefresh ? "释放立即刷新" : "下拉可以刷新");
        }

        void onRefreshing() {
            setText("正在刷新...");
        }
    }

    /** The line below the content telling the load state. */
    private static final class Footer extends TextView {
        Footer(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            onPull(false);
        }

        void onPull(boolean releaseToLoad) {
            setText(releaseToLoad ? "释放立即加载" : "上拉加载更多");
        }

        void onLoading() {
            setText("正在加载...");
        }

        void onNoMoreData() {
            setText("没有更多数据了");
        }
    }
}
