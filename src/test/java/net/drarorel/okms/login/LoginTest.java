/*
 * Robolectric tests of the login screen. They check what a successful login stores and shows, the
 * server's refusal message for a wrong password, the password visibility toggle, and the local
 * refusal of empty fields. Each test starts LoginActivity directly or goes through
 * TestApp.loginAs, and checks toasts, stored preferences and whether a screen was started.
 */
package net.drarorel.okms.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.login.LoginActivity;
import net.drarorel.okms.util.SharedPreferencedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() {
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        OKMSApp app = OKMSApp.getInstance();
        // The stored UserId must match the id in the server's users record for this user name.
        assertEquals(TestApp.server().find("users", "UserName", "zhangsan").get("UserId").getAsString(), app.getPre("UserId", ""));
        assertEquals("张三", app.getPre("RealName", ""));
        assertEquals("信息中心", app.getPre("DeptName", ""));
        assertEquals("示例研究院", app.getPre("OrgName", ""));
        assertTrue(SharedPreferencedManager.getInstance().getBoolean("isLogin", false));
        assertEquals("张三", app.user.getRealName());
        assertTrue(TestApp.texts(index).contains("工作台"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        // The stub server is obtained before the login screen starts, so the login request has a
        // server to reach.
        TestApp.server();
        LoginActivity login = TestApp.start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.txt_uid)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.txt_pwd)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        TestApp.waitUntil("the refusal is shown", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must not start any screen.
        assertNull(TestApp.nextStarted());
    }

    @Test
    public void theToggleRowShowsAndHidesThePassword() {
        LoginActivity login = TestApp.start(LoginActivity.class, null);
        EditText pwd = login.findViewById(R.id.txt_pwd);
        login.findViewById(R.id.rela_login_check).performClick();
        // The first click shows the password in plain text.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        login.findViewById(R.id.rela_login_check).performClick();
        // The second click brings back the masked class-text password type.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        LoginActivity login = TestApp.start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.txt_uid)).setText("");
        ((EditText) login.findViewById(R.id.txt_pwd)).setText("");
        login.findViewById(R.id.btnLogin).performClick();
        // Both empty-field messages are joined into one toast with a comma.
        assertEquals("用户名不能为空,密码不能为空", ShadowToast.getTextOfLatestToast());
        // The "uid" preference stays empty, so nothing from the failed attempt is stored.
        assertEquals("", OKMSApp.getInstance().getPre("uid", ""));
    }
}
