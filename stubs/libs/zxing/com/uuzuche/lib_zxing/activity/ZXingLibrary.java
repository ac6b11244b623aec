// Stand-in for uuzuche lib_zxing (com.uuzuche.lib_zxing), which no registry here serves: the scan helpers the app
// uses, decoding with the served com.google.zxing:core.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the screen metrics that the capture view uses to size its scan frame.
 */
public class ZXingLibrary {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
