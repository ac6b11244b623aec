package net.drarorel.okms.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import net.drarorel.okms.Config;
import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.BootActivity;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.login.LoginActivity;
import net.drarorel.okms.util.SharedPreferencedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent startAndWaitForNext() {
        TestApp.start(BootActivity.class, null);
        Intent[] next = new Intent[1];
        TestApp.waitUntil("the start goes on to the next screen", () -> (next[0] = TestApp.nextStarted()) != null);
        return next[0];
    }

    @Test
    public void loggedOutStartOpensLoginFilledFromSavedUser() {
        OKMSApp.getInstance().setPre("uid", "lisi");
        Intent next = startAndWaitForNext();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = TestApp.start(LoginActivity.class, next);
        assertEquals("lisi", ((EditText) login.findViewById(R.id.txt_uid)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.txt_pwd)).getText().toString());
    }

    @Test
    public void loggedInStartOpensTheMainScreenAndPassesAShareOn() {
        SharedPreferencedManager.getInstance().putBoolean("isLogin", true);
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/a.txt"));
        TestApp.start(BootActivity.class, share);
        Intent[] next = new Intent[1];
        TestApp.waitUntil("the start goes on", () -> (next[0] = TestApp.nextStarted()) != null);
        assertEquals(IndexActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, next[0].getAction());
        assertEquals(Uri.parse("file:///sdcard/a.txt"), next[0].getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void nextStartAfterALoginRebuildsTheUserAndSkipsLogin() throws Exception {
        TestApp.loginAs("wangwu", "ww123456");
        OKMSApp app = OKMSApp.getInstance();
        app.user = null;
        app.initApp();
        assertEquals("王五", app.user.getRealName());
        assertEquals("wangwu", app.user.getUserName());
        assertTrue(app.user.getToken().length() > 0);
        assertEquals(IndexActivity.class.getName(), startAndWaitForNext().getComponent().getClassName());
    }

    @Test
    public void holidaySplashShowsForASecond() {
        Date start = Config.changeSkinStartDate, yuanDanEnd = Config.yuanDanEndDateDate;
        try {
            Config.changeSkinStartDate = new Date(System.currentTimeMillis() - 86_400_000L);
            Config.yuanDanEndDateDate = new Date(System.currentTimeMillis() + 86_400_000L);
            BootActivity boot = TestApp.start(BootActivity.class, null);
            ImageView splash = boot.findViewById(R.id.iv_boot_splash);
            assertEquals(R.drawable.boot_red, shadowOf(splash.getDrawable()).getCreatedFromResId());
            assertNull(TestApp.nextStarted());
            Intent[] next = new Intent[1];
            TestApp.waitUntil("the splash moves on", () -> (next[0] = TestApp.nextStarted()) != null);
        } finally {
            Config.changeSkinStartDate = start;
            Config.yuanDanEndDateDate = yuanDanEnd;
        }
    }
}
