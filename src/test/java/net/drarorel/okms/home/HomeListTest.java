/*
 * Robolectric tests of the home message list on the main screen, the header actions and tabs, row
 * pinning and deletion with their saved state, and the update and token-refresh paths. Each test
 * seeds the stub server's JSON data as needed, logs in through TestApp, and then polls with
 * waitUntil until rows built from that data appear. Rows are found by title through row, which
 * scrolls the RecyclerView because only bound holders can be inspected. Tests that restart
 * IndexActivity check that pinned and deleted rows come back from the per-user saved list. Clicks
 * are checked through the next started Intent and its extras.
 */
package net.drarorel.okms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.home.search.HomeSearchActivity;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.home.notice.NoticeActivity;
import net.drarorel.okms.pages.gzt.live.livelist.view.LiveListActivity;
import net.drarorel.okms.pages.home.DiscussListActivity;
import net.drarorel.okms.pages.home.Task.TaskOAListActivity;
import net.drarorel.okms.pages.home.file.PostAndGetFileActivity;
import net.drarorel.okms.pages.home.subscribe.SubscribeActivity;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.util.EventBusUtil;
import net.drarorel.okms.util.SharedPreferencedManager;
import net.drarorel.okms.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {
    /**
     * LISI and ME are the user ids of lisi and the logged-in zhangsan; GROUP is used both as a
     * message's touid and as the unread key of the group chat.
     */
    private static final String LISI = "U-ORG1-1002", ME = "U-ORG1-1001", GROUP = "0f9d3c2a-5b7e-4c1d-9a8f-2e6b4d7c1a30";

    /** lisi wrote to zhangsan, as the relay stores it: the message and zhangsan's unread count. */
    private static void lisiWrites(String text) {
        // Sends a direct message (isGroup 0) to the logged-in user.
        lisiWrites(text, ME, 0);
    }

    /**
     * Adds one message to the stub server's "messages" array and sets the recipient ME's unread
     * count for that chat, holding the server's lock while its data changes.
     */
    private static void lisiWrites(String text, String to, int isGroup) {
        StubServer s = TestApp.server();
        synchronized (s) {
            // The array and unread maps are created on first use, so calling this before any other
            // seeding works.
            if (!s.data.has("messages")) s.data.add("messages", new JsonArray());
            JsonObject m = new JsonObject();
            // Two separate nanoTime reads give each message its own id values, so repeated calls
            // add distinct messages rather than one repeated id.
            m.addProperty("id0", "h" + System.nanoTime());
            m.addProperty("id1", "h" + System.nanoTime());
            m.addProperty("fromuid", LISI);
            m.addProperty("fromrealname", "李四");
            m.addProperty("touid", to);
            m.addProperty("isgroup", isGroup);
            m.addProperty("msgtype", 0);
            m.addProperty("msg", text);
            m.addProperty("msgtime", "2026-12-16 10:00:00");
            s.data.getAsJsonArray("messages").add(m);
            if (!s.data.has("unread")) s.data.add("unread", new JsonObject());
            JsonObject all = s.data.getAsJsonObject("unread");
            if (!all.has(ME)) all.add(ME, new JsonObject());
            // The unread key is the chat: the group id for a group message, otherwise the sender
            // LISI. The count is set to 1, not added to, so two writes to one chat still leave 1.
            all.getAsJsonObject(ME).addProperty(isGroup == 1 ? to : LISI, 1);
        }
    }

    /** The home row with this title, scrolled into view. */
    private static View row(IndexActivity index, String title) {
        // Scans positions from 0 upward, scrolling to each and idling the main looper so the
        // holder is laid out and bound. It returns the first whose item_name equals the title, or
        // null after the last position. The list is left scrolled as a side effect.
        RecyclerView list = index.findViewById(R.id.home_fragment_recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && title.equals(((TextView) holder.itemView.findViewById(R.id.item_name)).getText().toString())) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static String rowText(IndexActivity index, String title) {
        View row = row(index, title);
        // An absent row gives "" so contains() in a waitUntil condition keeps polling instead of
        // throwing.
        return row == null ? "" : TestApp.texts(row);
    }

    @Test
    public void homeListShowsTheFixedRowsAndTheRecentChatsAndOpensEachRow() {
        // Both messages are written before login so they are in the server data when the list
        // first loads.
        lisiWrites("下午三点开会");
        lisiWrites("材料已上传", GROUP, 1);
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        TestApp.waitUntil("the chat with lisi appears", () -> rowText(index, "李四").contains("下午三点开会"));
        TestApp.waitUntil("the newest notice appears", () -> rowText(index, "通知公告").contains("需求评审安排"));
        for (String fixed : new String[]{"订阅推送", "待办任务", "视频会议", "来往文件", "协同研讨"}) assertNotNull(fixed, row(index, fixed));
        TestApp.waitUntil("the newest pushed item appears", () -> rowText(index, "订阅推送").contains("数字档案管理的新方法"));
        // Month 11 is December in GregorianCalendar. The expected text comes from TimeUtil itself,
        // so the check is tied to the app's own formatting and not to a fixed string.
        assertEquals(TimeUtil.getTime(new GregorianCalendar(2026, 11, 6, 9, 30).getTimeInMillis()),
                ((TextView) row(index, "订阅推送").findViewById(R.id.item_time)).getText().toString());
        TestApp.waitUntil("the to-dos are counted", () -> rowText(index, "待办任务").contains("王五的请假申请"));
        // The to-do count is checked only as a "3" somewhere in the row's text.
        assertTrue(rowText(index, "待办任务").contains("3"));
        // The "1" is the unread count lisiWrites stored for the chat with lisi.
        assertTrue(rowText(index, "李四").contains("1"));
        TextView badge = index.findViewById(R.id.home_unread_TextView);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // The click goes to the inner R.id.item view, not the row's root, because that view
        // carries the listener the test checks.
        row(index, "通知公告").findViewById(R.id.item).performClick();
        assertEquals(NoticeActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        // Pairs of fixed row title and the activity class it must start; the title is also the
        // assertion message.
        Object[][] opens = {{"订阅推送", SubscribeActivity.class}, {"待办任务", TaskOAListActivity.class},
                {"视频会议", LiveListActivity.class}, {"来往文件", PostAndGetFileActivity.class}, {"协同研讨", DiscussListActivity.class}};
        for (Object[] open : opens) {
            row(index, (String) open[0]).findViewById(R.id.item).performClick();
            Intent started = TestApp.nextStarted();
            assertEquals((String) open[0], ((Class<?>) open[1]).getName(), started.getComponent().getClassName());
            // Fixed rows open their screens with no extras at all.
            assertEquals((String) open[0], null, started.getExtras());
        }
        row(index, "李四").findViewById(R.id.item).performClick();
        Intent chat = TestApp.nextStarted();
        assertEquals(RabbitChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(LISI, chat.getStringExtra("friendId"));
        // The default is true, so a false result shows the extra was really set to false.
        assertEquals(false, chat.getBooleanExtra("isGroup", true));
        assertEquals(1, chat.getIntExtra("unreadNum", 0));
        // A group row's preview puts the sender's name and a colon before the text.
        assertTrue(rowText(index, "信息化项目组").contains("李四:材料已上传"));
        row(index, "信息化项目组").findViewById(R.id.item).performClick();
        Intent group = TestApp.nextStarted();
        assertEquals(GROUP, group.getStringExtra("friendId"));
        // The default is false, so only an explicit true extra passes.
        assertEquals(true, group.getBooleanExtra("isGroup", false));
    }

    @Test
    public void mainScreenShowsItsTabsTheUserAndOpensSearchAndCreateGroup() {
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        String texts = TestApp.texts(index);
        assertTrue(texts, texts.contains("消息") && texts.contains("工作台") && texts.contains("通讯录"));
        assertEquals("张三", ((TextView) index.findViewById(R.id.text_menu_user)).getText().toString());
        assertEquals("信息中心", ((TextView) index.findViewById(R.id.text_menu_part)).getText().toString());

        // Header buttons carry no ids here, so they are found by the drawable of their
        // TitleBar.Action tag.
        action(index, R.drawable.home_search).performClick();
        assertEquals(HomeSearchActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        action(index, R.drawable.icon_home_more).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.home_menu_list);
        assertEquals(2, menu.getAdapter().getCount());
        // Position 1 is the second of the two menu entries, the one that opens group creation.
        menu.performItemClick(null, 1, 1);
        Intent create = TestApp.nextStarted();
        assertEquals(OrganizationMembersActivity.class.getName(), create.getComponent().getClassName());
        // An isCreateGroup of 2 is what this entry passes to the member picker.
        assertEquals(2, create.getIntExtra("isCreateGroup", 0));
        BottomNavigationView tabs = index.findViewById(R.id.bottomBar);
        // Choosing the tab_fx tab must switch the pager to page 2.
        tabs.setSelectedItemId(R.id.tab_fx);
        TestApp.idle();
        assertEquals(2, ((ViewPager) index.findViewById(R.id.viewpager)).getCurrentItem());
    }

    private static View action(IndexActivity index, int drawable) {
        // Breadth-first search of the header tree: the list is the queue, and children are added
        // while the loop runs, since size() is read on every pass.
        ViewGroup bar = index.baseHeader;
        List<View> all = new ArrayList<>();
        all.add(bar);
        for (int i = 0; i < all.size(); i++) {
            View v = all.get(i);
            if (v.getTag() instanceof TitleBar.Action && ((TitleBar.Action) v.getTag()).getDrawable() == drawable) return v;
            if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) all.add(((ViewGroup) v).getChildAt(c));
        }
        // Failing here gives a clear message instead of a NullPointerException at the click.
        throw new AssertionError("no header action");
    }

    @Test
    public void pinningARowPutsItFirstAndIsKeptAfterARestart() {
        lisiWrites("下午三点开会");
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        TestApp.waitUntil("the rows show", () -> row(index, "来往文件") != null && row(index, "李四") != null);
        // Pin video conferences, then files, then unpin video conferences, leaving files as the
        // only pinned row.
        row(index, "视频会议").findViewById(R.id.item_set_top).performClick();
        TestApp.idle();
        row(index, "来往文件").findViewById(R.id.item_set_top).performClick();
        TestApp.idle();
        // A pinned row's button reads "取消置顶"; an unpinned row's reads "置顶", as checked after the
        // restart.
        assertEquals("取消置顶", ((TextView) row(index, "视频会议").findViewById(R.id.item_set_top)).getText().toString());
        row(index, "视频会议").findViewById(R.id.item_set_top).performClick();
        TestApp.idle();
        // A pinned row hides its delete button.
        assertEquals(View.GONE, row(index, "来往文件").findViewById(R.id.item_del).getVisibility());
        row(index, "李四").findViewById(R.id.item_del).performClick();
        TestApp.idle();
        assertEquals(null, row(index, "李四"));
        RecyclerView list = index.findViewById(R.id.home_fragment_recyclerView);
        assertEquals("来往文件", ((TextView) list.getChildAt(0).findViewById(R.id.item_name)).getText().toString());

        OKMSApp app = OKMSApp.getInstance();
        // The saved list is keyed by "homeListdata" plus server IP plus user id, so each server
        // and user has its own saved order.
        List<?> saved = SharedPreferencedManager.getInstance().getList("homeListdata" + app.user.serverIP + app.user.getUserId());
        HomeDataModel first = (HomeDataModel) saved.get(0);
        assertEquals("来往文件", first.title);
        assertTrue(first.isTop);
        // The deleted chat must be absent from the saved list, not only from the screen.
        for (Object m : saved) assertTrue("deleted chat not saved", !"李四".equals(((HomeDataModel) m).title));
        // A fresh IndexActivity started without logging in must rebuild the order from the saved
        // list.
        IndexActivity again = TestApp.start(IndexActivity.class, null);
        RecyclerView list2 = again.findViewById(R.id.home_fragment_recyclerView);
        assertEquals("来往文件", ((TextView) list2.getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        // The pin icon is INVISIBLE, not GONE, for an unpinned row.
        assertEquals(View.INVISIBLE, row(again, "视频会议").findViewById(R.id.iv_home_item_isTop).getVisibility());
        assertEquals("置顶", ((TextView) row(again, "视频会议").findViewById(R.id.item_set_top)).getText().toString());
    }

    @Test
    public void aDeletedChatRowStaysDeletedUntilANewMessageArrives() {
        lisiWrites("下午三点开会");
        lisiWrites("材料已上传", GROUP, 1);
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        for (String title : new String[]{"李四", "信息化项目组"}) {
            TestApp.waitUntil("the row shows", () -> row(index, title) != null);
            row(index, title).findViewById(R.id.item).performClick();
            // The chat screen is started with the intent the row click produced, so it opens the
            // same chat.
            TestApp.start(RabbitChatActivity.class, TestApp.nextStarted());
            // Deleting only after the server's unread count reaches 0 makes sure the chat was read
            // before its row goes.
            TestApp.waitUntil("the chat is read", () -> TestApp.server().data.getAsJsonObject("unread").getAsJsonObject(ME).get(title.equals("李四") ? LISI : GROUP).getAsInt() == 0);
            row(index, title).findViewById(R.id.item_del).performClick();
            TestApp.idle();
        }
        // Only the group gets a new message; the direct chat must stay deleted.
        lisiWrites("新材料", GROUP, 1);
        IndexActivity again = TestApp.start(IndexActivity.class, null);
        TestApp.waitUntil("a new message brings its row back", () -> rowText(again, "信息化项目组").contains("新材料"));
        // Waiting for the notice row shows the list has finished loading, so the null check below
        // can't pass just because loading is still in progress.
        TestApp.waitUntil("the list settles", () -> rowText(again, "通知公告").contains("需求评审安排"));
        assertEquals(null, row(again, "李四"));
    }

    @Test
    public void theDiscussionRowCountsTheDiscussionsWithNewNotes() {
        // lisi is the user whose server data has one discussion with new notes.
        IndexActivity index = TestApp.loginAs("lisi", "ls123456");
        TestApp.waitUntil("the discussion row counts", () -> rowText(index, "协同研讨").contains("有新消息"));
        assertEquals("1", ((TextView) row(index, "协同研讨").findViewById(R.id.item_mes_num)).getText().toString());
        row(index, "协同研讨").findViewById(R.id.item).performClick();
        DiscussListActivity discussions = TestApp.start(DiscussListActivity.class, TestApp.nextStarted());
        TestApp.waitUntil("the discussions load", () -> TestApp.texts(discussions).contains("数字档案馆建设方案研讨"));
        TestApp.click(discussions.getWindow().getDecorView(), "数字档案馆建设方案研讨");
        TestApp.idle();
        // The still-open main screen must drop its count once a discussion is opened elsewhere.
        assertEquals(View.GONE, row(index, "协同研讨").findViewById(R.id.item_mes_num).getVisibility());
    }

    @Test
    public void anOlderAppGetsTheUpdateDialogAndTheSameVersionGoesOn() {
        StubServer s = TestApp.server();
        // This is a reference into the server data, so changes made through it alter what the
        // server reports.
        JsonObject version = s.data.getAsJsonObject("appVersion");
        try {
            IndexActivity current = TestApp.loginAs("zhangsan", "zs123456");
            // The first run of this version shows the what's-new dialog before any update check.
            TestApp.waitUntil("what's new shows on the first run",
                    () -> current.getSupportFragmentManager().findFragmentByTag("AppUpdateRemindDialog") != null);
            DialogFragment remind = (DialogFragment) current.getSupportFragmentManager().findFragmentByTag("AppUpdateRemindDialog");
            assertTrue(TestApp.texts(remind.getView()).contains("新增通知开关设置"));

            // Raising the server's version above the app's is what leads to the update dialog.
            version.addProperty("ServerAppVertion", "4.4.6");
            // A type 3 "recheck" event is what makes the main screen check the version again
            // without a new login.
            EventBus.getDefault().post(new EventBusUtil(3, "recheck"));
            TestApp.waitUntil("the update dialog shows", () -> current.getSupportFragmentManager().findFragmentByTag("AppDialog") != null);
            DialogFragment update = (DialogFragment) current.getSupportFragmentManager().findFragmentByTag("AppDialog");
            assertTrue(TestApp.texts(update.getView()).contains("OKMS新版本升级"));
            // Confirming the dialog starts the download, which ends in the "更新完成" toast.
            update.getView().findViewById(R.id.btn_app_dialog_ok).performClick();
            TestApp.waitUntil("the new version is downloaded", () -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The finally block sets the value back to 4.4.5 even when an assertion fails.
            version.addProperty("ServerAppVertion", "4.4.5");
        }
    }

    @Test
    public void anExpiredTokenSignsInAgainAndThenLoadsTheList() {
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        OKMSApp app = OKMSApp.getInstance();
        // The token is spoiled both in memory and in preferences so neither copy can be used.
        app.user.setToken("expired");
        app.setPre("accesstoken", "expired");
        EventBus.getDefault().post(new EventBusUtil(3, "recheck"));
        // Polling the stored preference shows a new sign-in took place. The in-memory token is
        // checked after it, and the list must then load with the new token.
        TestApp.waitUntil("a new token is stored", () -> !"expired".equals(app.getPre("accesstoken", "expired")));
        assertTrue(!"expired".equals(app.user.getToken()));
        TestApp.waitUntil("the list loads", () -> rowText(index, "通知公告").contains("需求评审安排"));
    }
}
