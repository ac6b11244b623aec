// Stand-in for MobSDK (com.mob), the vendor share SDK's start-up, which no registry here serves: it only keeps the
// application context for the share stand-in.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
