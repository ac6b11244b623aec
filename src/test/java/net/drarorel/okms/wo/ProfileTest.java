/*
 * Tests the profile screen and its shared field editor. The profile must show the logged-in user's
 * details, and each row opens the same editor screen, set up for that field. The id-type row swaps
 * the text field for a list of ticked types, and the chosen type is saved to the server and shown
 * on a fresh profile. For a text field, an empty value is refused with a toast, a save rejected
 * because of a bad token puts the old value back and keeps the editor open, and a good save closes
 * it.
 */
package net.drarorel.okms.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.login.bean.UserManager;
import net.drarorel.okms.pages.wo.ChangePersonMobileActivity;
import net.drarorel.okms.pages.wo.PersonalMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileShowsTheSignedInUserAndARowOpensItsEditor() {
        PersonalMessageActivity profile = Me.open(R.id.rela_menu_personal, PersonalMessageActivity.class);
        String texts = TestApp.texts(profile);
        for (String shown : new String[]{"13800000001", "身份证", "zhangsan@mail.example", "10001", "zhangsan_wx"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // The email row opens the editor with the email already in the field, so one EditText
        // serves every text field.
        ChangePersonMobileActivity editor = Me.open(profile, R.id.rl_personMessage_emil, ChangePersonMobileActivity.class);
        assertEquals("zhangsan@mail.example", ((EditText) editor.findViewById(R.id.et_person_mobiePhone)).getText().toString());
        assertTrue(TestApp.texts(editor).contains("邮箱"));
    }

    @Test
    public void idTypeEditorListsTheTypesAndSavesTheOneChosen() {
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        PersonalMessageActivity profile = Me.open(index, R.id.rela_menu_personal, PersonalMessageActivity.class);
        ChangePersonMobileActivity editor = Me.open(profile, R.id.rl_personMessage_certificate, ChangePersonMobileActivity.class);
        // For the id type, the text field is hidden and the list below is used instead.
        assertEquals(View.GONE, editor.findViewById(R.id.et_person_mobiePhone).getVisibility());
        ListView list = editor.findViewById(R.id.lv_person_idType);
        assertTrue(TestApp.texts(list).contains("台湾居民来往大陆通行证"));
        assertEquals("身份证", chosen(list));
        // Passes the child at index 5 as position 5, which holds only while the list is unscrolled
        // and its first child is position 0.
        list.performItemClick(list.getChildAt(5), 5, 5);
        TestApp.idle();
        // chosen joins every ticked name, so an exact match also proves that the earlier tick was
        // cleared.
        assertEquals("护照", chosen(list));
        TestApp.click(editor.getWindow().getDecorView(), "完成");
        TestApp.waitUntil("the editor saves and closes", editor::isFinishing);
        // The row at position 5 is stored on the server as "6".
        assertEquals("6", TestApp.server().find("users", "UserId", "U-ORG1-1001").get("IdType").getAsString());
        // A newly opened profile must read the saved type, not a copy held by the first one.
        assertTrue(TestApp.texts(Me.open(index, R.id.rela_menu_personal, PersonalMessageActivity.class)).contains("护照"));
    }

    @Test
    public void anEditedFieldIsSavedAndShownAndAnEmptyOneIsRefused() {
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        PersonalMessageActivity profile = Me.open(index, R.id.rela_menu_personal, PersonalMessageActivity.class);
        ChangePersonMobileActivity editor = Me.open(profile, R.id.rl_personMessage_mobiePhone, ChangePersonMobileActivity.class);
        EditText field = editor.findViewById(R.id.et_person_mobiePhone);
        field.setText("");
        TestApp.click(editor.getWindow().getDecorView(), "完成");
        // An empty value is refused locally with this toast, before any save.
        assertEquals("请先输入修改信息", ShadowToast.getTextOfLatestToast());
        // A save that the server refuses (the session has run out) leaves the old number.
        UserManager user = OKMSApp.getInstance().user;
        // The real token is kept so that it can be restored for the successful save below.
        String token = user.getToken();
        user.setToken("expired");
        field.setText("13900000008");
        TestApp.click(editor.getWindow().getDecorView(), "完成");
        // Waits until the in-memory user's mobile reads the old number again after the server
        // refuses the request with the bad token.
        TestApp.waitUntil("the refused number is put back", () -> "13800000001".equals(user.mobile));
        assertFalse(editor.isFinishing());
        user.setToken(token);
        field.setText("13900000009");
        TestApp.click(editor.getWindow().getDecorView(), "完成");
        TestApp.waitUntil("the editor saves and closes", editor::isFinishing);
        // The server's record holds the new number, and the reopened profile below must show it
        // too.
        assertEquals("13900000009", TestApp.server().find("users", "UserId", "U-ORG1-1001").get("Mobile").getAsString());
        assertTrue(TestApp.texts(Me.open(index, R.id.rela_menu_personal, PersonalMessageActivity.class)).contains("13900000009"));
    }

    /** The names of the rows whose box is ticked. */
    private static String chosen(ListView list) {
        // Concatenates the trimmed text of every ticked row in the visible children, so no tick
        // gives an empty string and two ticks give both names run together.
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.cb_idType)).isChecked()) names.append(TestApp.texts(row).trim());
        }
        return names.toString();
    }
}
