/*
 * Pairs a datetime string with a task flag for one calendar day.
 */
package net.drarorel.okms.pages.models.qz;

public class ScheduleMonthModel {
    public String datetime;
    //当天是否有任务
    public boolean haswork;
}
