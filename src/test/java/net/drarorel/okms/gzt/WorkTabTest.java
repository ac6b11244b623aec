/*
 * Robolectric tests that log in, open the work tab's menu grid and check its tiles, its icons and
 * what each tile opens. The tiles lead to knowledge search, H5 pages whose URLs carry the access
 * token, the OA list with its search and add page, and the common-apps editor, whose saved order
 * is read back from the test server's data. workTab is the shared entry point. It logs in, finds
 * the WorkFragment, waits for the menu and empties the queue of started intents, so each later
 * nextStarted call sees only what the test itself opened.
 */
package net.drarorel.okms.gzt;

import static net.drarorel.okms.TestApp.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.gzt.RabbitWebViewActivity;
import net.drarorel.okms.pages.gzt.WorkFragment;
import net.drarorel.okms.pages.gzt.oa.activity.OAListActivity;
import net.drarorel.okms.pages.gzt.oa.menumanage.WorkMenuMannageAcitivity;
import net.drarorel.okms.pages.gzt.oa.menumanage.helper.ItemDragHelperCallback;
import net.drarorel.okms.pages.gzt.search.searchStore.activity.KnowledgeSearchActivity;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A RecyclerView only binds the rows that fit on screen, so the tall 1400dp height gives more
 * tiles and rows real views that texts, withText and findViewHolderForAdapterPosition can reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class WorkTabTest {

    /** Logs in and shows the work tab once the home tab's load event (after its update check) has asked for the menu. */
    static IndexActivity login(String user, String password) {
        return TestApp.loginAs(user, password);
    }

    /**
     * Returns the menu's RecyclerView rather than the fragment root, so callers can search the
     * tiles directly.
     */
    static View workTab(String user, String password) {
        IndexActivity index = login(user, password);
        WorkFragment work = null;
        // Walks every fragment the index activity holds and keeps the last WorkFragment it meets;
        // the assertion below fails the test if there is none.
        for (android.support.v4.app.Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkFragment) work = (WorkFragment) f;
        }
        assertNotNull(work);
        View root = work.getView();
        RecyclerView grid = root.findViewById(R.id.workfragment_recyclerView);
        // 综合服务 is the last heading in the expected menu text, so once it shows, the grid has
        // loaded through that group.
        TestApp.waitUntil("the menu loads", () -> TestApp.texts(grid).contains("综合服务"));
        // Pops each intent the login and home tab started until the queue returns null, so later
        // checks don't read a stale intent.
        while (TestApp.nextStarted() != null) {
            // what the home tab opened meanwhile
        }
        return grid;
    }

    /**
     * Splits the newline-joined view texts and counts exact whole-line matches; for "a\nb\na" and
     * "a" it gives 2, and a longer line such as 请假申请（3天） does not count for 请假申请.
     */
    static int count(String texts, String line) {
        int n = 0;
        for (String t : texts.split("\n")) if (t.equals(line)) n++;
        return n;
    }

    /**
     * The title is a TextView inside the tile, so the click goes to its parent, which holds the
     * listener; idling lets the click's work run before the started intent is read, and the result
     * is null if nothing started.
     */
    static Intent clickTile(View grid, String title) {
        ((View) withText(grid, title).getParent()).performClick();
        TestApp.idle();
        return TestApp.nextStarted();
    }

    @Test
    public void workTabShowsTheUsersMenuWithItsIconsAndOpensKnowledgeSearch() {
        View grid = workTab("zhangsan", "zs123456");
        String texts = TestApp.texts(grid);
        // For this account the common apps 请假申请 and 通知公告 follow the edit label, and 行政办公 then
        // lists 用车申请 and 外出签到 before the next group.
        assertTrue(texts.startsWith("知识管理\n常用应用\n编辑\n请假申请\n通知公告\n行政办公\n用车申请\n外出签到\n综合服务\n"));
        // A common app appears only once in the whole grid, not again under its own group.
        assertEquals(1, count(texts, "请假申请"));
        ImageView icon = ((ViewGroup) withText(grid, "用车申请").getParent()).findViewById(R.id.item_work_fragment_first_imageView);
        // Robolectric's drawable shadow records the resource the icon was built from, so the check
        // compares resource ids rather than pixels.
        assertEquals(R.drawable.oa_car, shadowOf(icon.getDrawable()).getCreatedFromResId());
        grid.findViewById(R.id.item_work_fragment_knowledge_firstImage).performClick();
        assertEquals(KnowledgeSearchActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void h5TileOpensItsPageWithTheAccessToken() {
        Intent web = clickTile(workTab("zhangsan", "zs123456"), "通知公告");
        String token = OKMSApp.getInstance().user.getToken();
        // The tile's page address gets "?accesstoken=" plus the logged-in user's token and
        // "&app=okms".
        assertEquals("http://office.example/oa/page/notice?accesstoken=" + token + "&app=okms", web.getStringExtra("url"));
        // Starting the web screen with the tile's own intent checks that its title shows and that
        // the WebView loads exactly the URL from the extra.
        RabbitWebViewActivity page = TestApp.start(RabbitWebViewActivity.class, web);
        assertTrue(TestApp.texts(page).contains("通知公告"));
        assertEquals(web.getStringExtra("url"), shadowOf(page.<android.webkit.WebView>findViewById(R.id.rabbit_webView)).getLastLoadedUrl());
    }

    @Test
    public void oaListPagesSearchesAndOpensRowsAndTheAddPage() {
        Intent open = clickTile(workTab("zhangsan", "zs123456"), "请假申请");
        assertEquals(OAListActivity.class.getName(), open.getComponent().getClassName());
        OAListActivity list = TestApp.start(OAListActivity.class, open);
        RecyclerView rows = list.findViewById(R.id.oa_fragment_list_recyclerView);
        // The fixture gives this list three rows; the adapter may still be null before the first
        // load finishes.
        TestApp.waitUntil("the first list loads", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        String texts = TestApp.texts(list);
        // Passing the texts as the message shows the whole screen text when the check fails.
        assertTrue(texts, texts.contains("我的申请\n待我审批") && texts.contains("审核中\n年假申请（3天）\n2026-12-01 09:12"));
        EditText search = list.findViewById(R.id.oa_fragment_search_edit);
        search.setText("年假");
        // Sending IME_ACTION_SEARCH runs the search as the keyboard's search key would; the filter
        // 年假 leaves one of the three rows.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitUntil("the search applies", () -> rows.getAdapter().getItemCount() == 1);
        ((View) withText(rows, "年假申请（3天）").getParent()).performClick();
        String token = OKMSApp.getInstance().user.getToken();
        // A row opens its own detail page, with the token appended in the same way as for the
        // tiles.
        assertEquals("http://office.example/oa/page/leave/1?accesstoken=" + token + "&app=okms", TestApp.nextStarted().getStringExtra("url"));
        list.findViewById(R.id.oa_list_add_btn).performClick();
        Intent add = TestApp.nextStarted();
        // The add button opens a page titled 发起 at the list's add address, with the token
        // appended.
        assertEquals("发起", add.getStringExtra("title"));
        assertEquals("http://office.example/oa/page/leave/add?accesstoken=" + token + "&app=okms", add.getStringExtra("url"));
    }

    @Test
    public void detailUrlWithAQueryGetsTheTokenJoinedByAmpersand() {
        Intent open = clickTile(workTab("zhangsan", "zs123456"), "请假申请");
        OAListActivity list = TestApp.start(OAListActivity.class, open);
        RecyclerView rows = list.findViewById(R.id.oa_fragment_list_recyclerView);
        TestApp.waitUntil("the first list loads", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        ((View) withText(rows, "病假申请（1天）").getParent()).performClick();
        // This row's detail address already has "?from=list", so the token must be joined with "&"
        // instead of a second "?".
        assertTrue(TestApp.nextStarted().getStringExtra("url").startsWith("http://office.example/oa/page/leave/3?from=list&accesstoken="));
    }

    @Test
    public void editingCommonAppsSavesThemAndTheWorkTabReloads() {
        // This account's menu fixture differs from the first test's, so its edits don't disturb
        // the other tests' expectations.
        View grid = workTab("lisi", "ls123456");
        withText(grid, "编辑").performClick();
        Intent edit = TestApp.nextStarted();
        WorkMenuMannageAcitivity editor = TestApp.start(WorkMenuMannageAcitivity.class, edit);
        RecyclerView items = editor.findViewById(R.id.recycler_view);
        ((View) withText(items, "用车申请").getParent()).performClick();
        // Idling lets the adapter finish moving the row before the next withText lookup, which
        // would otherwise find stale views.
        TestApp.idle();
        ((View) withText(items, "请假申请").getParent()).performClick();
        TestApp.idle();
        // dragging the last common app onto the first
        new ItemDragHelperCallback().onMove(items, items.findViewHolderForAdapterPosition(2), items.findViewHolderForAdapterPosition(1));
        withText(editor.getWindow().getDecorView(), "完成").performClick();
        // Only the toast confirms the save, so the test polls the latest toast text.
        TestApp.waitUntil("the save is confirmed", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        String user = OKMSApp.getInstance().user.getUserId();
        // The server keeps each user's common app ids in workCommon under the user id, in the
        // edited order.
        assertEquals("[\"A2\",\"A4\"]", TestApp.server().data.getAsJsonObject("workCommon").get(user).toString());
        // The tab reloads without a new login: the two common apps now come first, and 请假申请 is
        // back under 行政办公.
        TestApp.waitUntil("the work tab reloads", () -> TestApp.texts(grid).startsWith("知识管理\n常用应用\n编辑\n用车申请\n通知公告\n行政办公\n请假申请\n外出签到\n"));
    }

    @Test
    public void openingTheEditorAgainListsEachCommonAppOnce() {
        View grid = workTab("lisi", "ls123456");
        // The editor is opened twice because duplicates could pile up when the editor reloads its
        // lists; each opening must still show each common app once.
        for (int open = 0; open < 2; open++) {
            withText(grid, "编辑").performClick();
            WorkMenuMannageAcitivity editor = TestApp.start(WorkMenuMannageAcitivity.class, TestApp.nextStarted());
            String texts = TestApp.texts(editor.findViewById(R.id.recycler_view));
            assertEquals(texts, 1, count(texts, "请假申请"));
            assertEquals(texts, 1, count(texts, "通知公告"));
        }
    }
}
