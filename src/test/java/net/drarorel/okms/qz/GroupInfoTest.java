/*
 * Robolectric tests drive the group info, edit, member and photo picker screens against the server
 * store that TestApp exposes. Each test seeds groups with group(), logs in, opens pages, then
 * checks both the shown text and the stored JSON. Asynchronous steps are awaited with
 * TestApp.waitUntil. A screen that is launched is reached by taking its intent from
 * TestApp.nextStarted or from the shadow's next started-for-result intent, then starting it.
 * Results travel back by hand, with the child's result code and intent fed to the parent's shadow
 * through receiveResult. The static helpers here are also used by GroupToolsTest and ScheduleTest.
 */
package net.drarorel.okms.qz;

import static net.drarorel.okms.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.qz.schedule.groupschedule.GroupScheduleActivity;
import net.drarorel.okms.pages.txl.chat.GroupMembersActivity;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.chat.RabbitGroupEidtActivity;
import net.drarorel.okms.pages.txl.chat.RabbitGroupInfoActivity;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.util.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {
    /**
     * Ids as stored in group member lists; the tests treat ME as the account signed in by the
     * first login, since leaving a group is checked by ME vanishing from Members.
     */
    static final String ME = "U-ORG1-1001", LISI = "U-ORG1-1002", WANGWU = "U-ORG1-1003";

    @Test
    public void workGroupShowsItsInfoMembersAndTools() {
        // Three members with ME as creator; the expected member-count text carries 2, one less
        // than the stored count, and the same offset holds in the other tests.
        String id = group(0, "产品组", ME, LISI, WANGWU);
        TestApp.loginAs("zhangsan", "zs123456");
        RabbitGroupInfoActivity info = openInfo(id, "产品组");
        String texts = TestApp.texts(info);
        assertTrue(texts, texts.contains("产品组简介") && texts.contains("张三") && texts.contains("解散") && texts.contains("查看2名群成员"));
        // The schedule tool must start GroupScheduleActivity with the group id in the "ID" extra,
        // the same extra GroupToolsTest.start supplies.
        info.findViewById(R.id.rabbit_work_group_tool_schedule).performClick();
        Intent next = TestApp.nextStarted();
        assertEquals(GroupScheduleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("ID"));
    }

    @Test
    public void memberLeavesASelfBuiltGroupAndItsChatCloses() {
        // Type 1 gives a self-built group with an "sg" id, and WANGWU creates it, so ME is only a
        // member here.
        String id = group(1, "午餐群", WANGWU, ME, LISI);
        TestApp.loginAs("zhangsan", "zs123456");
        // The group must first be in the app's list, or the later check that its id left
        // groupsArray would prove nothing.
        TestApp.waitUntil("the groups load", () -> groupIds().contains(id));
        // The chat is opened before the info page, so the test can check that leaving the group
        // also finishes a chat that is already open.
        RabbitChatActivity chat = TestApp.start(RabbitChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), RabbitChatActivity.class)
                .putExtra("friendId", id).putExtra("friendName", "午餐群").putExtra("isGroup", true));
        RabbitGroupInfoActivity info = openInfo(id, "午餐群");
        String texts = TestApp.texts(info);
        assertTrue(texts, texts.contains("王五") && texts.contains("查看2名群成员") && texts.contains("退出"));
        confirm(info, R.id.rabbit_group_info_exitBtn);
        TestApp.waitUntil("the page closes", info::isFinishing);
        // Members is read from the live store, so ME's removal shows up without reloading.
        assertFalse(members(id).contains(new JsonPrimitive(ME)));
        assertFalse(groupIds().contains(id));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void memberQuitsAndCreatorDissolvesAWorkGroup() {
        // In the first group LISI is the creator, so ME's exit removes only ME; in the second ME
        // is the creator, so the same button deletes the whole group record.
        String quit = group(0, "旧项目组", LISI, ME), dissolve = group(0, "临时组", ME, LISI);
        TestApp.loginAs("zhangsan", "zs123456");
        RabbitGroupInfoActivity info = openInfo(quit, "旧项目组");
        assertEquals("退出", ((TextView) info.findViewById(R.id.rabbit_group_info_exitBtn)).getText().toString());
        confirm(info, R.id.rabbit_group_info_exitBtn);
        TestApp.waitUntil("the page closes", info::isFinishing);
        // Two members minus ME leaves 1.
        assertEquals(1, members(quit).size());

        RabbitGroupInfoActivity mine = openInfo(dissolve, "临时组");
        confirm(mine, R.id.rabbit_group_info_exitBtn);
        TestApp.waitUntil("the page closes", mine::isFinishing);
        // Dissolving removes the record, so find returns null for it.
        assertNull(TestApp.server().find("groups", "ID", dissolve));
    }

    @Test
    public void creatorEditsNameSummaryAndPhoto() throws Exception {
        String id = group(0, "编辑组", ME, LISI);
        TestApp.loginAs("zhangsan", "zs123456");
        TestApp.waitUntil("the groups load", () -> groupIds().contains(id));
        // Built with an ActivityController rather than TestApp.start, so the test can later take
        // the chat through pause, stop, restart and resume.
        ActivityController<RabbitChatActivity> chat = Robolectric.buildActivity(RabbitChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), RabbitChatActivity.class)
                .putExtra("friendId", id).putExtra("friendName", "编辑组").putExtra("isGroup", true)).setup();
        RabbitGroupInfoActivity info = openInfo(id, "编辑组");
        // Index 0 picks the last title-bar action added, which here opens the edit page.
        action(info, 0).performClick();
        Intent toEdit = TestApp.nextStarted();
        RabbitGroupEidtActivity edit = TestApp.start(RabbitGroupEidtActivity.class, toEdit);
        assertEquals("编辑组", ((EditText) edit.findViewById(R.id.rabbit_group_info_edit_name)).getText().toString());

        edit.findViewById(R.id.rabbit_group_info_totalTV).performClick();
        // The photo tile starts MatisseActivity for a result, and the test plays the picker's part
        // by sending back a list of selected paths.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        File photo = File.createTempFile("group", ".jpg");
        // A small temp file is enough for the upload; the check below only asks whether a PhotoMd5
        // field exists, not what it holds.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        // The toast is the only sign that the upload finished, so the latest toast is polled.
        TestApp.waitUntil("the photo is saved", () -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestApp.server().find("groups", "ID", id).has("PhotoMd5"));

        ((EditText) edit.findViewById(R.id.rabbit_group_info_edit_name)).setText("新名称");
        action(edit, 0).performClick();
        // The edit page's result code and intent are passed to the info page by hand, so the info
        // page reacts as it would on return.
        shadowOf(info).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The fields of this object are polled after the edit, so the test relies on find
        // returning the store's own object rather than a copy.
        JsonObject stored = TestApp.server().find("groups", "ID", id);
        TestApp.waitUntil("the edit is stored", () -> "新名称".equals(stored.get("Name").getAsString()));
        // Only the name was typed, so the summary must stay the one group() derived from the old
        // name.
        assertEquals("编辑组简介", stored.get("Summary").getAsString());
        TestApp.waitUntil("the group list follows", () -> "新名称".equals(groupName(id)));
        // Stopping and restarting the chat checks that it shows the new name when it returns to
        // view, not only when it is first created.
        chat.pause().stop().restart().resume();
        assertEquals("新名称", ((TextView) chat.get().baseHeader.findViewById(R.id.title_bar_title)).getText().toString());
    }

    @Test
    public void aSecondEditStartsFromTheFirst() {
        // LISI creates this group and the test logs in with the second account, so that creator
        // does the editing.
        String id = group(0, "两改组", LISI, ME);
        TestApp.loginAs("lisi", "ls123456");
        RabbitGroupInfoActivity info = openInfo(id, "两改组");
        JsonObject stored = TestApp.server().find("groups", "ID", id);
        // The first edit page must show what group() seeded.
        assertEquals("两改组|两改组简介", edit(info, "新组名", "两改组简介"));
        TestApp.waitUntil("the first edit is stored", () -> "新组名".equals(stored.get("Name").getAsString()));
        // The second edit page must open with the first edit's name, not the name the info page
        // started with, so the info page has to keep what the first edit returned.
        assertEquals("新组名|两改组简介", edit(info, "新组名", "新简介"));
        TestApp.waitUntil("the second edit is stored", () -> "新简介".equals(stored.get("Summary").getAsString()));
        assertEquals("新组名", stored.get("Name").getAsString());
        String texts = TestApp.texts(info);
        assertTrue(texts, texts.contains("新组名") && texts.contains("新简介"));
    }

    /** Edits the group from its info page's action; returns the name and summary that the edit page showed. */
    static String edit(RabbitGroupInfoActivity info, String name, String summary) {
        action(info, 0).performClick();
        Intent toEdit = TestApp.nextStarted();
        RabbitGroupEidtActivity edit = TestApp.start(RabbitGroupEidtActivity.class, toEdit);
        EditText nameEdit = edit.findViewById(R.id.rabbit_group_info_edit_name), summaryEdit = edit.findViewById(R.id.rabbit_group_info_edit_summary);
        // The prefilled values are read before typing and joined with a bar, e.g. name N and
        // summary S give "N|S".
        String shown = nameEdit.getText() + "|" + summaryEdit.getText();
        nameEdit.setText(name);
        summaryEdit.setText(summary);
        action(edit, 0).performClick();
        // Without this relay the info page never learns of the edit, and the next edit would open
        // with stale values.
        shadowOf(info).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return shown;
    }

    @Test
    public void membersAreSearchedRemovedAndAdded() {
        String id = group(0, "成员组", ME, LISI, WANGWU);
        TestApp.loginAs("zhangsan", "zs123456");
        // The test waits for OKMSApp's allMembersArray to fill before opening the member pages.
        TestApp.waitUntil("the people load", () -> OKMSApp.getInstance().allMembersArray.size() > 0);
        RabbitGroupInfoActivity info = openInfo(id, "成员组");
        info.findViewById(R.id.rabbit_group_info_membersBG).performClick();
        GroupMembersActivity members = TestApp.start(GroupMembersActivity.class, TestApp.nextStarted());
        ((EditText) members.findViewById(R.id.et_groupNum_search)).setText("李");
        // idle runs the work that the search text change posted, before the list is read.
        TestApp.idle();
        String texts = TestApp.texts(members.findViewById(R.id.group_member_recyclerView));
        assertTrue(texts, texts.contains("李四") && !texts.contains("王五"));
        members.findViewById(R.id.iv_grooupNum_search_clear).performClick();
        TestApp.idle();

        // find returns the first visible TextView that shows the name; the loop then climbs
        // through its parents until it reaches a view that contains the delete icon, which is
        // taken as the row.
        View row = find(members.findViewById(R.id.group_member_recyclerView), v -> v instanceof TextView && "王五".equals(((TextView) v).getText().toString()));
        while (row.findViewById(R.id.item_group_member_deleteImageV) == null) row = (View) row.getParent();
        row.findViewById(R.id.item_group_member_deleteImageV).performClick();
        // The right-hand dialog button confirms, the same one that confirm() presses.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_buttonright).performClick();
        // Three members become two, so the info page's count text must drop to 1.
        TestApp.waitUntil("the info page follows", () -> TestApp.texts(info).contains("查看1名群成员"));
        assertEquals(2, members(id).size());
        assertFalse(TestApp.texts(members.findViewById(R.id.group_member_recyclerView)).contains("王五"));

        action(members, 0).performClick();
        Intent add = shadowOf(members).getNextStartedActivityForResult().intent;
        // The add screen receives the current member ids in stored order, each followed by ';'.
        // After WANGWU's removal this is ME then LISI.
        assertEquals(ME + ";" + LISI + ";", add.getStringExtra("hasExistMembersId"));
        OrganizationMembersActivity pick = TestApp.start(OrganizationMembersActivity.class, add);
        ((EditText) pick.findViewById(R.id.organization_searchView)).setText("王");
        TestApp.idle();
        click(pick.getWindow().getDecorView(), "王五");
        // The finish control is found as the first visible TextView whose text starts with that
        // prefix.
        find(pick.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("完成")).performClick();
        // The member list is read again from the store on each poll until WANGWU appears.
        TestApp.waitUntil("the member is added", () -> members(id).contains(new JsonPrimitive(WANGWU)));
        TestApp.waitUntil("the info page follows", () -> TestApp.texts(info).contains("查看2名群成员"));
    }

    static RabbitGroupInfoActivity openInfo(String id, String name) {
        // The id and name go in the "groupId" and "groupName" extras that the info page is started
        // with.
        RabbitGroupInfoActivity info = TestApp.start(RabbitGroupInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), RabbitGroupInfoActivity.class)
                .putExtra("groupId", id).putExtra("groupName", name));
        // The page counts as loaded once a text containing the creation label appears, since that
        // text comes with the group details.
        TestApp.waitUntil("the info arrives", () -> TestApp.texts(info).contains("创建于"));
        return info;
    }

    /** Adds a group to the stand-in's store: type 0 work group (36-character id), 1 self-built. */
    static String group(int type, String name, String creator, String... others) {
        // Work groups get a random UUID string; self-built ones get "sg" plus System.nanoTime,
        // e.g. sg48213377.
        String id = type == 0 ? UUID.randomUUID().toString() : "sg" + System.nanoTime();
        JsonObject g = new JsonObject();
        g.addProperty("ID", id);
        g.addProperty("Name", name);
        // The summary is the name plus a fixed suffix, which the info and edit tests look for.
        g.addProperty("Summary", name + "简介");
        g.addProperty("CreateUserID", creator);
        g.addProperty("PostTime", "2026-12-01 09:00:00");
        g.addProperty("GroupType", type);
        g.addProperty("UnitID", "org1");
        JsonArray members = new JsonArray();
        // The creator always comes first in Members, followed by the others in argument order; the
        // add-member check depends on this order.
        members.add(creator);
        for (String o : others) members.add(o);
        g.add("Members", members);
        // The record is added to the store's groups array directly; every test calls this before
        // logging in, so the app sees the group on its first load.
        TestApp.server().data.getAsJsonArray("groups").add(g);
        return id;
    }

    static JsonArray members(String id) {
        // Returns the live Members array of the stored group; if the group is gone, as after a
        // dissolve, find gives null and this throws NullPointerException.
        return TestApp.server().find("groups", "ID", id).getAsJsonArray("Members");
    }

    static List<String> groupIds() {
        List<String> ids = new ArrayList<>();
        // Reads what the app has loaded into groupsArray, not the server store, so it shows
        // whether the app has caught up.
        for (Group g : OKMSApp.getInstance().groupsArray) ids.add(g.getID());
        return ids;
    }

    static String groupName(String id) {
        // Null when the app holds no group with that id.
        for (Group g : OKMSApp.getInstance().groupsArray) if (g.getID().equals(id)) return g.getName();
        return null;
    }

    /** Taps a button and confirms the AppDialog it opens. */
    static void confirm(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // Confirms through the right-hand button of the latest dialog, so the tap must open
        // exactly that dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_buttonright).performClick();
    }

    /** The view of a title-bar action, the last one added first. */
    static View action(BaseActivity activity, int fromLast) {
        // Collects visible header views tagged with a TitleBar.Action, in tree order. fromLast 0
        // takes the last one; with three actions, fromLast 1 gives index 3 - 1 - 1 = 1. A fromLast
        // at or past the count throws IndexOutOfBoundsException.
        List<View> found = new ArrayList<>();
        collect(activity.baseHeader, v -> v.getTag() instanceof TitleBar.Action, found);
        return found.get(found.size() - 1 - fromLast);
    }

    static View find(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        collect(root, match, found);
        // Fails the test instead of returning null, so callers can chain calls on the result.
        assertFalse("nothing matches", found.isEmpty());
        return found.get(0);
    }

    private static void collect(View v, Predicate<View> match, List<View> out) {
        // An invisible or gone view is skipped together with all its children, so hidden rows and
        // buttons never match; otherwise the search is depth-first, parent before children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (match.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), match, out);
    }

    @Test
    public void aPhotoTakenFromThePickerIsReturnedWhenThePickerWasRebuiltMeanwhile() throws Exception {
        String id = group(0, "拍照组", ME, LISI);
        TestApp.loginAs("zhangsan", "zs123456");
        RabbitGroupInfoActivity info = openInfo(id, "拍照组");
        action(info, 0).performClick();
        RabbitGroupEidtActivity edit = TestApp.start(RabbitGroupEidtActivity.class, TestApp.nextStarted());
        edit.findViewById(R.id.rabbit_group_info_totalTV).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // A resolver for the image-capture intent is registered, so the picker's capture action
        // finds an app to start.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<MatisseActivity> picker = Robolectric.buildActivity(MatisseActivity.class, pick).setup();
        android.support.v7.widget.RecyclerView grid = picker.get().findViewById(R.id.matisse_grid);
        // Grid position 0 is treated as the capture tile; clicking it starts the camera for a
        // result.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent shoot = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // The picker's private mCapturePath is read by reflection, and the test writes the photo
        // there itself, playing the camera's part.
        java.lang.reflect.Field path = MatisseActivity.class.getDeclaredField("mCapturePath");
        path.setAccessible(true);
        Files.write(new File((String) path.get(picker.get())).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 5, 6, 7, 8});
        // the camera turns the screen, so the picker is built anew before the photo comes back
        picker.recreate();
        // The camera result reaches the rebuilt instance, so the picker only answers RESULT_OK if
        // the capture path survived recreation.
        shadowOf(picker.get()).receiveResult(shoot, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        // The picker's own result intent is passed on to the edit page as the picked photo.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        TestApp.waitUntil("the photo is saved", () -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestApp.server().find("groups", "ID", id).has("PhotoMd5"));
    }

    @Test
    public void aMemberFoundBySearchCanBeRemoved() {
        String id = group(0, "搜索组", ME, LISI, WANGWU);
        TestApp.loginAs("zhangsan", "zs123456");
        RabbitGroupInfoActivity info = openInfo(id, "搜索组");
        info.findViewById(R.id.rabbit_group_info_membersBG).performClick();
        GroupMembersActivity members = TestApp.start(GroupMembersActivity.class, TestApp.nextStarted());
        ((EditText) members.findViewById(R.id.et_groupNum_search)).setText("王");
        TestApp.idle();
        View row = find(members.findViewById(R.id.group_member_recyclerView), v -> v instanceof TextView && "王五".equals(((TextView) v).getText().toString()));
        while (row.findViewById(R.id.item_group_member_deleteImageV) == null) row = (View) row.getParent();
        // The icon has to be visible in the filtered list, not just in the full one.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_group_member_deleteImageV).getVisibility());
        row.findViewById(R.id.item_group_member_deleteImageV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.app_dialog_buttonright).performClick();
        // Three members minus WANGWU leaves 2.
        TestApp.waitUntil("the member is removed", () -> members(id).size() == 2);
        // idle lets the list refresh before its text is read.
        TestApp.idle();
        assertFalse(TestApp.texts(members.findViewById(R.id.group_member_recyclerView)).contains("王五"));
    }
}
