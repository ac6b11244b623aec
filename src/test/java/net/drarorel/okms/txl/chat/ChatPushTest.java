/*
 * Tests the offline path of a chat message. The test logs in through the real login screen and
 * lets the app's push services register a device token. It then stops both screens so the MQTT
 * connection drops, and has LISI publish. The pushes the server stored for ME are fed into
 * RabbitLevelReceiveService as message intents. Finally it checks the resulting notification and
 * follows its content intent to the chat screen.
 */
package net.drarorel.okms.txl.chat;

import static net.drarorel.okms.txl.chat.ChatTest.LISI;
import static net.drarorel.okms.txl.chat.ChatTest.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.igexin.sdk.GTIntentService;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.login.LoginActivity;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.chat.ReceivePush.RabbitLevelReceiveService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {

    @Test
    public void messageWhileInTheBackgroundIsNotifiedAndOpensTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApp.server();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.txt_uid)).setText("zhangsan");
        ((EditText) login.get().findViewById(R.id.txt_pwd)).setText("zs123456");
        login.get().findViewById(R.id.btnLogin).performClick();
        // A single-slot array lets the lambda keep the intent it took from TestApp.nextStarted.
        Intent[] next = new Intent[1];
        TestApp.waitUntil("login opens the main screen", () -> (next[0] = TestApp.nextStarted()) != null);
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class, next[0]).setup();
        TestApp.waitUntil("MQTT connects", ChatTest::connected);
        // The push services the app started are run here, so its client id reaches the server as a
        // device token for ME.
        runPushServices();
        TestApp.waitUntil("the device token is stored", () -> TestApp.server().data.has("deviceTokens")
                && TestApp.server().data.getAsJsonObject("deviceTokens").has(ME));

        // Pausing and stopping both screens disconnects MQTT, which the next line asserts before
        // LISI publishes.
        index.pause().stop();
        login.pause().stop();
        assertFalse(ChatTest.connected());
        Thread.sleep(500);
        ChatTest.publishAs(LISI, ME, "0", "0", "离线时的消息", "p" + System.nanoTime(), ChatTest.now());
        TestApp.waitUntil("the stand-in keeps a push", () -> pushes().size() > 0);
        // Every push stored for ME is replayed as an ACTION_MESSAGE intent. Its payload is the
        // UTF-8 bytes of the stored string.
        for (int i = 0; i < pushes().size(); i++) {
            Intent push = new Intent(app, RabbitLevelReceiveService.class).setAction(GTIntentService.ACTION_MESSAGE)
                    .putExtra(GTIntentService.EXTRA_PAYLOAD, pushes().get(i).getAsString().getBytes(StandardCharsets.UTF_8));
            Robolectric.buildIntentService(RabbitLevelReceiveService.class, push).create().handleIntent();
        }

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // The notification whose text equals the offline message is picked; if several match, the
        // last one wins.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if ("离线时的消息".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) shown = n;
        }
        assertEquals("李四", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // The PendingIntent's saved intent starts IndexActivity, as a tap on the notification
        // would.
        TestApp.start(IndexActivity.class, shadowOf(shown.contentIntent).getSavedIntent());
        Intent chat;
        // Started activities are drained until the chat screen appears, skipping any others that
        // IndexActivity starts first.
        do {
            chat = TestApp.nextStarted();
        } while (!chat.getComponent().getClassName().equals(RabbitChatActivity.class.getName()));
        // (the app drops "friendId" from its Intent object right after starting it; Robolectric keeps that object)
        assertEquals("李四", chat.getStringExtra("friendName"));
    }

    /** The host's part: runs the push intent services that the push stand-in started (client id, messages). */
    private static void runPushServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Every started service is drained, but only RabbitLevelReceiveService intents are run;
        // the others are dropped.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (RabbitLevelReceiveService.class.getName().equals(i.getComponent().getClassName())) {
                Robolectric.buildIntentService(RabbitLevelReceiveService.class, i).create().handleIntent();
            }
        }
    }

    private static JsonArray pushes() {
        JsonObject all = TestApp.server().data.getAsJsonObject("pushes");
        // The result is empty when the server has no pushes at all or none for ME.
        return all == null || !all.has(ME) ? new JsonArray() : all.getAsJsonArray(ME);
    }
}
