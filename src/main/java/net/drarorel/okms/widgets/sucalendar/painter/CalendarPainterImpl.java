/*
 * The calendar's onDraw calls onDrawWeekName for each weekday and onDrawDate for each cell. The
 * two Paint objects are shared by all calls, so each draw sets the size and color it needs first.
 * Dots are found by formatting each date as yyyy-MM-dd and looking it up in the point list.
 */
package net.drarorel.okms.widgets.sucalendar.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.widgets.sucalendar.calendar.BaseCalendar;

import org.joda.time.LocalDate;

/**
 * Draws the calendar cells: the day number, a filled circle behind the selected date, today in
 * red, dates outside the month in grey, and a dot under each date of the point list.
 */
public class CalendarPainterImpl {
    private final BaseCalendar mCalendar;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private List<String> mPointList = new ArrayList<>();

    public CalendarPainterImpl(BaseCalendar calendar) {
        mCalendar = calendar;
        mDensity = calendar.getResources().getDisplayMetrics().density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Dates ("yyyy-MM-dd") that get a dot; redraws the calendar.
     */
    public void setPointList(List<String> pointList) {
        // null becomes an empty list; the redraw shows the new dots at once.
        mPointList = pointList == null ? new ArrayList<String>() : pointList;
        mCalendar.invalidate();
    }

    public void onDrawWeekName(Canvas canvas, RectF rect, String name) {
        mTextPaint.setTextSize(13 * mDensity);
        mTextPaint.setColor(Color.GRAY);
        canvas.drawText(name, rect.centerX(), baseline(rect.centerY()), mTextPaint);
    }

    public void onDrawDate(Canvas canvas, RectF rect, LocalDate date, boolean inPage, boolean selected, boolean today) {
        // The selection circle's radius is 40% of the cell's smaller side, and the dot sits 0.7
        // radius below the center.
        float radius = Math.min(rect.width(), rect.height()) * 0.4f;
        int textColor = inPage ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB");
        // Color order: grey or dark by page, then red for today, and white over the blue circle
        // when selected.
        if (today) {
            textColor = Color.parseColor("#E53935");
        }
        if (selected) {
            mCirclePaint.setColor(Color.parseColor("#1E88E5"));
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, mCirclePaint);
            textColor = Color.WHITE;
        }
        mTextPaint.setTextSize(15 * mDensity);
        mTextPaint.setColor(textColor);
        canvas.drawText(String.valueOf(date.getDayOfMonth()), rect.centerX(), baseline(rect.centerY()), mTextPaint);
        if (mPointList.contains(date.toString("yyyy-MM-dd"))) {
            // White keeps the dot visible on the blue selection circle.
            mCirclePaint.setColor(selected ? Color.WHITE : Color.parseColor("#FB8C00"));
            canvas.drawCircle(rect.centerX(), rect.centerY() + radius * 0.7f, 2.5f * mDensity, mCirclePaint);
        }
    }

    private float baseline(float centerY) {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // ascent is negative, so with ascent -14 and descent 4 the baseline is 5 px below the
        // center and the glyphs center vertically.
        return centerY - (metrics.ascent + metrics.descent) / 2;
    }
}
