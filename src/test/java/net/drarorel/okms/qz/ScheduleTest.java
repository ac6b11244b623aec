/*
 * Robolectric tests cover a group's schedule: the day list with its calendar marks, creating a
 * schedule, the detail page with its work logs, and syncing reminders to the device calendar.
 * Before each test, DeviceCalendar is registered as the calendar provider and calendar permissions
 * are granted, so a reminder toggle writes rows that calendar.events counts. Schedules are added
 * to the server store by schedule(), screens are opened through GroupToolsTest.start, and results
 * are passed between screens by hand with receiveResult.
 */
package net.drarorel.okms.qz;

import static net.drarorel.okms.qz.GroupInfoTest.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jzxiang.pickerview.wheel.WheelView;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.qz.schedule.ScheduleCompleteActivity;
import net.drarorel.okms.pages.qz.schedule.ScheduleCreateActivity;
import net.drarorel.okms.pages.qz.schedule.ScheduleDetailActivity;
import net.drarorel.okms.pages.qz.schedule.groupschedule.GroupScheduleActivity;
import net.drarorel.okms.widgets.sucalendar.painter.CalendarPainterImpl;
import net.drarorel.okms.widgets.sucalendar.view.SuCalendarII;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    /**
     * Computed once when the class loads, as yyyy-MM-dd; seeded and created schedules fall on this
     * day, which the tests expect the day page to show.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * A new provider for each test, so event counts start at zero.
     */
    DeviceCalendar calendar;

    @Before
    public void deviceCalendar() {
        // Registered under CalendarContract.AUTHORITY, so the app's calendar writes reach this
        // provider.
        calendar = DeviceCalendar.install();
        // Without these permissions the app's calendar sync would not be allowed to read or write
        // events.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
    }

    @Test
    public void dayListShowsMarksAndTogglesTheReminder() throws Exception {
        String id = GroupInfoTest.group(0, "日程组", ME, GroupInfoTest.LISI);
        schedule(id, "周例会", TODAY + " 09:00:00", TODAY + " 10:00:00");
        TestApp.loginAs("zhangsan", "zs123456");
        GroupScheduleActivity days = open(id);
        // The seeded schedule must put today into the calendar's mark list.
        assertTrue(points(days).contains(TODAY));
        String texts = TestApp.texts(days.findViewById(R.id.recycler_group_schedule));
        assertTrue(texts, texts.contains("09:00~10:00") && texts.contains("一号会议室") && texts.contains("添加提醒"));

        TestApp.click(days.findViewById(R.id.recycler_group_schedule), "添加提醒");
        TestApp.waitUntil("the reminder is added", () -> "已添加日历提醒".equals(ShadowToast.getTextOfLatestToast()));
        // One event row carries the schedule title; cancelling must bring the count back to 0, so
        // the row has to be deleted, not just flagged.
        assertEquals(1, calendar.events("周例会"));
        assertTrue(TestApp.texts(days).contains("取消提醒"));
        TestApp.click(days.findViewById(R.id.recycler_group_schedule), "取消提醒");
        TestApp.waitUntil("the reminder is removed", () -> "已取消日历提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, calendar.events("周例会"));
    }

    @Test
    public void createdScheduleIsStoredSyncedAndShownOnItsDay() {
        String id = GroupInfoTest.group(0, "新建日程组", ME);
        TestApp.loginAs("zhangsan", "zs123456");
        GroupScheduleActivity days = open(id);
        days.findViewById(R.id.flaoting_group_schedule).performClick();
        Intent toCreate = shadowOf(days).getNextStartedActivityForResult().intent;
        ScheduleCreateActivity create = TestApp.start(ScheduleCreateActivity.class, toCreate);
        // Saving with an empty title must only show a toast and leave the screen open.
        GroupInfoTest.action(create, 0).performClick();
        assertEquals("任务标题不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.edit_schedule_create_title)).setText("方案评审");
        ((EditText) create.findViewById(R.id.edit_schedule_create_location)).setText("二号会议室");
        ((EditText) create.findViewById(R.id.edit_schedule_create_info)).setText("评审建设方案");
        // An end of 07:00 before a start of 08:00 on the same day is refused with a toast; the
        // popup left open is then dismissed by hand.
        pick(create, R.id.text_schedule_create_start_time, 8, 0);
        pick(create, R.id.text_schedule_create_end_time, 7, 0);
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // the end falls in the next year
        create.findViewById(R.id.text_schedule_create_end_time).performClick();
        // The date popup opened from the end field; moving the year wheel one item on and
        // confirming sets the end in the next year.
        View dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView year = dates.findViewById(R.id.wheel_date_select_year);
        year.setCurrentItem(year.getCurrentItem() + 1);
        dates.findViewById(R.id.text_window_date_select_confirm).performClick();
        // The second popup, opened by pick, must keep that year, since EndDate is expected a year
        // on at 10:30.
        pick(create, R.id.text_schedule_create_end_time, 10, 30);
        create.findViewById(R.id.text_schedule_create_remind_time).performClick();
        PopupWindow words = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) words.getContentView().findViewById(R.id.wheel_window_word_select)).setCurrentItem(2);
        // Word wheel item 2 is expected to be stored as CallDate "2".
        words.getContentView().findViewById(R.id.text_window_word_select_confirm).performClick();
        ((CheckBox) create.findViewById(R.id.cb_syc_calendar)).setChecked(true);
        // The sync checkbox is ticked just before this save, so the save must also write a
        // calendar event.
        GroupInfoTest.action(create, 0).performClick();

        TestApp.waitUntil("the screen closes", create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals(1, calendar.events("方案评审"));
        JsonObject stored = stored("方案评审");
        assertEquals(TODAY + " 08:00:00", stored.get("StartDate").getAsString());
        // TODAY's year Y becomes Y + 1 while substring(4) keeps its -MM-dd, followed by the picked
        // 10:30.
        assertEquals((Integer.parseInt(TODAY.substring(0, 4)) + 1) + TODAY.substring(4) + " 10:30:00", stored.get("EndDate").getAsString());
        assertEquals("2", stored.get("CallDate").getAsString());
        // The day page gets RESULT_OK with no data and is then expected to list the new schedule.
        shadowOf(days).receiveResult(toCreate, Activity.RESULT_OK, null);
        TestApp.waitUntil("the day lists it", () -> TestApp.texts(days).contains("08:00~10:30"));
        // The created schedule was synced, so its row shows the same label the detail page shows
        // once a reminder is added.
        assertTrue(TestApp.texts(days).contains("取消提醒"));
    }

    @Test
    public void detailShowsTheScheduleAndTogglesTheReminder() {
        String id = GroupInfoTest.group(0, "详情组", ME, GroupInfoTest.LISI);
        schedule(id, "季度总结", TODAY + " 14:00:00", TODAY + " 16:00:00");
        TestApp.loginAs("zhangsan", "zs123456");
        GroupScheduleActivity days = open(id);
        TestApp.click(days.findViewById(R.id.recycler_group_schedule), "季度总结");
        // The detail page is started from the intent the day list sent for a result.
        ScheduleDetailActivity detail = TestApp.start(ScheduleDetailActivity.class, shadowOf(days).getNextStartedActivityForResult().intent);
        TestApp.waitUntil("the detail shows", () -> TestApp.texts(detail).contains("一号会议室"));
        String texts = TestApp.texts(detail);
        // ME as creator and LISI as copy, both set by schedule(), are expected by display name,
        // along with the full start time.
        assertTrue(texts, texts.contains("季度总结") && texts.contains("张三") && texts.contains("李四") && texts.contains(TODAY + " 14:00:00"));
        detail.findViewById(R.id.tv_sync).performClick();
        TestApp.waitUntil("the reminder is added", () -> "已添加日历提醒".equals(ShadowToast.getTextOfLatestToast()));
        // After adding a reminder, the toggle's label flips, and a second tap removes the event.
        assertEquals("取消提醒", ((TextView) detail.findViewById(R.id.tv_sync)).getText().toString());
        assertEquals(1, calendar.events("季度总结"));
        detail.findViewById(R.id.tv_sync).performClick();
        TestApp.waitUntil("the reminder is removed", () -> "已取消日历提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, calendar.events("季度总结"));
    }

    @Test
    public void detailListsTheLogsAndAddsOne() {
        String id = GroupInfoTest.group(0, "日志组", ME);
        // schedule returns the new id, which finds the live stored record; logs and progress are
        // added to it before login, so the first load already carries them.
        JsonObject stored = TestApp.server().find("schedules", "ID", schedule(id, "编写报告", TODAY + " 09:00:00", TODAY + " 18:00:00"));
        JsonObject first = new JsonObject();
        for (String[] kv : new String[][]{{"Guid", "l-1"}, {"Content", "收集资料"}, {"Creator", ME}, {"CreateDate", TODAY + " 10:00:00"}, {"CurProgress", "20"}}) {
            first.addProperty(kv[0], kv[1]);
        }
        stored.add("PlanLogs", new JsonArray());
        stored.getAsJsonArray("PlanLogs").add(first);
        // Completing matches the log's CurProgress of 20.
        stored.addProperty("Completing", "20");
        TestApp.loginAs("zhangsan", "zs123456");
        GroupScheduleActivity days = open(id);
        TestApp.click(days.findViewById(R.id.recycler_group_schedule), "编写报告");
        ScheduleDetailActivity detail = TestApp.start(ScheduleDetailActivity.class, shadowOf(days).getNextStartedActivityForResult().intent);
        View logs = detail.findViewById(R.id.expand_schedule_detail_list_view);
        TestApp.waitUntil("the logs row shows", () -> TestApp.texts(logs).contains("工作日志"));
        // Tapping the header expands the logs group to show its entries.
        TestApp.click(logs, "工作日志");
        TestApp.idle();
        assertTrue(TestApp.texts(logs), TestApp.texts(logs).contains("收集资料"));

        logs.findViewById(R.id.rela_schedule_log_parent_add).performClick();
        Intent toLog = shadowOf(detail).getNextStartedActivityForResult().intent;
        ScheduleCompleteActivity log = TestApp.start(ScheduleCompleteActivity.class, toLog);
        ((SeekBar) log.findViewById(R.id.seek_schedule_complete_percent)).setProgress(60);
        ((EditText) log.findViewById(R.id.edit_schedule_complete_log)).setText("完成初稿");
        log.findViewById(R.id.text_schedule_complete_confirm).performClick();
        TestApp.waitUntil("the screen closes", log::isFinishing);
        // The log screen saves the seek bar's 60 into the stored Completing.
        assertEquals("60", stored.get("Completing").getAsString());
        // The log screen's result is passed to the detail page, which must then show the new
        // progress.
        shadowOf(detail).receiveResult(toLog, shadowOf(log).getResultCode(), shadowOf(log).getResultIntent());
        TestApp.waitUntil("the progress shows", () -> ((SeekBar) detail.findViewById(R.id.seek_schedule_detail_progress)).getProgress() == 60);
        // The header is tapped again before reading, and both the seeded log and the new one must
        // be listed.
        TestApp.click(logs, "工作日志");
        TestApp.idle();
        String texts = TestApp.texts(logs);
        assertTrue(texts, texts.contains("收集资料") && texts.contains("完成初稿"));
    }

    static GroupScheduleActivity open(String groupId) {
        GroupScheduleActivity days = GroupToolsTest.start(GroupScheduleActivity.class, groupId);
        RecyclerView list = days.findViewById(R.id.recycler_group_schedule);
        // Waits only for the list adapter, not for rows; callers wait for the text or marks they
        // need.
        TestApp.waitUntil("the day's list loads", () -> list.getAdapter() != null);
        return days;
    }

    /** Picks a time of the day on the date popup that a time field opens. */
    static void pick(Activity activity, int field, int hour, int minute) {
        // Wheels are set by item index: hour item 8 and minute item 30 become the 08:00 and 10:30
        // that the stored times confirm.
        activity.findViewById(field).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) popup.findViewById(R.id.wheel_date_select_hour)).setCurrentItem(hour);
        ((WheelView) popup.findViewById(R.id.wheel_date_select_minutes)).setCurrentItem(minute);
        popup.findViewById(R.id.text_window_date_select_confirm).performClick();
    }

    @SuppressWarnings("unchecked")
    static List<String> points(GroupScheduleActivity days) throws Exception {
        // mPointList is private to CalendarPainterImpl, so it is read by reflection and polled
        // until it is non-empty, since the marks arrive after loading.
        CalendarPainterImpl painter = ((SuCalendarII) days.findViewById(R.id.su_calendar)).getCalendarPainter();
        Field field = CalendarPainterImpl.class.getDeclaredField("mPointList");
        field.setAccessible(true);
        TestApp.waitUntil("the marks arrive", () -> {
            try {
                return !((List<String>) field.get(painter)).isEmpty();
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        return (List<String>) field.get(painter);
    }

    static String schedule(String groupId, String title, String start, String end) {
        JsonObject s = new JsonObject();
        // Every value is stored as a string, numbers included; ME is creator and assignee and LISI
        // is copied, and the id is "s-" plus System.nanoTime.
        for (String[] kv : new String[][]{{"ID", "s-" + System.nanoTime()}, {"GroupId", groupId}, {"Fid", "0"}, {"Title", title},
                {"StartDate", start}, {"EndDate", end}, {"CreateDate", start}, {"Priority", "0"}, {"CallDate", "1"}, {"Creator", ME},
                {"DoUser", ME}, {"Copy", GroupInfoTest.LISI}, {"Content", title + "内容"}, {"Address", "一号会议室"}, {"Completing", "0"}}) {
            s.addProperty(kv[0], kv[1]);
        }
        // Precondition: the store already holds a schedules array, which is not created here.
        TestApp.server().data.getAsJsonArray("schedules").add(s);
        return s.get("ID").getAsString();
    }

    static JsonObject stored(String title) {
        JsonObject found = TestApp.server().find("schedules", "Title", title);
        // Fails the test with the missing title instead of returning null.
        assertTrue("not stored: " + title, found != null);
        return found;
    }
}
