/*
 * A page is given by mPageDate, any date inside the shown month or week, and by mCalendarState.
 * getCurrectDateList builds the cell dates from these two. onDraw, onDateTap and
 * notifyCalendarChanged all use that list, and cell i is row i / 7, column i % 7 in each of them.
 * Touches go to a GestureDetector: a tap becomes a cell index, and a fling calls turnPage or
 * onVerticalFling, depending on its direction.
 */
package net.drarorel.okms.widgets.sucalendar.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.widgets.sucalendar.emum.CalendarState;
import net.drarorel.okms.widgets.sucalendar.emum.SelectedModel;
import net.drarorel.okms.widgets.sucalendar.listener.OnCalendarChangedListener;
import net.drarorel.okms.widgets.sucalendar.painter.CalendarPainterImpl;

import org.joda.time.LocalDate;

/**
 * Draws one page of dates, a month (6 weeks, Sunday first) or one week, under a row of weekday
 * names. A tap selects a date; a sideways fling turns to the next or previous page. Each change
 * of selection or page is reported to the OnCalendarChangedListener.
 */
public class BaseCalendar extends View {
    /**
     * Sunday first, so index i names column i of the grid.
     */
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    protected CalendarState mCalendarState = CalendarState.MONTH;
    protected LocalDate mPageDate = new LocalDate();
    /**
     * Starts as today's date, the same as the first page.
     */
    protected LocalDate mSelectedDate = mPageDate;
    private SelectedModel mSelectedModel;
    private CalendarPainterImpl mCalendarPainter;
    private OnCalendarChangedListener mOnCalendarChangedListener;
    private final GestureDetector mGestureDetector;
    /**
     * Pixel sizes from 46 dp and 30 dp; measuring, drawing and hit testing all use these same
     * values.
     */
    private final int mRowHeight;
    private final int mWeekBarHeight;

    public BaseCalendar(Context context) {
        this(context, null);
    }

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRowHeight = (int) (46 * density);
        mWeekBarHeight = (int) (30 * density);
        mCalendarPainter = new CalendarPainterImpl(this);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onDateTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event of a fling can be null, and then the fling is ignored.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
                // The larger offset decides. dx -120, dy 30 is a leftward drag and turns to the
                // next page.
                if (Math.abs(dx) > Math.abs(dy)) {
                    turnPage(dx < 0 ? 1 : -1);
                } else {
                    onVerticalFling(dy < 0);
                }
                return true;
            }
        });
    }

    /**
     * A vertical fling on the calendar; up is true for an upward fling.
     */
    protected void onVerticalFling(boolean up) {
    }

    public void setSelectedMode(SelectedModel selectedModel) {
        mSelectedModel = selectedModel;
    }

    /**
     * Also reports the current page and selection once the view is running.
     */
    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        mOnCalendarChangedListener = listener;
        // Posted, so the first report runs later on the UI thread and not inside this call.
        post(new Runnable() {
            @Override
            public void run() {
                notifyCalendarChanged();
            }
        });
    }

    public CalendarPainterImpl getCalendarPainter() {
        return mCalendarPainter;
    }

    /**
     * The dates of the page shown, first to last.
     */
    public List<LocalDate> getCurrectDateList() {
        // Joda numbers Monday 1 to Sunday 7, so % 7 gives Sunday 0. If a month's first day is a
        // Wednesday (3), the grid starts three days earlier, on a Sunday. 42 cells, 6 weeks, hold
        // any month.
        int days = mCalendarState == CalendarState.WEEK ? 7 : 42;
        LocalDate first = mCalendarState == CalendarState.WEEK ? mPageDate : mPageDate.withDayOfMonth(1);
        first = first.minusDays(first.getDayOfWeek() % 7);
        List<LocalDate> dates = new ArrayList<>(days);
        for (int i = 0; i < days; i++) {
            dates.add(first.plusDays(i));
        }
        return dates;
    }

    /**
     * Moves forward (1) or back (-1) by one month or week.
     */
    protected void turnPage(int direction) {
        boolean week = mCalendarState == CalendarState.WEEK;
        mPageDate = week ? mPageDate.plusWeeks(direction) : mPageDate.plusMonths(direction);
        // In a month turn the selected day is clamped to the new month's length: the 31st turned
        // to a 30-day month becomes the 30th. The page then follows the selection.
        if (mSelectedModel == SelectedModel.SINGLE_SELECTED && mSelectedDate != null) {
            if (week) {
                mSelectedDate = mSelectedDate.plusWeeks(direction);
            } else {
                int day = Math.min(mSelectedDate.getDayOfMonth(), mPageDate.dayOfMonth().getMaximumValue());
                mSelectedDate = mPageDate.withDayOfMonth(day);
            }
            mPageDate = mSelectedDate;
        }
        invalidate();
        notifyCalendarChanged();
    }

    private void onDateTap(float x, float y) {
        // Taps on the weekday bar, or before the view has a width, are ignored.
        if (y < mWeekBarHeight || getWidth() == 0) {
            return;
        }
        // Width 1080 and x 500 give column 3 (Wednesday); y at the bar plus 2.5 rows gives row 2,
        // which is index 17. min(column, 6) covers x equal to the width.
        int row = (int) ((y - mWeekBarHeight) / mRowHeight);
        int column = (int) (x * 7 / getWidth());
        List<LocalDate> dates = getCurrectDateList();
        int index = row * 7 + Math.min(column, 6);
        // In week mode any row below the first gives an index of 7 or more, so the tap is dropped.
        if (index >= dates.size()) {
            return;
        }
        mSelectedDate = dates.get(index);
        // Tapping a grey date of the next or previous month also moves the page to it.
        mPageDate = mSelectedDate;
        invalidate();
        notifyCalendarChanged();
    }

    protected void notifyCalendarChanged() {
        if (mOnCalendarChangedListener == null) {
            return;
        }
        // A selection off the current page is reported as null, and the year and month then come
        // from mPageDate.
        LocalDate selected = mSelectedDate != null && getCurrectDateList().contains(mSelectedDate) ? mSelectedDate : null;
        LocalDate shown = selected != null ? selected : mPageDate;
        mOnCalendarChangedListener.onCalendarChange(this, shown.getYear(), shown.getMonthOfYear(), selected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because onDown returns true, the detector takes every gesture and super is reached only
        // when it returns false.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One row in week mode and six in month mode, under the weekday bar; resolveSize keeps
        // within the parent's limit.
        int rows = mCalendarState == CalendarState.WEEK ? 1 : 6;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mWeekBarHeight + rows * mRowHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        for (int i = 0; i < 7; i++) {
            mCalendarPainter.onDrawWeekName(canvas, new RectF(i * cellWidth, 0, (i + 1) * cellWidth, mWeekBarHeight), WEEK_NAMES[i]);
        }
        List<LocalDate> dates = getCurrectDateList();
        LocalDate today = new LocalDate();
        for (int i = 0; i < dates.size(); i++) {
            LocalDate date = dates.get(i);
            float top = mWeekBarHeight + (i / 7) * mRowHeight;
            RectF rect = new RectF((i % 7) * cellWidth, top, (i % 7 + 1) * cellWidth, top + mRowHeight);
            // Only month mode greys out dates of other months; in week mode every date counts as
            // in the page.
            boolean inPage = mCalendarState == CalendarState.WEEK || date.getMonthOfYear() == mPageDate.getMonthOfYear();
            mCalendarPainter.onDrawDate(canvas, rect, date, inPage, date.equals(mSelectedDate), date.equals(today));
        }
    }
}
