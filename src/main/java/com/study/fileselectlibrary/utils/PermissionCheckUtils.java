/*
 * Checks a set of runtime permissions for an activity and requests every missing one in one call.
 * A static listener, set once, is told when any missing permission already has a rationale to
 * show, so the user can be pointed to settings.
 */
package com.study.fileselectlibrary.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查：未授予的权限一并申请；曾被拒绝过的权限通知监听者提示用户去设置中打开
 */
public class PermissionCheckUtils {
    public interface OnWantToOpenPermissionListener {
        void onWantToOpenPermission();
    }

    /**
     * Static, so it stays set across calls and activities until replaced.
     */
    private static OnWantToOpenPermissionListener listener;

    public static void setOnOnWantToOpenPermissionListener(OnWantToOpenPermissionListener l) {
        listener = l;
    }

    /**
     * 返回未授予的权限个数，0 表示全部已授予；否则以 requestCode 申请这些权限，tips 不为空时提示
     */
    public static int checkActivityPermissions(Activity activity, String[] permissions, int requestCode, String tips) {
        List<String> denied = new ArrayList<>();
        boolean refusedBefore = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                // True for a permission denied before without blocking further prompts; one such
                // permission is enough to notify the listener.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    refusedBefore = true;
                }
            }
        }
        // All granted: no toast, no listener call, no request.
        if (denied.isEmpty()) {
            return 0;
        }
        if (tips != null && tips.length() > 0) {
            Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
        }
        if (refusedBefore && listener != null) {
            listener.onWantToOpenPermission();
        }
        // Only missing permissions are requested, and the answer arrives in the activity's
        // onRequestPermissionsResult with requestCode; e.g. three asked and one granted means two
        // requested and 2 returned.
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        return denied.size();
    }
}
