/*
 * Robolectric tests open the group tool screens through start(), the way the info page opens them:
 * receipt details, the activity feed, notices, shared files and discussions. Each test first adds
 * records to the server store, then checks the shown text, paging, and the intents that taps
 * launch. Groups come either from GroupInfoTest.group or from SEED, whose records are not added
 * here, so the store must already hold them, along with entries such as gy2 and gf1 that the tests
 * copy or look up.
 */
package net.drarorel.okms.qz;

import static net.drarorel.okms.TestApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.gzt.RabbitWebViewActivity;
import net.drarorel.okms.pages.home.notice.NoticeWebActivity;
import net.drarorel.okms.pages.qz.home.GroupCoordActivity;
import net.drarorel.okms.pages.qz.home.GroupDataActivity;
import net.drarorel.okms.pages.qz.home.GroupDynamicActivity;
import net.drarorel.okms.pages.qz.home.GroupNoticeActivity;
import net.drarorel.okms.pages.txl.chat.BackMessageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupToolsTest {
    /**
     * The group id passed to the feed, files and discussion screens; no group record is created
     * for it here.
     */
    static final String SEED = "0f9d3c2a-5b7e-4c1d-9a8f-2e6b4d7c1a30";

    @Test
    public void receiptStatisticsListReadersAndNonReaders() {
        String id = GroupInfoTest.group(0, "回执组", GroupInfoTest.ME, GroupInfoTest.LISI, GroupInfoTest.WANGWU);
        JsonObject receipt = new JsonObject();
        // Keys follow the stored message form; the id0 value also keys the read list below.
        for (String[] kv : new String[][]{{"id0", "1900000001"}, {"id1", "r1"}, {"fromuid", GroupInfoTest.ME}, {"fromrealname", "张三"},
                {"touid", id}, {"msg", "#回执#明早九点开会"}, {"msgtime", "2026/12/10 09:00:00"}}) receipt.addProperty(kv[0], kv[1]);
        receipt.addProperty("isgroup", 1);
        receipt.addProperty("msgtype", 8);
        // messages and noticeReads may be missing from the store, so each is created on first use.
        if (!TestApp.server().data.has("messages")) TestApp.server().data.add("messages", new JsonArray());
        TestApp.server().data.getAsJsonArray("messages").add(receipt);
        if (!TestApp.server().data.has("noticeReads")) TestApp.server().data.add("noticeReads", new JsonObject());
        JsonArray readers = new JsonArray();
        readers.add(GroupInfoTest.LISI);
        // Only LISI is listed as having read it, so one of the two other members is a reader and
        // one is not, and the expanded view is expected to show both.
        TestApp.server().data.getAsJsonObject("noticeReads").add("1900000001", readers);

        TestApp.loginAs("zhangsan", "zs123456");
        BackMessageDetailActivity detail = start(BackMessageDetailActivity.class, id);
        TestApp.waitUntil("the receipt shows", () -> TestApp.texts(detail).contains("明早九点开会"));
        // Expanding reveals the reader lists, and the toggle text changes to the collapse label
        // that is checked.
        detail.findViewById(R.id.ll_back_msg_expanded).performClick();
        String texts = TestApp.texts(detail);
        assertTrue(texts, texts.contains("李四") && texts.contains("王五") && texts.contains("收起"));
    }

    @Test
    public void activityFeedDrawsEachEntryFromTypeAndAction() {
        // a shared-files entry that lists no documents
        JsonObject empty = TestApp.server().find("groupDynamics", "ID", "gy2").deepCopy();
        empty.addProperty("ID", "gy3");
        // The early PostTime is meant to put the entry last, which is why the test scrolls to the
        // end before reading it.
        empty.addProperty("PostTime", "2020-01-01 09:00:00");
        empty.addProperty("Content", "{\"Creator\":\"王五\",\"Action\":51}");
        TestApp.server().array("groupDynamics").add(empty);
        TestApp.loginAs("zhangsan", "zs123456");
        GroupDynamicActivity feed = start(GroupDynamicActivity.class, SEED);
        TestApp.waitUntil("the feed shows", () -> TestApp.texts(feed).contains("共享资料"));
        String texts = TestApp.texts(feed);
        assertTrue(texts, texts.contains("群组负责人张三发布公告项目启动会通知") && texts.contains("李四上传系统建设方案共1篇文档至群组共享资料")
                && texts.contains("群组创建") && texts.contains("群组负责人张三创建群组，名称为信息化项目组"));
        RecyclerView rows = feed.findViewById(R.id.recycler_group_dynamic);
        // A RecyclerView binds only rows near the visible range, so the list is scrolled to the
        // end and idled before the last entry is read.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        TestApp.idle();
        // With no document list, the count in the entry reads 0.
        assertTrue(TestApp.texts(rows).contains("王五添加共0篇文档至群组共享资料"));
    }

    @Test
    public void noticesPageOpenAndAreMarkedRead() {
        JsonArray notices = TestApp.server().data.getAsJsonArray("groupNotices");
        String id = GroupInfoTest.group(0, "公告组", GroupInfoTest.ME, GroupInfoTest.LISI);
        TestApp.server().find("groups", "ID", id).addProperty("UnitID", "org-notices");
        // %02d pads i to two digits, so i = 3 gives a title and time ending in 03, and the twelve
        // notices differ by one day each.
        for (int i = 1; i <= 12; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("ID", id + "-" + i);
            n.addProperty("GroupId", id);
            n.addProperty("Title", String.format("公告%02d", i));
            n.addProperty("Content", "<p>内容" + i + "</p>");
            n.addProperty("CreateTime", String.format("2026-12-%02d 09:00:00", i));
            notices.add(n);
        }
        TestApp.loginAs("zhangsan", "zs123456");
        GroupNoticeActivity list = start(GroupNoticeActivity.class, id);
        RecyclerView rows = list.findViewById(R.id.recycler_group_notice);
        // Twelve notices arrive as a first page of 10; scrolling to row 9, the tenth, has to
        // trigger the load of the other 2.
        TestApp.waitUntil("the first page shows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        rows.scrollToPosition(9);
        TestApp.waitUntil("the next page loads", () -> rows.getAdapter().getItemCount() == 12);

        rows.scrollToPosition(0);
        TestApp.idle();
        click(rows, "公告12");
        Intent web = TestApp.nextStarted();
        assertEquals(NoticeWebActivity.class.getName(), web.getComponent().getClassName());
        // The read URL carries the notice id as the id parameter, followed by further parameters.
        assertTrue(web.getStringExtra("url").contains("/pmcwebapi/notice/Read?id=" + id + "-12&"));
        TestApp.start(NoticeWebActivity.class, web);
        JsonObject stored = TestApp.server().find("groupNotices", "ID", id + "-12");
        // Starting the web page is what marks the notice read; the poll waits for ME in its stored
        // Readers array.
        TestApp.waitUntil("it is marked read", () -> stored.getAsJsonArray("Readers").contains(new JsonPrimitive(GroupInfoTest.ME)));
    }

    @Test
    public void filesAreListedByLabelAndOpen() {
        // Nine copies of gf1, with ids gf1-1 to gf1-9 and their own post times, join the files
        // already stored; the paging check expects 12 in all.
        for (int i = 1; i <= 9; i++) {
            JsonObject f = TestApp.server().find("groupFiles", "ID", "gf1").deepCopy();
            f.addProperty("ID", "gf1-" + i);
            f.addProperty("PostTime", String.format("2026-11-%02d 10:00:00", i));
            TestApp.server().array("groupFiles").add(f);
        }
        TestApp.loginAs("zhangsan", "zs123456");
        GroupDataActivity data = start(GroupDataActivity.class, SEED);
        RecyclerView rows = data.findViewById(R.id.recycler_group_data);
        // As with notices, the first page holds 10, and scrolling to row 9 loads the rest.
        TestApp.waitUntil("the first page shows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        rows.scrollToPosition(9);
        TestApp.waitUntil("the next page loads", () -> rows.getAdapter().getItemCount() == 12);
        TabLayout tabs = data.findViewById(R.id.tab_layout_group_data);
        // Three tabs; the third selects one label, under which only 2 files are expected.
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(2).select();
        TestApp.waitUntil("the label's files show", () -> rows.getAdapter().getItemCount() == 2);

        click(rows, "经费预算表");
        // The unsupported file only shows this toast, while gf2 opens in a web page.
        assertEquals("文献格式不支持，无法打开", ShadowToast.getTextOfLatestToast());
        click(rows, "系统建设方案");
        Intent open = TestApp.nextStarted();
        assertEquals(RabbitWebViewActivity.class.getName(), open.getComponent().getClassName());
        // The URL must carry gf2, the stored id of the file that was opened.
        assertTrue(open.getStringExtra("url").contains("/pmcwebapi/api/Group/ReadFile?id=gf2&"));
    }

    @Test
    public void collaborativeDiscussionsAreListed() {
        TestApp.loginAs("zhangsan", "zs123456");
        GroupCoordActivity coord = start(GroupCoordActivity.class, SEED);
        TestApp.waitUntil("the list shows", () -> TestApp.texts(coord).contains("系统架构研讨"));
        String texts = TestApp.texts(coord);
        // The expected texts are a start~end range, a reply count, and LISI's display name.
        assertTrue(texts, texts.contains("12-01~12-20") && texts.contains("3条") && texts.contains("李四"));
    }

    /** A group tool screen, started as the group info page starts it. */
    static <T extends android.app.Activity> T start(Class<T> type, String groupId) {
        // The creator extra is always ME, whoever created the group in the store, so the screens
        // treat the signed-in account as creator.
        return TestApp.start(type, new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("ID", groupId).putExtra("Name", "群组").putExtra("CreateUserID", GroupInfoTest.ME));
    }
}
