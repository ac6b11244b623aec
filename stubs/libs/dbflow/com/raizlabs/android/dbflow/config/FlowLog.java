// Stand-in for DBFlow's FlowLog: logs the SQL that the stand-in runs, at or above a minimum level.
package com.raizlabs.android.dbflow.config;

import android.util.Log;

public final class FlowLog {
    private static final String TAG = "FlowLog";
    private static Level minimumLevel = Level.E;

    public enum Level {
        V(Log.VERBOSE), D(Log.DEBUG), I(Log.INFO), W(Log.WARN), E(Log.ERROR), WTF(Log.ASSERT);

        final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    private FlowLog() {
    }

    public static void setMinimumLoggingLevel(Level level) {
        minimumLevel = level;
    }

    public static void log(Level level, String message) {
        if (level.ordinal() >= minimumLevel.ordinal()) {
            Log.println(level.priority, TAG, message);
        }
    }

    public static void logError(Throwable throwable) {
        if (Level.E.ordinal() >= minimumLevel.ordinal()) {
            Log.e(TAG, throwable.getMessage(), throwable);
        }
    }
}
