/*
 * Tests the settings screen opened from the side menu. The update check toasts when the server's
 * version is current. A raised server version, which must be compared part by part as numbers,
 * brings up the upgrade dialog, and tapping upgrade ends in an intent to install a downloaded
 * package. An upgrade after the server is reset must not close the screen. The rows clear the
 * cache directory and open about, log and skin screens, and logout clears the user and sends the
 * next boot to the login screen.
 */
package net.drarorel.okms.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.google.gson.JsonObject;

import net.drarorel.okms.Config;
import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.BootActivity;
import net.drarorel.okms.pages.login.LoginActivity;
import net.drarorel.okms.pages.wo.set.AboutProductActivity;
import net.drarorel.okms.pages.wo.set.ChangeSkinActivity;
import net.drarorel.okms.pages.wo.set.ProductLogActivity;
import net.drarorel.okms.pages.wo.set.SettingsActivity;
import net.drarorel.okms.util.SharedPreferencedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void checkForUpdateSaysCurrentWhenTheServerHasThisVersion() {
        // The fake server's version equals the app's, so the check must answer with the up-to-date
        // toast.
        SettingsActivity settings = Me.open(R.id.rela_menu_setting, SettingsActivity.class);
        settings.findViewById(R.id.setting_update_rl).performClick();
        TestApp.waitUntil("the check answers", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerServerVersionOffersTheUpgrade() {
        SettingsActivity settings = Me.open(R.id.rela_menu_setting, SettingsActivity.class);
        JsonObject version = TestApp.server().data.getAsJsonObject("appVersion");
        // 4.4.10 is newer than 4.4.5 only when the parts are compared as numbers.
        version.addProperty("ServerAppVertion", "4.4.10");
        try {
            View dialog = upgradeDialog(settings);
            String texts = TestApp.texts(dialog);
            assertTrue(texts, texts.contains("OKMS新版本升级") && texts.contains("升级"));
            TestApp.click(dialog, "升级");
            // A one-element array lets the polled lambda keep the intent it took, since a lambda
            // can only capture effectively final locals.
            Intent[] install = new Intent[1];
            // nextStarted consumes intents, so others started meanwhile are skipped until one has
            // the APK type.
            TestApp.waitUntil("the downloaded package is installed", () -> (install[0] = TestApp.nextStarted()) != null
                    && "application/vnd.android.package-archive".equals(install[0].getType()));
        } finally {
            // Restores the server's version even if an assertion fails, so later reads of
            // appVersion see 4.4.5 again.
            version.addProperty("ServerAppVertion", "4.4.5");
        }
    }

    @Test
    public void upgradeWithTheTokenForgottenLeavesTheAppRunning() {
        SettingsActivity settings = Me.open(R.id.rela_menu_setting, SettingsActivity.class);
        // The fake server is reset between opening the screen and tapping upgrade; the test then
        // only requires the screen to stay open.
        TestApp.server().reset();
        TestApp.click(upgradeDialog(settings), "升级");
        // Waits until no live thread carries the name Config.TAG, which is the name the test
        // treats as the updater's thread.
        TestApp.waitUntil("the updater's thread ends", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Config.TAG.equals(t.getName())));
        TestApp.idle();
        assertFalse(settings.isFinishing());
    }

    @Test
    public void rowsClearTheCacheAndOpenAboutTheLogAndTheSkins() throws Exception {
        SettingsActivity settings = Me.open(R.id.rela_menu_setting, SettingsActivity.class);
        File cached = new File(settings.getCacheDir(), "pic.jpg");
        // createNewFile must return true, so the file is new and its absence afterwards is caused
        // by the clear row.
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.setting_clear_rl).performClick();
        assertFalse(cached.exists());
        assertEquals("已清除", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.setting_help_rl).performClick();
        assertEquals("功能暂未开放", ShadowToast.getTextOfLatestToast());

        assertTrue(TestApp.texts(Me.open(settings, R.id.setting_about_rl, AboutProductActivity.class)).contains("v 4.4.5"));
        String log = TestApp.texts(Me.open(settings, R.id.setting_product_log_rl, ProductLogActivity.class));
        assertTrue(log, log.contains("2020-01-10") && log.contains("1、新增产品日志"));
        assertTrue(TestApp.texts(Me.open(settings, R.id.setting_changeSkin_rl, ChangeSkinActivity.class)).contains("本地主题"));
    }

    @Test
    public void logoutClearsTheUserAndTheNextStartShowsTheLoginScreen() {
        SettingsActivity settings = Me.open(R.id.rela_menu_setting, SettingsActivity.class);
        settings.findViewById(R.id.setting_exit_btn).performClick();
        Intent login = Me.started(LoginActivity.class);
        // Masks the flags so that only these two are compared, and both must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(settings.isFinishing());
        assertEquals("", OKMSApp.getInstance().user.getUserId());
        // The default is true, so reading false proves that false was stored explicitly.
        assertFalse(SharedPreferencedManager.getInstance().getBoolean("isLogin", true));

        TestApp.start(BootActivity.class, null);
        Intent[] next = new Intent[1];
        // Polls because the boot screen starts its next screen after a delay, not at once.
        TestApp.waitUntil("the start goes on", () -> (next[0] = TestApp.nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** Checks for an update from the settings row and returns the upgrade dialog's view. */
    private static View upgradeDialog(SettingsActivity settings) {
        settings.findViewById(R.id.setting_update_rl).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        // Polls the fragment manager until the dialog tagged AppDialog has been added after the
        // check answers.
        TestApp.waitUntil("the upgrade dialog", () -> (dialog[0] = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("AppDialog")) != null);
        return dialog[0].getView();
    }
}
