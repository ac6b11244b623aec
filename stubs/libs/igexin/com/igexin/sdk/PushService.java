// Stand-in for the GeTui (igexin) push SDK's PushService: the vendor's long-lived connection service. No vendor
// cloud is reachable here, so the service only stays started; the app's live channel is MQTT.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
