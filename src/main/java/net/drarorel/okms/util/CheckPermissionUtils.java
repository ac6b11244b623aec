/*
 * Checks whether the app may record audio and, when it may not, offers a dialog that leads to the
 * app's system settings page, where the user can grant the permission by hand.
 * showMissingPermissionDialog supplies the audio message, and showSettingsDialog builds and shows
 * the dialog.
 */
package net.drarorel.okms.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import net.drarorel.okms.R;

public class CheckPermissionUtils {

    /**
     * True only when RECORD_AUDIO is granted at this moment; it never asks for the permission.
     */
    public static boolean isHasAudioRecordPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Tells the user that recording is not allowed and offers to open the app's settings page.
     */
    public static void showMissingPermissionDialog(Activity activity) {
        showSettingsDialog(activity, activity.getString(R.string.util_permission_audio_message));
    }

    static void showSettingsDialog(final Activity activity, String message) {
        // A finishing activity has no usable window for a new dialog, so nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.util_permission_title)
                .setMessage(message)
                .setNegativeButton(R.string.util_cancel, null)
                .setPositiveButton(R.string.util_settings, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The "package:" Uri makes the settings screen open on this app's own entry.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .show();
    }
}
