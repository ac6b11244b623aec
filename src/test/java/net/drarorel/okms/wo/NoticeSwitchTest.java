/*
 * Tests the notification-switch screen opened from the side menu. The first test checks that the
 * switch states are loaded from the fake server and that a tap is written back to that user's
 * record there, while the sound switch is kept only in the app's preferences. The second test
 * turns off system notifications through Robolectric's NotificationManager shadow. A tap must then
 * start the app's notification settings, and the server's value must stay as it was. The helper
 * looks up a user's stored switch record by UserId.
 */
package net.drarorel.okms.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.kyleduo.switchbutton.SwitchButton;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.wo.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeSwitchTest {

    @Test
    public void serverSwitchesLoadAndATapIsStoredThereWhileSoundStaysOnThePhone() {
        NoticeActivity notice = Me.open(R.id.rela_menu_notice, NoticeActivity.class);
        SwitchButton chat = notice.findViewById(R.id.swb_imMessage_notice);
        SwitchButton notices = notice.findViewById(R.id.swb_announcement_notice);
        // The chat switch turning on is used as the sign that the server's answer has been
        // applied.
        TestApp.waitUntil("the switches load", chat::isChecked);
        assertFalse(notices.isChecked());
        assertTrue(((SwitchButton) notice.findViewById(R.id.swb_oATodo_notice)).isChecked());

        notices.performClick();
        // Polls the server's record, because the tap's save runs asynchronously: announcements are
        // stored under Type2, and 1 means on.
        TestApp.waitUntil("the server stores the switch", () -> stored("U-ORG1-1001").get("Type2").getAsInt() == 1);
        notice.findViewById(R.id.swb_soundNotice).performClick();
        // The empty default makes a missing preference fail rather than match.
        assertEquals("0", OKMSApp.getInstance().getPre("voiceNotice", ""));
    }

    @Test
    public void withSystemNotificationsOffATapOpensTheirSettingsAndChangesNothing() {
        NoticeActivity notice = Me.open(TestApp.loginAs("lisi", "ls123456"), R.id.rela_menu_notice, NoticeActivity.class);
        SwitchButton oa = notice.findViewById(R.id.swb_oATodo_notice);
        TestApp.waitUntil("the switches load", oa::isChecked);
        // Notifications are turned off only after the switches have loaded, so loading is not
        // affected and only the tap sees the blocked state.
        shadowOf((NotificationManager) notice.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        oa.performClick();
        // Runs the posted work so the settings intent has been started before it is read.
        TestApp.idle();
        Intent settings = TestApp.nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(notice.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(oa.isChecked());
        // The OA switch is stored under Type3, and it must still read 1 on the server although the
        // switch now shows unchecked.
        assertEquals(1, stored("U-ORG1-1002").get("Type3").getAsInt());
    }

    /**
     * Searches the server's noticeSwitches array linearly and throws an AssertionError when the
     * user has no record, so a missing entry fails with a clear message instead of a null
     * dereference.
     */
    private static JsonObject stored(String userId) {
        for (com.google.gson.JsonElement e : TestApp.server().array("noticeSwitches")) {
            if (userId.equals(e.getAsJsonObject().get("UserId").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no switches of " + userId);
    }
}
