/*
 * Callback that receives a CalendarState, month or week, when told.
 */
package net.drarorel.okms.widgets.sucalendar.listener;

import net.drarorel.okms.widgets.sucalendar.emum.CalendarState;

public interface OnCalendarStateChangedListener {
    void onCalendarStateChange(CalendarState calendarState);
}
