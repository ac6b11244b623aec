package net.drarorel.okms.widgets.sucalendar.entity;

import org.joda.time.LocalDate;

/**
 * A day of the calendar with its Chinese lunar date.
 */
public class CalendarDate {
    public LocalDate localDate;
    public Lunar lunar;
}
