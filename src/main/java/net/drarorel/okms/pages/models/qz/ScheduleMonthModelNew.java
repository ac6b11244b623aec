/*
 * Holds the same two values as ScheduleMonthModel, but they are private and reached only through
 * getters and setters, which add no checks.
 */
package net.drarorel.okms.pages.models.qz;

public class ScheduleMonthModelNew {
    private String datetime;
    private boolean haswork;

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public boolean isHaswork() {
        return haswork;
    }

    public void setHaswork(boolean haswork) {
        this.haswork = haswork;
    }
}
