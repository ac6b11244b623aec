/*
 * Drives the contacts screens end to end under Robolectric, using the server data read through
 * TestApp.server() as the source of truth for ids, friends and groups. Every test first calls
 * openContacts, which logs in and waits for OKMSApp's member, organisation and friend lists to
 * fill before switching to the contacts tab. Tests then tap views and check the intents those taps
 * start, the toasts shown, and both the server data and OKMSApp's cached lists. The private
 * helpers find views and fragments and turn user names into server ids, so most assertions avoid
 * hard-coded ids.
 */
package net.drarorel.okms.txl;

import static net.drarorel.okms.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveMembers;
import net.drarorel.okms.pages.txl.chat.ContactInfoActivity;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.contactlist.AddFriendActivity;
import net.drarorel.okms.pages.txl.contactlist.NewFriendFragment;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;
import net.drarorel.okms.pages.txl.contactlist.WorkGroupFragment;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;

import org.eclipse.paho.android.service.MqttService;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void contactsTabListsFriendsAndWorkGroupsAndOpensThem() {
        IndexActivity index = openContacts("zhangsan", "zs123456");
        // The friend list fragment may sit under another fragment, so fragment() also searches
        // child fragment managers.
        View friends = fragment(index, NewFriendFragment.class).getView();
        click(friends, "李四");
        // nextStarted yields the intent fired by the row click, which must target the contact card
        // for lisi's server id.
        Intent card = TestApp.nextStarted();
        assertEquals(ContactInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(id("lisi"), card.getStringExtra("userId"));

        // Switching to the work-group list needs an idle pass before WorkGroupFragment has rows to
        // click.
        index.findViewById(R.id.contact_list_workgroupBtn).performClick();
        TestApp.idle();
        click(fragment(index, WorkGroupFragment.class).getView(), "信息化项目组");
        Intent chat = TestApp.nextStarted();
        assertEquals(RabbitChatActivity.class.getName(), chat.getComponent().getClassName());
        // A group chat is opened with the group's server ID as friendId and isGroup set to true.
        assertEquals(seedGroupId(), chat.getStringExtra("friendId"));
        assertTrue(chat.getBooleanExtra("isGroup", false));
    }

    /** Friends are keyed by the pinyin of their names: two friends called 李四 must both be listed, each once. */
    @Test
    public void twoFriendsWithOneNameAreBothListed() {
        IndexActivity index = openContacts("wangwu", "ww123456");
        ViewGroup list = (ViewGroup) fragment(index, NewFriendFragment.class).getView().findViewById(R.id.txl_friend_list);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows whose whole text is exactly the name match, so section headers such as "L"
            // are skipped.
            if (TestApp.texts(row).equals("李四\n")) {
                row.performClick();
                opened.add(TestApp.nextStarted().getStringExtra("userId"));
            }
        }
        // Set equality shows both ids were opened; the size check on the next line rules out one
        // friend being opened twice.
        assertEquals(new HashSet<>(Arrays.asList(id("lisi"), id("lisi2"))), new HashSet<>(opened));
        assertEquals(2, opened.size());
        // Both friends must appear, each once, under the same "L" section before "Z" begins.
        assertTrue(TestApp.texts(index).contains("L\n李四\n李四\nZ\n"));
    }

    @Test
    public void addFriendFiltersTheOrganisationAndAddsOne() {
        IndexActivity index = openContacts("zhangsan", "zs123456");
        index.findViewById(R.id.contact_list_add_btn).performClick();
        // The add button's intent is replayed to start AddFriendActivity under test.
        AddFriendActivity add = TestApp.start(AddFriendActivity.class, TestApp.nextStarted());
        ((EditText) add.findViewById(R.id.addFriend_searchText)).setText("王");
        // Idling lets the search filter run; after filtering by "王", 李四 must no longer be in the
        // results.
        TestApp.idle();
        View list = add.findViewById(R.id.qz_add_rl);
        assertFalse(TestApp.texts(list).contains("李四"));
        // The add happens asynchronously, so the test waits until the row reads "已添加" before
        // checking data.
        click(list, "添加");
        TestApp.waitUntil("the row shows it added", () -> TestApp.texts(list).contains("王五\n综合办公室\n已添加"));
        // The add must reach both the server friend list for zhangsan and the app's cached
        // friendsArray.
        assertTrue(friendsOf("zhangsan").contains(new JsonPrimitive(id("wangwu"))));
        assertTrue(names(OKMSApp.getInstance().friendsArray).contains("王五"));
    }

    @Test
    public void contactCardDialsAddsAndOpensTheChat() {
        openContacts("lisi", "ls123456");
        // The card is opened directly by intent with lisi2's id while lisi is logged in, so lisi2
        // starts as a non-friend.
        ContactInfoActivity card = TestApp.start(ContactInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ContactInfoActivity.class).putExtra("userId", id("lisi2")));
        // The phone field shows two numbers joined by a comma; each should become its own dial
        // choice.
        assertTrue(TestApp.texts(card).contains("李四\n账号：\nlisi2\n部门：\n综合办公室\n电话：\n13800000004,010-66660004"));

        card.findViewById(R.id.contact_info_phoneeText).performClick();
        ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.lv_callPhoneNum);
        // The dialog lists the two numbers; position 1 is the second, so the dial URI must carry
        // 010-66660004.
        assertEquals(2, numbers.getCount());
        shadowOf(numbers).performItemClick(1);
        Intent dial = TestApp.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-66660004", dial.getDataString());

        card.findViewById(R.id.contact_info_addBtn).performClick();
        // The add button disappears once the friendship is stored.
        TestApp.waitUntil("the add button goes", () -> card.findViewById(R.id.contact_info_addBtn).getVisibility() == View.GONE);
        assertTrue(friendsOf("lisi").contains(new JsonPrimitive(id("lisi2"))));
        // find skips views that are not VISIBLE, so a non-null result proves the title bar's
        // delete action is now shown.
        assertNotNull(find(card.getWindow().getDecorView(), deleteAction()));

        card.findViewById(R.id.contact_info_sendBtn).performClick();
        Intent chat = TestApp.nextStarted();
        assertEquals(RabbitChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(id("lisi2"), chat.getStringExtra("friendId"));
        // The default of true makes this fail if the isGroup extra is missing, not only when it is
        // true.
        assertFalse(chat.getBooleanExtra("isGroup", true));
    }

    @Test
    public void contactCardDeletesAFriendAfterConfirming() {
        openContacts("lisi2", "ls223456");
        ContactInfoActivity card = TestApp.start(ContactInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ContactInfoActivity.class).putExtra("userId", id("wangwu")));
        // lisi2 already has wangwu as a friend, so the card opens with the add button gone.
        assertEquals(View.GONE, card.findViewById(R.id.contact_info_addBtn).getVisibility());
        find(card.getWindow().getDecorView(), deleteAction()).performClick();
        // The right-hand dialog button confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_buttonright).performClick();
        TestApp.waitUntil("the card closes", card::isFinishing);
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
        // Removal must clear wangwu from both the server friends of lisi2 and the app's cached
        // list.
        assertFalse(friendsOf("lisi2").contains(new JsonPrimitive(id("wangwu"))));
        assertFalse(names(OKMSApp.getInstance().friendsArray).contains("王五"));
    }

    /** From the work-group page's "+": fewer than two people are refused; two picked by department make the group. */
    @Test
    public void createWorkGroupFromPickedDepartment() {
        IndexActivity index = openContacts("zhangsan", "zs123456");
        index.findViewById(R.id.contact_list_workgroupBtn).performClick();
        index.findViewById(R.id.contact_list_add_btn).performClick();
        Intent pick = TestApp.nextStarted();
        // The "+" on the work-group page starts the member picker with isCreateGroup set to 2.
        assertEquals(2, pick.getIntExtra("isCreateGroup", 0));
        OrganizationMembersActivity members = TestApp.start(OrganizationMembersActivity.class, pick);
        // The done label carries a count, so it is found by its "完成" prefix and the same view is
        // reused later.
        View done = find(members.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("完成"));
        done.performClick();
        // Tapping done with nobody picked must only show the refusal toast.
        assertEquals("创建群组人数应大于等于3人！", ShadowToast.getTextOfLatestToast());
        // The group count is taken after the refusal, so the later +1 shows the second tap created
        // exactly one group.
        int groups = TestApp.server().array("groups").size();

        members.findViewById(R.id.ll_goSearch_department).performClick();
        TestApp.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each level of the department dialog needs an idle pass before its children can be
        // clicked.
        click(dialog, "示例研究院");
        TestApp.idle();
        click(dialog, "综合办公室");
        TestApp.idle();
        dialog.findViewById(R.id.tv_sure_department_person).performClick();
        // Picking the office adds its two people; the logged-in creator is not counted here but is
        // stored as a member below.
        assertEquals("完成(2)", ((TextView) done).getText().toString());

        done.performClick();
        // Creating the group is asynchronous, so the test waits for the chat activity instead of
        // taking the next intent.
        Intent chat = TestApp.waitForStart(RabbitChatActivity.class);
        String groupId = chat.getStringExtra("friendId");
        assertTrue(groupId.length() > 30);
        assertEquals(groups + 1, TestApp.server().array("groups").size());
        JsonObject stored = TestApp.server().find("groups", "ID", groupId);
        // The stored name joins member names with commas, creator first, then the two picked
        // people.
        assertEquals("张三,王五,李四", stored.get("Name").getAsString());
        assertEquals(new HashSet<>(Arrays.asList(id("zhangsan"), id("wangwu"), id("lisi2"))), set(stored.getAsJsonArray("Members")));
        // The new group must also appear in the app's cached groupsArray.
        assertTrue(groupIds().contains(groupId));
    }

    @Test
    public void pickerReturnsTheChosenPeopleAsEachCallerReadsThem() throws Exception {
        openContacts("wangwu", "ww123456");
        OrganizationMembersActivity pick = picker(3);
        search(pick, "张");
        click(pick.getWindow().getDecorView(), "张三");
        finish(pick);
        // In mode 3 the picker finishes with result code 666 and gives the same pick three ways:
        // id list, name list and a JSON string.
        assertEquals(666, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(Arrays.asList(id("zhangsan")), result.getStringArrayListExtra("selectIds"));
        assertEquals(Arrays.asList("张三"), result.getStringArrayListExtra("selectNames"));
        assertEquals(id("zhangsan"), new JSONArray(result.getStringExtra("select")).getJSONObject(0).getString("id"));

        // In mode 5 an empty pick is refused with a toast and the activity stays open, so the same
        // picker is searched again.
        pick = picker(5);
        finish(pick);
        assertEquals("请选择成员", ShadowToast.getTextOfLatestToast());
        search(pick, "张");
        click(pick.getWindow().getDecorView(), "张三");
        finish(pick);
        // Mode 5 returns result code 111 with the pick as a serialized list of LiveMembers.
        assertEquals(111, shadowOf(pick).getResultCode());
        @SuppressWarnings("unchecked")
        List<LiveMembers> live = (List<LiveMembers>) shadowOf(pick).getResultIntent().getSerializableExtra("members");
        assertEquals(1, live.size());
        assertEquals(id("zhangsan"), live.get(0).getmUserID());
        assertEquals("张三", live.get(0).getmName());
    }

    /** Logs in (the home tab then loads the contacts after its version check) and opens the contacts tab. */
    private static IndexActivity openContacts(String user, String password) {
        // The logged-in user must have at least one friend and the server at least one
        // organisation, or this wait fails.
        IndexActivity index = TestApp.loginAs(user, password);
        // The app has loaded every member once its list size equals the number of server users,
        // including any added before login.
        int people = TestApp.server().array("users").size();
        TestApp.waitUntil("the contacts load", () -> OKMSApp.getInstance().allMembersArray.size() == people
                && !OKMSApp.getInstance().orgsArray.isEmpty() && !OKMSApp.getInstance().friendsArray.isEmpty());
        // The contacts tab needs an idle pass before its fragments have views.
        index.findViewById(R.id.tab_fx).performClick();
        TestApp.idle();
        return index;
    }

    /**
     * Starts the member picker directly with the given isCreateGroup mode.
     */
    private static OrganizationMembersActivity picker(int mode) {
        return TestApp.start(OrganizationMembersActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrganizationMembersActivity.class).putExtra("isCreateGroup", mode));
    }

    /**
     * Typing into the search box needs an idle pass for the filtered list to show.
     */
    private static void search(OrganizationMembersActivity pick, String text) {
        ((EditText) pick.findViewById(R.id.organization_searchView)).setText(text);
        TestApp.idle();
    }

    private static void finish(Activity activity) {
        // Taps the first visible view whose text starts with "完成"; whether the activity then
        // finishes is up to the picker.
        find(activity.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("完成")).performClick();
        TestApp.idle();
    }

    private static Predicate<View> deleteAction() {
        // Title bar actions are recognised by their TitleBar.Action tag and its drawable resource,
        // not by an id.
        return v -> v.getTag() instanceof TitleBar.Action && ((TitleBar.Action) v.getTag()).getDrawable() == R.drawable.ic_contant_info_delete;
    }

    /**
     * Depth-first search that returns the first visible match or null, and skips invisible
     * subtrees whole.
     */
    private static View find(View root, Predicate<View> match) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(IndexActivity index, Class<T> type) {
        for (Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return (T) c;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String id(String userName) {
        // Maps a login name to its UserId in the server users array, so tests need not hard-code
        // ids.
        return TestApp.server().find("users", "UserName", userName).get("UserId").getAsString();
    }

    private static String seedGroupId() {
        // The seeded group is looked up by its name to get its server ID.
        return TestApp.server().find("groups", "Name", "信息化项目组").get("ID").getAsString();
    }

    private static JsonArray friendsOf(String userName) {
        // The server keeps friends as an object keyed by user id, each holding a JSON array of
        // friend ids.
        return TestApp.server().data.getAsJsonObject("friends").getAsJsonArray(id(userName));
    }

    private static HashSet<String> set(JsonArray ids) {
        HashSet<String> out = new HashSet<>();
        for (JsonElement e : ids) out.add(e.getAsString());
        return out;
    }

    private static List<String> names(List<Contact> contacts) {
        List<String> out = new ArrayList<>();
        for (Contact c : contacts) out.add(c.getRealName());
        return out;
    }

    private static List<String> groupIds() {
        List<String> out = new ArrayList<>();
        for (Group g : OKMSApp.getInstance().groupsArray) out.add(g.getID());
        return out;
    }

    /** Going back out of a department and into it again picks its people once; one already picked is matched by the whole id. */
    @Test
    public void departmentOpenedTwicePicksItsPeopleOnce() {
        // The copy keeps the copied user's other fields but gets a new id, login and name, so the
        // picker sees an extra person.
        JsonObject zhao = TestApp.server().find("users", "UserId", "U-ORG1-1002").deepCopy();
        zhao.addProperty("UserId", "U-ORG1-10031");
        zhao.addProperty("UserName", "zhaoliu");
        zhao.addProperty("RealName", "赵六");
        // The user must be added before openContacts, so the app's member load and its size wait
        // include 赵六.
        TestApp.server().array("users").add(zhao);
        openContacts("zhangsan", "zs123456");
        OrganizationMembersActivity members = picker(2);
        search(members, "赵");
        click(members.getWindow().getDecorView(), "赵六");
        // The search is cleared before the department dialog opens, while 赵六 stays picked.
        search(members, "");
        members.findViewById(R.id.ll_goSearch_department).performClick();
        TestApp.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog, "示例研究院");
        click(dialog, "综合办公室");
        ((ViewGroup) dialog.findViewById(R.id.rv_department_chid)).getChildAt(1).findViewById(R.id.iv_department_chid).performClick();
        TestApp.idle();
        click(dialog, "综合办公室");
        dialog.findViewById(R.id.tv_sure_department_person).performClick();
        View done = find(members.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("完成"));
        // The expected count of 3 holds only if no person is counted twice across the search pick
        // and the two visits to the office.
        assertEquals("完成(3)", ((TextView) done).getText().toString());
    }

    /** A person picked before the search is cleared is unpicked by a second tap. */
    @Test
    public void aPickKeptAcrossASearchIsUndoneByASecondTap() {
        openContacts("wangwu", "ww123456");
        OrganizationMembersActivity pick = picker(3);
        // 张三 is picked in a filtered list, then the search is cleared and repeated so the row is
        // rebuilt.
        search(pick, "张");
        click(pick.getWindow().getDecorView(), "张三");
        search(pick, "");
        search(pick, "张");
        // The second tap is scoped to the indexable list so it hits the member row, not the search
        // text or other views.
        click(pick.findViewById(R.id.organization_member_indexableLayout), "张三");
        finish(pick);
        // With nothing left picked, mode 3 refuses with "请选择联系人", a different toast from mode 5's.
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
    }
}
