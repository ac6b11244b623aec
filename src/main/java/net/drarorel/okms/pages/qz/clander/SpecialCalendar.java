/*
 * Calendar helpers: a leap-year test, month lengths, the weekday of a month's first day, and a
 * static weekday name for a yyyy-MM-dd string. The two instance lookups also keep their last
 * result in fields that each call overwrites.
 */
package net.drarorel.okms.pages.qz.clander;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SpecialCalendar {

    private int daysOfMonth = 0;
    private int dayOfWeek = 0;

    /**
     * 判断是不是闰年
     *
     * @return
     */
    public boolean isLeapYear(int year) {
        // Century years need divisibility by 400 and other years by 4, so 2000 is leap and 1900 is
        // not.
        if ((year % 100 == 0) && year % 400 == 0) {
            return true;
        } else if ((year % 100 != 0) && (year % 4 == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取每个月的天数
     *
     * @param month
     * @return
     */
    public int getDaysOfMonth(boolean isLeapyear, int month) {

        // Months are 1-based; outside 1..12 the default branch returns whatever daysOfMonth held
        // from the last call, or 0 on a fresh instance.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysOfMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysOfMonth = 30;
                break;
            case 2:
                daysOfMonth = isLeapyear ? 29 : 28;
                break;
            default:

                break;

        }
        return daysOfMonth;
    }

    /**
     * 确定每个月的一号是星期几（星期天为一个星期的开始）
     *
     * @param year
     * @param month
     * @return
     */
    public int getWeekdayOfMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1; DAY_OF_WEEK then runs 1 for Sunday to 7,
        // so a month starting on Wednesday gives 4 - 1 = 3.
        cal.set(year, month - 1, 1);
        dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return dayOfWeek;
    }

    /**
     * 获取星期
     *
     * @param time
     * @return
     */
    public static String getWeek(String time) {
        String Week = "";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // On a parse failure the stack trace is printed and c keeps the current time, so today's
        // weekday name is returned.
        try {
            c.setTime(format.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "星期日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "星期一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "星期二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "星期三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "星期四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "星期五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "星期六";
        }
        return Week;
    }

}
