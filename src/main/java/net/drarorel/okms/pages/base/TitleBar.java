/*
 * Builds a white title bar entirely in code. A 48dp RelativeLayout holds a left image button, a
 * centred title with a small hidden progress spinner, and a right-aligned row of action views,
 * with a divider below. Callers change text, colours and listeners through setters. Right-side
 * actions are passed in as Action objects, and each becomes a TextView or ImageView that keeps the
 * action as its view tag, so that getViewByAction and removeAction can find it later.
 */
package net.drarorel.okms.pages.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.drarorel.okms.R;

/**
 * 页面顶部标题栏：左侧返回（或头像）按钮，居中标题与加载进度，右侧动作按钮，底部分隔线
 */
public class TitleBar extends LinearLayout {
    /** 左侧按钮（默认返回，首页为用户头像） */
    public ImageView mLeftText;
    private TextView mTitleText;
    private ProgressBar mProgressBar;
    /**
     * Action views sit here in the order they were added, left to right, each tagged with its
     * Action.
     */
    private LinearLayout mActionLayout;
    private View mDivider;

    public TitleBar(Context context) {
        // Delegates to the two-argument constructor so that every creation path runs init exactly
        // once.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        RelativeLayout bar = new RelativeLayout(context);
        // The bar's height is fixed at 48dp, and the divider added at the end sits below it.
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        mLeftText = new ImageView(context);
        mLeftText.setId(R.id.title_bar_left);
        mLeftText.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mLeftText.setPadding(dp(12), dp(12), dp(12), dp(12));
        mLeftText.setImageResource(R.drawable.title_back);
        mLeftText.setContentDescription("返回");
        // The default back behaviour works only when the view's context is an Activity itself;
        // with a wrapping context, such as a ContextThemeWrapper, a click does nothing until
        // setLeftClickListener replaces it.
        mLeftText.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(dp(48), dp(48));
        leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLp.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(mLeftText, leftLp);

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(HORIZONTAL);
        center.setGravity(Gravity.CENTER_VERTICAL);
        mTitleText = new TextView(context);
        mTitleText.setId(R.id.title_bar_title);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setTextColor(Color.parseColor("#333333"));
        mTitleText.setSingleLine(true);
        // Together with single-line mode, this caps the title at about ten ems wide, so longer
        // titles do not wrap.
        mTitleText.setMaxEms(10);
        center.addView(mTitleText);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(GONE);
        LinearLayout.LayoutParams pLp = new LinearLayout.LayoutParams(dp(18), dp(18));
        pLp.leftMargin = dp(6);
        center.addView(mProgressBar, pLp);
        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred against the full bar width, independent of the left button and the action row.
        centerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(center, centerLp);

        mActionLayout = new LinearLayout(context);
        mActionLayout.setOrientation(HORIZONTAL);
        mActionLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams actLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(mActionLayout, actLp);

        mDivider = new View(context);
        mDivider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The height literal 1 is in pixels, not dp, so the divider stays one physical pixel on
        // every screen.
        addView(mDivider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(float value) {
        // Converts dp to pixels and truncates. For example, at density 2.75, dp(12) gives 33 and
        // dp(18) gives 49.5, truncated to 49.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setTitle(int resId) {
        mTitleText.setText(resId);
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        mTitleText.setOnClickListener(listener);
    }

    public void setProgressBarVisible(boolean visible) {
        mProgressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftImageResource(int resId) {
        mLeftText.setImageResource(resId);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    /**
     * 添加右侧动作按钮，返回按钮视图（ImageAction 为 ImageView，TextAction 为 TextView）
     */
    public View addAction(final Action action) {
        View view;
        // Text is checked first, so an action with text becomes a TextView whatever its drawable
        // is. Only null text produces an ImageView, which shows no image when the resource id is
        // 0.
        if (action.getText() != null) {
            TextView text = new TextView(getContext());
            text.setText(action.getText());
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(getResources().getColor(R.color.colorPrimary));
            text.setGravity(Gravity.CENTER);
            text.setPadding(dp(12), 0, dp(12), 0);
            view = text;
        } else {
            ImageView image = new ImageView(getContext());
            image.setImageResource(action.getDrawable());
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setPadding(dp(12), dp(12), dp(12), dp(12));
            view = image;
        }
        // getViewByAction finds the view through this tag, so lookups must use the same Action
        // instance that was added.
        view.setTag(action);
        view.setOnClickListener(v -> action.performAction(v));
        // Text actions are as wide as their text; image actions are fixed 48dp squares. Both fill
        // the bar's height.
        int width = action.getText() != null ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(48);
        mActionLayout.addView(view, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public View getViewByAction(Action action) {
        // Searches only the action row and returns the first view whose tag matches. If the same
        // action was added twice, one removeAction call removes only one of the two views.
        return mActionLayout.findViewWithTag(action);
    }

    public void removeAction(Action action) {
        View view = getViewByAction(action);
        // Removing an action that was never added, or was already removed, does nothing.
        if (view != null) {
            mActionLayout.removeView(view);
        }
    }

    public void removeAllActions() {
        mActionLayout.removeAllViews();
    }

    /**
     * 标题栏右侧动作
     */
    public interface Action {
        /** 图标资源，文字动作返回 0 */
        int getDrawable();

        /** 文字，图标动作返回 null */
        String getText();

        /**
         * Receives the clicked action view itself, as passed by the listener set in addAction.
         */
        void performAction(View view);
    }

    /**
     * Image-only action. Subclasses supply performAction, and the null text makes addAction build
     * an ImageView.
     */
    public static abstract class ImageAction implements Action {
        private final int mDrawable;

        public ImageAction(int drawable) {
            mDrawable = drawable;
        }

        @Override
        public int getDrawable() {
            return mDrawable;
        }

        @Override
        public String getText() {
            return null;
        }
    }

    /**
     * Text action. Passing null text here would make addAction treat it as an image action with
     * drawable 0.
     */
    public static abstract class TextAction implements Action {
        private final String mText;

        public TextAction(String text) {
            mText = text;
        }

        @Override
        public int getDrawable() {
            return 0;
        }

        @Override
        public String getText() {
            return mText;
        }
    }
}
