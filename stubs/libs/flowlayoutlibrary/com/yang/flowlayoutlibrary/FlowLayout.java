// Stand-in for com.yang.flowlayoutlibrary's FlowLayout: shows a list of strings as tag labels in wrapping rows, reporting a tapped tag to the listener when one is given.
package com.yang.flowlayoutlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class FlowLayout extends FlexboxLayout {

    public interface OnItemClickListener {
        void onItemClick(String content);
    }

    private final float density;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** Replaces the tags with one label per string. */
    public void setViews(List<String> contents, final OnItemClickListener listener) {
        removeAllViews();
        int padH = (int) (8 * density);
        int padV = (int) (3 * density);
        for (final String content : contents) {
            TextView tag = new TextView(getContext());
            tag.setText(content);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tag.setTextColor(Color.parseColor("#666666"));
            tag.setPadding(padH, padV, padH, padV);
            GradientDrawable background = new GradientDrawable();
            background.setStroke((int) Math.max(1, density), Color.parseColor("#CCCCCC"));
            background.setCornerRadius(4 * density);
            tag.setBackground(background);
            if (listener != null) {
                tag.setOnClickListener(v -> listener.onItemClick(content));
            }
            MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, (int) (4 * density), (int) (8 * density), (int) (4 * density));
            addView(tag, lp);
        }
    }
}
