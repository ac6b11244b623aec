/*
 * Reports whether the running Android release is KitKat or newer.
 */
package net.drarorel.okms.util.matisse.internal.utils;

import android.os.Build;

public class Platform {
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
