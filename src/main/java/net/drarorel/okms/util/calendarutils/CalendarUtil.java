/*
 * Turns a Joda LocalDate into a CalendarDate with its lunar fields, which ICU's ChineseCalendar
 * supplies as cycle year, 0-based month, leap flag and day. getLunar maps those numbers onto the
 * name tables: the 60-year cycle index picks the stem, branch and animal, and dayName spells the
 * lunar day. getDayofWeek is a separate lookup from a Joda weekday number to its name.
 */
package net.drarorel.okms.util.calendarutils;

import android.icu.util.ChineseCalendar;

import net.drarorel.okms.widgets.sucalendar.entity.CalendarDate;
import net.drarorel.okms.widgets.sucalendar.entity.Lunar;

import org.joda.time.LocalDate;

/**
 * A calendar day with its Chinese lunar date, computed by the platform's Chinese calendar.
 */
public class CalendarUtil {
    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] WEEK_DAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    public static CalendarDate getCalendarDate(LocalDate localDate) {
        CalendarDate calendarDate = new CalendarDate();
        calendarDate.localDate = localDate;
        calendarDate.lunar = getLunar(localDate);
        return calendarDate;
    }

    /**
     * Name of a Joda day of week (1 = Monday ... 7 = Sunday), e.g. "星期一"; null outside 1..7.
     */
    public static String getDayofWeek(int dayOfWeek) {
        if (dayOfWeek < 1 || dayOfWeek > 7) {
            return null;
        }
        return WEEK_DAYS[dayOfWeek - 1];
    }

    private static Lunar getLunar(LocalDate localDate) {
        ChineseCalendar cc = new ChineseCalendar();
        cc.setTime(localDate.toDate());
        // YEAR is the year within the 60-year cycle, 1 being 甲子.
        int cycleYear = cc.get(ChineseCalendar.YEAR) - 1;
        // ChineseCalendar months are 0-based, so 0 gives MONTH_NAMES[0] = 正 and 11 gives 腊.
        int month = cc.get(ChineseCalendar.MONTH);
        boolean leap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        int day = cc.get(ChineseCalendar.DAY_OF_MONTH);

        Lunar lunar = new Lunar();
        lunar.chineseEra = GAN[cycleYear % 10] + ZHI[cycleYear % 12];
        lunar.animals = ANIMALS[cycleYear % 12];
        lunar.lunarMonthStr = (leap ? "闰" : "") + MONTH_NAMES[month] + "月";
        lunar.lunarDayStr = dayName(day);
        return lunar;
    }

    /**
     * Ten's prefix plus unit digit: 1 gives 初一, 15 gives 十五, 21 gives 廿一. The multiples of ten are
     * handled first because the tables would give 十, 廿 and 三 with no digit.
     */
    private static String dayName(int day) {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        return DAY_TENS[day / 10] + DIGITS[day % 10];
    }
}
