/*
 * Plain holder of public string fields for one schedule reminder: its dates, content, executor and
 * group.
 */
package net.drarorel.okms.pages.qz.schedule;

public class ScheduleRemindItem {

    public String id;
    public String title;
    public String noticeDate;
    public String callDate;
    public String content;
    public String startDate;
    public String endDate;
    public String exePerson;
    public String groupId;
    public String groupName;
}
