/*
 * Keeps one static Toast. Each call cancels the previous toast and builds the new one from the
 * application context. A null context shows nothing.
 */
package net.drarorel.okms.pages.base;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：同一时间只保留一个 Toast，新的提示替换旧的
 */
public class ToastUtil {
    private static Toast sToast;

    public static void show(Context context, String msg, int duration) {
        if (context == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        sToast.show();
    }
}
