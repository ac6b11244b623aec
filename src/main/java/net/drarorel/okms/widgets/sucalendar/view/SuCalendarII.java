package net.drarorel.okms.widgets.sucalendar.view;

import android.content.Context;
import android.util.AttributeSet;

import net.drarorel.okms.widgets.sucalendar.calendar.BaseCalendar;
import net.drarorel.okms.widgets.sucalendar.emum.CalendarState;
import net.drarorel.okms.widgets.sucalendar.listener.OnCalendarStateChangedListener;

/**
 * A calendar that switches between a month page and a week page (the week of the selected date).
 * Flinging up folds the month into its week; flinging down opens the month again unless the week
 * is held.
 */
public class SuCalendarII extends BaseCalendar {
    private OnCalendarStateChangedListener mOnCalendarStateChangedListener;
    private boolean mWeekHoldEnable;

    public SuCalendarII(Context context) {
        super(context);
    }

    public SuCalendarII(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarState getCalendarState() {
        return mCalendarState;
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        mOnCalendarStateChangedListener = listener;
    }

    /**
     * true keeps the week page on a downward fling; toMonth still opens the month.
     */
    public void setWeekHoldEnable(boolean weekHoldEnable) {
        mWeekHoldEnable = weekHoldEnable;
    }

    public void toWeek() {
        if (mSelectedDate != null && getCurrectDateList().contains(mSelectedDate)) {
            mPageDate = mSelectedDate;
        }
        setCalendarState(CalendarState.WEEK);
    }

    public void toMonth() {
        setCalendarState(CalendarState.MONTH);
    }

    @Override
    protected void onVerticalFling(boolean up) {
        if (up && mCalendarState == CalendarState.MONTH) {
            toWeek();
        } else if (!up && mCalendarState == CalendarState.WEEK && !mWeekHoldEnable) {
            toMonth();
        }
    }

    private void setCalendarState(CalendarState state) {
        if (mCalendarState == state) {
            return;
        }
        mCalendarState = state;
        requestLayout();
        invalidate();
        if (mOnCalendarStateChangedListener != null) {
            mOnCalendarStateChangedListener.onCalendarStateChange(state);
        }
        notifyCalendarChanged();
    }
}
