package net.drarorel.okms.pages.qz.clander;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * Chinese lunar dates for the calendar grid, computed by the platform's Chinese calendar.
 */
public class LunarCalendar {

    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"日", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    /**
     * Leap month (1-12) of the lunar year of the last date given to getLunarDate, 0 when that year
     * has none.
     */
    public int leapMonth = 0;

    /**
     * Lunar text of a solar date; month may run one past either end (0 or 13) and rolls the year.
     * With onlyDay false a month's first day shows the month name ("闰二月"), other days the day
     * ("初八"); with onlyDay true it is always month and day ("二月初八").
     */
    public String getLunarDate(int year, int month, int day, boolean onlyDay) {
        ChineseCalendar cc = new ChineseCalendar();
        cc.setTime(new GregorianCalendar(year, month - 1, day).getTime());
        int lunarMonth = cc.get(ChineseCalendar.MONTH);
        boolean leap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        int lunarDay = cc.get(ChineseCalendar.DAY_OF_MONTH);
        leapMonth = findLeapMonth(cc.get(ChineseCalendar.EXTENDED_YEAR));

        String monthName = (leap ? "闰" : "") + MONTH_NAMES[lunarMonth] + "月";
        String dayName = dayName(lunarDay);
        if (onlyDay) {
            return monthName + dayName;
        }
        return lunarDay == 1 ? monthName : dayName;
    }

    private static String dayName(int day) {
        if (day == 10) return "初十";
        if (day == 20) return "二十";
        if (day == 30) return "三十";
        return DAY_TENS[day / 10] + DIGITS[day % 10];
    }

    private static int findLeapMonth(int extendedYear) {
        ChineseCalendar cc = new ChineseCalendar();
        cc.clear();
        cc.set(ChineseCalendar.EXTENDED_YEAR, extendedYear);
        cc.set(ChineseCalendar.MONTH, 0);
        cc.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        cc.set(ChineseCalendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 13; i++) {
            if (cc.get(ChineseCalendar.EXTENDED_YEAR) != extendedYear) break;
            if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return cc.get(ChineseCalendar.MONTH) + 1;
            }
            cc.add(ChineseCalendar.MONTH, 1);
        }
        return 0;
    }

    /**
     * Zodiac animal of a year, e.g. 2020 → "鼠".
     */
    public String animalsYear(int year) {
        return ANIMALS[((year - 4) % 12 + 12) % 12];
    }

    /**
     * Sexagenary (天干地支) name of a year, e.g. 1984 → "甲子".
     */
    public String cyclical(int year) {
        int num = year - 4;
        return GAN[(num % 10 + 10) % 10] + ZHI[(num % 12 + 12) % 12];
    }
}
