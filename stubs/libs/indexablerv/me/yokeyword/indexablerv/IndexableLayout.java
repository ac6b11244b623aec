// Stand-in for indexablerecyclerview's IndexableLayout: a RecyclerView of the adapter's entities grouped under index letters (A-Z, then #), with a side bar of letters that scrolls to a group and shows the letter overlaid.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * No sticky group title and no header or footer adapters are provided here; the library can pin
 * the current letter's title at the top and offers addHeaderAdapter and addFooterAdapter.
 */
public class IndexableLayout extends FrameLayout {
    private static final String ALL_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    /** Sorts groups by letter only, keeping the list's order inside each group. */
    private static final int MODE_FAST = 0;
    /** Sorts inside each group by the whole pinyin too. */
    private static final int MODE_ALL_LETTERS = 1;
    /** Groups by letter without sorting inside the groups. */
    private static final int MODE_NONE = 2;

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final TextView overlay;
    private final RowsAdapter rows = new RowsAdapter();
    private IndexableAdapter<? extends IndexableEntity> adapter;
    private boolean showAllLetter = true;
    private int compareMode = MODE_FAST;
    private final Runnable regroup = this::regroup;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    /**
     * The indexBar_ attributes in attrs are not read, so the bar's text colour and size are fixed
     * and the touched letter is not highlighted; the library takes these, including a selected
     * text colour, from XML.
     */
    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        recyclerView = new RecyclerView(context);
        recyclerView.setAdapter(rows);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indexBar = new IndexBar(context);
        LayoutParams barParams = new LayoutParams((int) (24 * density), ViewGroup.LayoutParams.MATCH_PARENT);
        barParams.gravity = Gravity.END;
        addView(indexBar, barParams);
        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        overlay.setVisibility(GONE);
        LayoutParams overlayParams = new LayoutParams((int) (72 * density), (int) (72 * density));
        overlayParams.gravity = Gravity.CENTER;
        addView(overlay, overlayParams);
        setOverlayColor(Color.GRAY);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(regroup);
        }
        this.adapter = adapter;
        adapter.registerObserver(regroup);
        regroup();
    }

    /** true: the bar lists A-Z and #; false: only the letters that have items. */
    public void showAllLetter(boolean show) {
        showAllLetter = show;
        indexBar.setLetters(barLetters());
    }

    /** The overlay letter is shown in a circle of this colour while the bar is touched. */
    public void setOverlayStyle_MaterialDesign(int color) {
        // The overlay stays a circle centred in the layout; the library's material-design style
        // instead draws a balloon beside the index bar next to the touched letter.
        setOverlayColor(color);
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
        regroup();
    }

    private void setOverlayColor(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        overlay.setBackground(circle);
    }

    static String indexLetter(String pinyin) {
        if (pinyin == null || pinyin.isEmpty()) {
            return "#";
        }
        char first = Character.toUpperCase(pinyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    /** Rebuilds the rows: every letter that has entities, in A-Z# order, followed by its entities. */
    private void regroup() {
        if (adapter == null) {
            return;
        }
        Map<String, List<Row>> groups = new LinkedHashMap<>();
        for (char c : ALL_LETTERS.toCharArray()) {
            groups.put(String.valueOf(c), new ArrayList<Row>());
        }
        for (IndexableEntity entity : adapter.getItems()) {
            String text = entity.getFieldIndexBy();
            String pinyin = text == null ? "" : Pinyin.toPinyin(text.trim(), "");
            entity.setFieldPinyinIndexBy(pinyin);
            groups.get(indexLetter(pinyin)).add(new Row(null, entity, pinyin));
        }
        List<Row> list = new ArrayList<>();
        for (Map.Entry<String, List<Row>> group : groups.entrySet()) {
            List<Row> members = group.getValue();
            if (members.isEmpty()) {
                continue;
            }
            if (compareMode == MODE_ALL_LETTERS) {
                Collections.sort(members, new Comparator<Row>() {
                    @Override
                    public int compare(Row a, Row b) {
                        return a.pinyin.toUpperCase(Locale.ROOT).compareTo(b.pinyin.toUpperCase(Locale.ROOT));
                    }
                });
            }
            list.add(new Row(group.getKey(), null, null));
            list.addAll(members);
        }
        rows.setRows(list);
        indexBar.setLetters(barLetters());
    }

    private List<String> barLetters() {
        List<String> letters = new ArrayList<>();
        if (showAllLetter) {
            for (char c : ALL_LETTERS.toCharArray()) {
                letters.add(String.valueOf(c));
            }
        } else {
            for (Row row : rows.rows) {
                if (row.title != null) {
                    letters.add(row.title);
                }
            }
        }
        return letters;
    }

    /** Scrolls so that the group of letter is at the top; a letter without items goes to the next group. */
    private void scrollToLetter(String letter) {
        int target = -1;
        int wanted = ALL_LETTERS.indexOf(letter);
        for (int i = 0; i < rows.rows.size(); i++) {
            Row row = rows.rows.get(i);
            if (row.title != null && ALL_LETTERS.indexOf(row.title) >= wanted) {
                target = i;
                break;
            }
        }
        if (target < 0) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(target, 0);
        } else {
            recyclerView.scrollToPosition(target);
        }
    }

    private static final class Row {
        final String title;
        final IndexableEntity entity;
        final String pinyin;

        Row(String title, IndexableEntity entity, String pinyin) {
            this.title = title;
            this.entity = entity;
            this.pinyin = pinyin;
        }
    }

    private final class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_CONTENT = 1;
        List<Row> rows = new ArrayList<>();

        void setRows(List<Row> rows) {
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).title != null ? TYPE_TITLE : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_TITLE ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.title != null) {
                adapter.onBindTitleViewHolder(holder, row.title);
            } else {
                ((IndexableAdapter) adapter).onBindContentViewHolder(holder, row.entity);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    /** The side bar: letters from top to bottom; touching one scrolls to its group and shows it overlaid. */
    private final class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<String> letters = new ArrayList<>();

        IndexBar(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        }

        void setLetters(List<String> letters) {
            this.letters = letters;
            invalidate();
        }

        private float cellHeight() {
            return letters.isEmpty() ? 0 : Math.min(getHeight() / (float) letters.size(), paint.getTextSize() * 1.5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cell = cellHeight();
            float top = (getHeight() - cell * letters.size()) / 2;
            for (int i = 0; i < letters.size(); i++) {
                canvas.drawText(letters.get(i), getWidth() / 2f, top + cell * (i + 0.75f), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float cell = cellHeight();
            if (letters.isEmpty() || cell <= 0) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    float top = (getHeight() - cell * letters.size()) / 2;
                    int index = (int) ((event.getY() - top) / cell);
                    index = Math.max(0, Math.min(letters.size() - 1, index));
                    String letter = letters.get(index);
                    overlay.setText(letter);
                    overlay.setVisibility(VISIBLE);
                    scrollToLetter(letter);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    overlay.setVisibility(GONE);
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
