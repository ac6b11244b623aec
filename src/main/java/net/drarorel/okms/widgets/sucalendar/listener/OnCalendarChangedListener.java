package net.drarorel.okms.widgets.sucalendar.listener;

import net.drarorel.okms.widgets.sucalendar.calendar.BaseCalendar;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {
    /**
     * Called when the selected date or the shown page changes. localDate is the selected date, or
     * null when no date of the page is selected.
     */
    void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate);
}
