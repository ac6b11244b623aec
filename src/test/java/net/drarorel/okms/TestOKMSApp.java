package net.drarorel.okms;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.bumptech.glide.request.target.ViewTarget;

import net.drarorel.okms.pages.txl.chat.ReceivePush.MQTTManager;
import net.drarorel.okms.util.ActivityStackManager;

import org.eclipse.paho.android.service.MqttService;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import stubserver.StubServer;

/**
 * The real OKMSApp, for tests: Robolectric makes a new Application for each test in one JVM, while
 * the app sets Glide's view tag once per process and registers its activity stack once, its screens
 * subscribe to the one EventBus of the process, FileProvider caches the folders of the first
 * context, and the MQTT connections of the last test's app and service are still open, with their
 * replies waiting in the first context's LocalBroadcastManager; a new process would start with none
 * of them. And the host's part that Robolectric leaves out: binding Paho's MqttService when the app
 * asks for it. Each test starts with the backend stand-in's seed data, as after a restart of both.
 */
public class TestOKMSApp extends OKMSApp {
    /**
     * One external storage folder per JVM, as a device has one: the app keeps paths under it in
     * constants. Its public folders (Downloads) lie in it, as on a device.
     */
    private static final Path SD_CARD = createSdCard();
    /** The MQTT service bound by the last test's app. */
    private static MqttService service;

    private static Path createSdCard() {
        try {
            return Files.createTempDirectory("okms-sdcard");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        try {
            Field mqtt = MQTTManager.class.getDeclaredField("mqttManager");
            mqtt.setAccessible(true);
            MQTTManager previous = (MQTTManager) mqtt.get(null);
            if (previous != null) {
                previous.closeMQTT();
                Field client = MQTTManager.class.getDeclaredField("mqttAndroidClient");
                client.setAccessible(true);
                client.set(previous, null); // a reconnect task of the last test's app finds no client
                mqtt.set(null, null);
            }
            if (service != null) service.onDestroy(); // the last test's connections end with its process
            for (String name : new String[] {"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
            Field stack = ActivityStackManager.class.getDeclaredField("instance");
            stack.setAccessible(true);
            stack.set(null, null);
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            ShadowEnvironment.setExternalStorageDirectory(SD_CARD);
            ShadowEnvironment.setExternalStoragePublicDirectory(SD_CARD);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        StubServer.start().reset();
        super.onCreate();
        MqttService mqtt = service = Robolectric.setupService(MqttService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MqttService.class), mqtt.onBind(new Intent(this, MqttService.class)));
    }
}
