package net.drarorel.okms.util.calendarutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import net.drarorel.okms.R;

public class CalendarPermissionUtil {

    /**
     * Tells the user the reminder could not be written to the device calendar and offers the
     * app's settings page, where the calendar permission can be turned on.
     */
    public static void showWaringDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.util_calendar_permission_title)
                .setMessage(R.string.util_calendar_permission_message)
                .setNegativeButton(R.string.util_cancel, null)
                .setPositiveButton(R.string.util_settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .show();
    }
}
