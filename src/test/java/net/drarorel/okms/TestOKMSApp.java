package net.drarorel.okms;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.bumptech.glide.request.target.ViewTarget;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The real OKMSApp, for tests: Robolectric makes a new Application for each test in one JVM, while
 * the app sets Glide's view tag once per process; a new process would start with it unset. And the
 * host's part that Robolectric leaves out: binding Paho's MqttService when the app asks for it.
 */
public class TestOKMSApp extends OKMSApp {
    @Override
    public void onCreate() {
        try {
            for (String name : new String[] {"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        MqttService mqtt = Robolectric.setupService(MqttService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(
                new ComponentName(this, MqttService.class), mqtt.onBind(new Intent(this, MqttService.class)));
    }
}
