package net.drarorel.okms.widgets.sucalendar.emum;

/**
 * Whether the calendar shows a whole month or one week.
 */
public enum CalendarState {
    MONTH(100), WEEK(200);

    private final int value;

    CalendarState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CalendarState valueOf(int value) {
        return value == WEEK.value ? WEEK : MONTH;
    }
}
