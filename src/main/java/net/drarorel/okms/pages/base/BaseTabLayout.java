package net.drarorel.okms.pages.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.interfaces.OnTabSelectListener;

/**
 * 等分选项卡：每个标题一个选项卡，选中项文字变色并在下方画指示条；点击回调 OnTabSelectListener
 */
public class BaseTabLayout extends LinearLayout {
    private final List<TextView> tabViews = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<String> subtitles = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;
    private int textSelectColor;
    private int textUnselectColor = Color.parseColor("#666666");
    private float indicatorWidth = 18;
    private float indicatorHeight = 2;
    private boolean indicatorAnimEnable = true;
    /** 指示条当前中心位置（占选项卡的序号，可为小数，动画用） */
    private float indicatorPosition;
    private ValueAnimator animator;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseTabLayout(Context context) {
        this(context, null);
    }

    public BaseTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        textSelectColor = getResources().getColor(R.color.colorPrimary);
        indicatorPaint.setColor(textSelectColor);
    }

    public void setTabData(List<String> data) {
        titles.clear();
        subtitles.clear();
        if (data != null) {
            titles.addAll(data);
        }
        for (int i = 0; i < titles.size(); i++) {
            subtitles.add("");
        }
        removeAllViews();
        tabViews.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabViews.add(tab);
        }
        if (currentTab >= titles.size()) {
            currentTab = 0;
        }
        indicatorPosition = currentTab;
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        if (position < 0 || position >= tabViews.size()) {
            return;
        }
        currentTab = position;
        updateTabs();
        if (animator != null) {
            animator.cancel();
        }
        if (indicatorAnimEnable) {
            animator = ValueAnimator.ofFloat(indicatorPosition, position);
            animator.setDuration(200);
            animator.addUpdateListener(a -> {
                indicatorPosition = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            indicatorPosition = position;
            invalidate();
        }
    }

    /**
     * 在选项卡标题后追加副标题，如 “人员(5)”
     */
    public void setSubtitle(int position, String subtitle) {
        if (position < 0 || position >= subtitles.size()) {
            return;
        }
        subtitles.set(position, subtitle == null ? "" : subtitle);
        updateTabs();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabs();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabs();
    }

    /**
     * 指示条宽度，单位 dp
     */
    public void setIndicatorWidth(float widthDp) {
        indicatorWidth = widthDp;
        invalidate();
    }

    public void setIndicatorAnimEnable(boolean enable) {
        indicatorAnimEnable = enable;
    }

    private void updateTabs() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tab = tabViews.get(i);
            tab.setText(titles.get(i) + subtitles.get(i));
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabViews.size();
        if (count == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float tabWidth = (float) getWidth() / count;
        float center = tabWidth * indicatorPosition + tabWidth / 2;
        float half = indicatorWidth * density / 2;
        float bottom = getHeight();
        canvas.drawRect(center - half, bottom - indicatorHeight * density, center + half, bottom, indicatorPaint);
    }
}
