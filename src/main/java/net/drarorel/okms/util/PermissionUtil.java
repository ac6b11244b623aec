package net.drarorel.okms.util;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Asks for runtime permissions through RxPermissions and reports each answer to a listener.
 */
public class PermissionUtil {
    private static PermissionUtil instance;

    public interface permissionNotifyListener {
        void onPermission(Permission permission);
    }

    private PermissionUtil() {
    }

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    /**
     * Requests the permissions; the listener is called once for each of them.
     */
    public void requsetPermissions(Activity activity, final permissionNotifyListener listener, String... permissions) {
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }
        new RxPermissions(activity)
                .requestEach(permissions)
                .subscribe(permission -> {
                    if (listener != null) {
                        listener.onPermission(permission);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Shows the message and offers to open the app's settings page, where a permission that was
     * denied for good can be turned on.
     */
    public void showMissingPermissionDialog(Activity activity, String message) {
        CheckPermissionUtils.showSettingsDialog(activity, message);
    }
}
