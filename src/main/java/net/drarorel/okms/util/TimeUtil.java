package net.drarorel.okms.util;

import android.text.TextUtils;

import net.drarorel.okms.Config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats a Unix time in seconds; an empty pattern means "yyyy-MM-dd HH:mm:ss".
     */
    public static String TimeStamp2Date(long seconds, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = DEFAULT_PATTERN;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /**
     * The time label shown above chat messages for a time written in the pattern: "HH:mm" today,
     * "昨天 HH:mm" yesterday, "M月d日 HH:mm" earlier this year, "yyyy年M月d日 HH:mm" before that.
     * A time that can't be read is returned as it is ("" for null).
     */
    public static String getStringToDate(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = parse(time, pattern);
        if (date == null) {
            date = parse(time.replace('-', '/').replace('T', ' '), pattern);
        }
        if (date == null) {
            return time;
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String hourMinute = format(date, "HH:mm");
        int dayDiff = dayDiff(then, now);
        if (dayDiff == 0) {
            return hourMinute;
        } else if (dayDiff == 1) {
            return "昨天 " + hourMinute;
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            return format(date, "M月d日 ") + hourMinute;
        }
        return format(date, "yyyy年M月d日 ") + hourMinute;
    }

    /**
     * How long ago a time in milliseconds was: "刚刚", "N分钟前", "N小时前" (today), "昨天",
     * "N天前" (within a week), then the date "yyyy-MM-dd".
     */
    public static String getTime(long millis) {
        long now = System.currentTimeMillis();
        long diff = now - millis;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        int dayDiff = dayDiff(then, today);
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (dayDiff == 0) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (dayDiff == 1) {
            return "昨天";
        } else if (dayDiff > 1 && dayDiff < 7) {
            return dayDiff + "天前";
        }
        return format(new Date(millis), "yyyy-MM-dd");
    }

    /** The New Year skin is used from Config.changeSkinStartDate to Config.changeSkinEndDate. */
    public static boolean isNewYearSkin() {
        Date now = new Date();
        return now.after(Config.changeSkinStartDate) && now.before(Config.changeSkinEndDate);
    }

    /** The New Year's Day splash shows from the skin start to Config.yuanDanEndDateDate. */
    public static boolean isYuanDanWelcome() {
        Date now = new Date();
        return now.after(Config.changeSkinStartDate) && now.before(Config.yuanDanEndDateDate);
    }

    /** The Spring Festival splash shows after New Year's Day until the skin end. */
    public static boolean isNewYearWelcome() {
        Date now = new Date();
        return !now.before(Config.yuanDanEndDateDate) && now.before(Config.changeSkinEndDate);
    }

    private static Date parse(String time, String pattern) {
        try {
            return new SimpleDateFormat(TextUtils.isEmpty(pattern) ? DEFAULT_PATTERN : pattern, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Whole calendar days from then to now (0 = same day, 1 = yesterday, negative = future). */
    private static int dayDiff(Calendar then, Calendar now) {
        Calendar a = (Calendar) then.clone();
        Calendar b = (Calendar) now.clone();
        for (Calendar c : new Calendar[]{a, b}) {
            c.set(Calendar.HOUR_OF_DAY, 12);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
    }
}
