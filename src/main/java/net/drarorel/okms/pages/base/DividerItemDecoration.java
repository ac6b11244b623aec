package net.drarorel.okms.pages.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格/列表分割线：horSize 为列与列之间竖线的宽度，verSize 为行与行之间横线的高度（px），
 * showLastDivider 为 true 时最后一列右侧、最后一行下方也画线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int horSize;
    private final int verSize;
    private final boolean showLastDivider;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Builder builder) {
        this.horSize = builder.horSize;
        this.verSize = builder.verSize;
        this.showLastDivider = builder.showLastDivider;
        paint.setColor(builder.context.getResources().getColor(builder.colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        }
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int span = spanCount(parent);
        boolean lastColumn = (position + 1) % span == 0;
        boolean lastRow = position >= count - ((count % span == 0) ? span : count % span);
        int right = (!lastColumn || showLastDivider) ? horSize : 0;
        int bottom = (!lastRow || showLastDivider) ? verSize : 0;
        if (span == 1) {
            right = 0;
        }
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect offsets = new Rect();
            getItemOffsets(offsets, child, parent, state);
            int left = child.getLeft() - lp.leftMargin;
            int right = child.getRight() + lp.rightMargin;
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            if (offsets.bottom > 0) {
                c.drawRect(left, bottom, right + offsets.right, bottom + offsets.bottom, paint);
            }
            if (offsets.right > 0) {
                c.drawRect(right, top, right + offsets.right, bottom, paint);
            }
        }
    }

    public static class Builder {
        private final Context context;
        private int horSize = 1;
        private int verSize = 1;
        private int colorRes = android.R.color.darker_gray;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder horSize(int size) {
            horSize = size;
            return this;
        }

        public Builder verSize(int size) {
            verSize = size;
            return this;
        }

        /** 颜色资源 id */
        public Builder color(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Builder showLastDivider(boolean show) {
            showLastDivider = show;
            return this;
        }

        public DividerItemDecoration build() {
            return new DividerItemDecoration(this);
        }
    }
}
