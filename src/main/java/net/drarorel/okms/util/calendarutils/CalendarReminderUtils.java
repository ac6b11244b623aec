/*
 * Keeps one schedule item in step with the device calendar through the Calendar Provider.
 * checkAndAddCalendarAccount finds the first calendar, or adds a local one when none exists, and
 * addCalendarEvent inserts the event and then its alert row. deleteCalendarEvent and countEvents
 * find events by title plus start millis, using the same parseDate result that addCalendarEvent
 * wrote, so a start string must parse the same way each time for lookups to match. Each provider
 * call catches its exceptions, so a missing permission shows up as -1, null or no change, not as a
 * crash.
 */
package net.drarorel.okms.util.calendarutils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import net.drarorel.okms.pages.qz.home.ScheduleItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Schedule reminders in the device calendar (Calendar Provider). A schedule's event is found by
 * its title and start time, so an item is matched whether or not it has a server id yet.
 */
public class CalendarReminderUtils {
    /**
     * Name, account name and display name of the local calendar that addCalendarAccount creates
     * when the device has none.
     */
    private static final String CALENDAR_NAME = "okms";
    private static final String CALENDAR_ACCOUNT_NAME = "okms@okms";
    private static final String CALENDAR_DISPLAY_NAME = "移动办公";
    /**
     * Tried in this order by parseDate: the longest first, because DateFormat.parse(String) may
     * stop before the end of the text, so "yyyy/M/d" would drop the time from a full timestamp.
     */
    private static final String[] DATE_PATTERNS = {"yyyy/M/d HH:mm:ss", "yyyy/M/d HH:mm", "yyyy/M/d"};
    /** Codes the create screen sends for its reminder choices, index = code. */
    private static final int[] REMIND_CODE_MINUTES = {0, 5, 10, 15, 30, 60};

    /**
     * True when the device calendar can't be used: no calendar can be read or added (no
     * permission, no provider).
     */
    public static boolean isNoCursor(Context context) {
        // Can add a local calendar as a side effect when the device has none but the list is
        // readable.
        return checkAndAddCalendarAccount(context) < 0;
    }

    /**
     * Writes the schedule as an event with an alert the item's reminder time before its start.
     */
    public static void addCalendarEvent(Context context, ScheduleItem item) {
        if (context == null || item == null) {
            return;
        }
        // The calendar id is fetched first, so a calendar may be added even when the start date
        // turns out to be unreadable.
        long calendarId = checkAndAddCalendarAccount(context);
        Date start = parseDate(item.getStartDate());
        if (calendarId < 0 || start == null) {
            return;
        }
        Date end = parseDate(item.getEndDate());
        long startMillis = start.getTime();
        // An end that is missing, unreadable, equal to the start or before it becomes start plus
        // one hour; for example, a 09:00 start with no end gives a 09:00 to 10:00 event.
        long endMillis = end != null && end.getTime() > startMillis ? end.getTime() : startMillis + 60 * 60 * 1000L;
        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            // nonNull stores "" for a null title, which is also what the delete and count lookups
            // match on.
            event.put(CalendarContract.Events.TITLE, nonNull(item.getTitle()));
            event.put(CalendarContract.Events.DESCRIPTION, nonNull(item.getContent()));
            event.put(CalendarContract.Events.EVENT_LOCATION, nonNull(item.getAddress()));
            event.put(CalendarContract.Events.DTSTART, startMillis);
            event.put(CalendarContract.Events.DTEND, endMillis);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            // The new event's row id is the last path segment of the returned uri; the reminder is
            // tied to it.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
            reminder.put(CalendarContract.Reminders.MINUTES, getRemindMinutes(item.getCallDate()));
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the schedule's events (same title and start) from the device calendar.
     */
    public static void deleteCalendarEvent(Context context, ScheduleItem item) {
        if (context == null || item == null) {
            return;
        }
        Date start = parseDate(item.getStartDate());
        if (start == null) {
            return;
        }
        try {
            // Matches by title and start only, not by calendar id, so matching events in any
            // calendar are deleted.
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?",
                    new String[]{nonNull(item.getTitle()), String.valueOf(start.getTime())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the device calendar holds no event for the schedule.
     */
    public static boolean isNoCalendarData(Context context, ScheduleItem item) {
        // Also true when the lookup fails (countEvents returns -1), so an unreadable calendar
        // counts as having no data.
        return countEvents(context, item) <= 0;
    }

    /**
     * True when the device calendar holds the schedule's event, i.e. its reminder is synced.
     */
    public static boolean isSameWithCalendar(Context context, ScheduleItem item) {
        // False both when nothing matches and when the lookup fails.
        return countEvents(context, item) > 0;
    }

    /**
     * Number of live events with the item's title and start millis; -1 for null input, an
     * unreadable start, a null cursor or a provider error.
     */
    private static int countEvents(Context context, ScheduleItem item) {
        if (context == null || item == null) {
            return -1;
        }
        Date start = parseDate(item.getStartDate());
        if (start == null) {
            return -1;
        }
        Cursor cursor = null;
        try {
            // Rows flagged DELETED=1 can stay in the table until they are synced, so they are
            // excluded here.
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=? AND "
                            + CalendarContract.Events.DELETED + "!=1",
                    new String[]{nonNull(item.getTitle()), String.valueOf(start.getTime())}, null);
            return cursor == null ? -1 : cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Id of the first calendar on the device, adding a local one when there is none; -1 when
     * calendars can't be read or added.
     */
    private static long checkAndAddCalendarAccount(Context context) {
        long id = findCalendarAccount(context);
        if (id >= 0) {
            return id;
        }
        // -1 means calendars can't be read, so no add is attempted; only -2 (readable but empty)
        // falls through to addCalendarAccount.
        if (id == -1) {
            return -1;
        }
        return addCalendarAccount(context);
    }

    /** First calendar id; -2 when the list is readable but empty; -1 when unreadable. */
    private static long findCalendarAccount(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor == null) {
                return -1;
            }
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return -2;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds a visible local calendar owned by the app's account and returns its row id, or -1 when
     * the insert returns null or throws.
     */
    private static long addCalendarAccount(Context context) {
        try {
            ContentValues value = new ContentValues();
            value.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
            value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME);
            value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
            value.put(CalendarContract.Calendars.VISIBLE, 1);
            value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
            value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT_NAME);
            value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
            // The Calendar Provider accepts new calendar rows only from a sync adapter, so the uri
            // carries CALLER_IS_SYNCADAPTER and the local account name and type.
            Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build();
            Uri result = context.getContentResolver().insert(uri, value);
            return result == null ? -1 : ContentUris.parseId(result);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Minutes before the start for the reminder: the label ("提前5分钟", "提前1小时") or the code
     * (0-5) of the create screen; 0 (at the start) for "不提醒" or anything else.
     */
    private static int getRemindMinutes(String callDate) {
        if (TextUtils.isEmpty(callDate)) {
            return 0;
        }
        callDate = callDate.trim();
        // The first number followed by 分钟 or 小时 wins: "提前1小时" gives 1×60 = 60, and "提前5分钟" gives
        // 5.
        Matcher matcher = Pattern.compile("(\\d+)\\s*(分钟|小时)").matcher(callDate);
        if (matcher.find()) {
            int value = Integer.parseInt(matcher.group(1));
            return "小时".equals(matcher.group(2)) ? value * 60 : value;
        }
        // Only a single digit is read as a code: "3" gives REMIND_CODE_MINUTES[3] = 15; "6" to "9"
        // are past the table and fall through to 0.
        if (callDate.matches("\\d")) {
            int code = Integer.parseInt(callDate);
            if (code < REMIND_CODE_MINUTES.length) {
                return REMIND_CODE_MINUTES[code];
            }
        }
        return 0;
    }

    /** Reads "yyyy/M/d HH:mm:ss" and the server's "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-ddTHH:mm:ss". */
    private static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Makes the server forms fit DATE_PATTERNS: "yyyy-MM-ddTHH:mm:ss" becomes "yyyy/MM/dd
        // HH:mm:ss", which the "yyyy/M/d" patterns also read.
        String normalized = text.trim().replace('-', '/').replace('T', ' ');
        int dot = normalized.indexOf('.');
        // Cuts a fractional-seconds tail such as ".000" so the seconds pattern can match the text.
        if (dot > 0) {
            normalized = normalized.substring(0, dot);
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them into the next year.
                format.setLenient(false);
                return format.parse(normalized);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
