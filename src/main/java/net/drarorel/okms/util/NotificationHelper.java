/*
 * Builds schedule reminder notifications. It makes sure the high-importance channel exists on
 * Android 8 and later, and wraps an intent to ScheduleDetailActivity carrying the reminder's id in
 * a PendingIntent. It then builds the title and body from the reminder's fields, with fallbacks,
 * and posts the notification under an id derived from the reminder.
 */
package net.drarorel.okms.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.qz.schedule.ScheduleDetailActivity;
import net.drarorel.okms.pages.qz.schedule.ScheduleRemindItem;

/**
 * System notifications that the app shows while it is in the background.
 */
public class NotificationHelper {
    /**
     * Every reminder is posted under this channel; the system treats a different id as a new
     * channel with its own settings.
     */
    public static final String SCHEDULE_CHANNEL_ID = "okmsScheduleRemind";

    /**
     * Shows a schedule reminder; tapping it opens the schedule's detail screen, whose back button
     * then goes to the main screen.
     */
    public static void createScheduleRemind(Context context, ScheduleRemindItem item) {
        if (context == null || item == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes at most its name and description, so
            // this runs on every reminder.
            NotificationChannel channel = new NotificationChannel(SCHEDULE_CHANNEL_ID,
                    context.getString(R.string.util_schedule_channel), NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, ScheduleDetailActivity.class);
        intent.putExtra("id", item.id);
        intent.putExtra("back", true);
        // Needed because the context may not be an activity, for example a receiver or service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The same number is both the notification id and the PendingIntent request code. A
        // reminder with the same id replaces its earlier notification and intent extras. A
        // reminder without an id gets the current milliseconds cut to int, so each one gets its
        // own notification.
        int notifyId = TextUtils.isEmpty(item.id) ? (int) System.currentTimeMillis() : item.id.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The body is the start label plus the start date, then the content on a new line; either
        // part may be missing, and the text is empty when both are.
        String title = TextUtils.isEmpty(item.title) ? context.getString(R.string.util_schedule_title) : item.title;
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(item.startDate)) {
            text.append(context.getString(R.string.util_schedule_start)).append(item.startDate);
        }
        if (!TextUtils.isEmpty(item.content)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(item.content);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, SCHEDULE_CHANNEL_ID)
                .setSmallIcon(R.drawable.util_ic_notify_schedule)
                .setContentTitle(title)
                .setContentText(text.toString())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text.toString()))
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(notifyId, builder.build());
    }
}
