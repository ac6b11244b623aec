// Stand-in for the GeTui (igexin) push SDK's PushManager. It starts the app's push service and, on
// registration, hands the app's GTIntentService this device's client id, as the vendor would after
// connecting. Payloads reach that service as GTIntentService.ACTION_MESSAGE intents from the host or
// a test. No vendor cloud is contacted.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<?> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        pushServiceClass = userServiceClass;
        context.startService(new Intent(context, userServiceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        context.startService(new Intent(context, serviceClass).setAction(GTIntentService.ACTION_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_CLIENT_ID, "gt" + (androidId == null ? "" : androidId)));
    }

    /** Acknowledges a received message; succeeds once the SDK is initialized and registered. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return pushServiceClass != null && intentServiceClass != null && messageId != null;
    }
}
