/*
 * After init, the single instance is the process-wide default handler. On a crash it builds a
 * report of time, app version, device and stack trace, logs it and writes it to a file named by
 * timestamp. It then passes the exception on to the handler it replaced, even when saving the
 * report failed.
 */
package net.drarorel.okms.util;

import android.os.Build;
import android.util.Log;

import net.drarorel.okms.OKMSApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Catches uncaught exceptions, writes their stack trace to files/crash/ of the app, then hands them
 * on to the handler that was installed before (which ends the process as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    /**
     * The handler that was the default when init ran; null if there was none.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The check stops a second init from storing this handler as the earlier one, which would
        // make uncaughtException call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable t) {
            Log.e(TAG, "saveCrashInfo", t);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Without an earlier handler the exception is only logged here.
            Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        printWriter.println("time=" + time);
        printWriter.println("version=" + OKMSApp.VERSION_NAME + "(" + OKMSApp.VERSION_CODE + ")");
        printWriter.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
        printWriter.println("thread=" + thread.getName());
        ex.printStackTrace(printWriter);
        printWriter.flush();
        Log.e(TAG, writer.toString());

        OKMSApp app = OKMSApp.getInstance();
        // Without the application object there is no files directory, so the report stays in the
        // log only.
        if (app == null) {
            return;
        }
        File dir = new File(app.getFilesDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date()) + ".log";
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            out.write(writer.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
