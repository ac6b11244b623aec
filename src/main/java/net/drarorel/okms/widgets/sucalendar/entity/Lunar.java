package net.drarorel.okms.widgets.sucalendar.entity;

/**
 * The lunar date texts of a day: era (天干地支, e.g. "甲辰"), zodiac animal, month and day names.
 */
public class Lunar {
    public String chineseEra;
    public String animals;
    public String lunarMonthStr;
    public String lunarDayStr;
}
