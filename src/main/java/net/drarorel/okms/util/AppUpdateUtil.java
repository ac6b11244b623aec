package net.drarorel.okms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AppUpdateUtil {
    /** The product log (JSON {"Content":[{"Version","Date","Summary"}]}) shipped in assets. */
    public static final String PRODUCT_LOG_ASSET = "product_log.json";
    private static final String PREF_NAME = "cnki.okms";

    /**
     * Reads the product log from assets; null when it can't be read.
     */
    public static String readAssetsProductLog(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(PRODUCT_LOG_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String getVersionName(Context context) throws Exception {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionName;
    }

    /**
     * True on the first call after this version is installed, false afterwards, so what is new in
     * a version is shown once.
     */
    public static boolean isFirstRun(Context context) {
        String version;
        try {
            version = getVersionName(context);
        } catch (Exception e) {
            version = "";
        }
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String key = "isFirstRun" + version;
        boolean firstRun = preferences.getBoolean(key, true);
        if (firstRun) {
            preferences.edit().putBoolean(key, false).commit();
        }
        return firstRun;
    }
}
