/*
 * Drives the discussion list screens through Robolectric: log in, reach a list by the path the app
 * offers, wait for its rows, then tap rows and check the Intent started next or the latest toast.
 * openTools reaches the two-tab discussion/creation screen by tapping a tile on the main screen's
 * work tab, and tapRow turns a shown text into a click on its list row. Each check of a started
 * screen reads TestApp's queue of started Intents, so anything queued earlier, such as the screens
 * login opens, is drained first or the check would read the wrong Intent.
 */
package net.drarorel.okms.yt;

import static net.drarorel.okms.TestApp.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.home.file.LoadingGetAndPostFileActivity;
import net.drarorel.okms.pages.home.home.bean.PostAndGetFileModel;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.gzt.Seminar.SynergyDiscussActivity;
import net.drarorel.okms.pages.gzt.WorkFragment;
import net.drarorel.okms.pages.yt.CreateDiscussActicity;
import net.drarorel.okms.pages.yt.CurrentWebActivity;
import net.drarorel.okms.pages.yt.DiscussActivity;
import net.drarorel.okms.pages.yt.DiscussAndCreatActivity;
import net.drarorel.okms.pages.yt.TestXmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussListTest {

    /** Logs in and taps 问题研讨 in the work tab's knowledge row. */
    static DiscussAndCreatActivity openTools() {
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        // Empties the started-Intent queue so the nextStarted() after the tile tap returns the
        // tile's Intent, not one left from login.
        while (TestApp.nextStarted() != null) {
            // what the main screen opened meanwhile
        }
        View work = null;
        // If no WorkFragment is attached, work stays null and the lookup inside waitUntil fails
        // with a NullPointerException.
        for (android.support.v4.app.Fragment f : index.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkFragment) work = f.getView();
        }
        // A one-element array and the copy tab let the lambda store its result and read the view,
        // since a lambda may only capture effectively final locals and work is reassigned in the
        // loop.
        View[] tile = new View[1];
        View tab = work;
        // The tile is looked up again on every check, because it need not exist when the tab first
        // shows.
        TestApp.waitUntil("the work tab shows its knowledge row", () -> (tile[0] = tab.findViewById(R.id.item_work_fragment_knowledge_secondImage)) != null);
        tile[0].performClick();
        Intent open = TestApp.nextStarted();
        // getComponent() is non-null only for an explicit Intent, so this also fails if the tile
        // sends an implicit one.
        assertEquals(DiscussAndCreatActivity.class.getName(), open.getComponent().getClassName());
        // The activity is started with the captured Intent so it gets the extras the tile put in.
        return TestApp.start(DiscussAndCreatActivity.class, open);
    }

    /** Taps the list row that shows this text. */
    static void tapRow(RecyclerView list, String text) {
        View v = withText(list, text);
        while (v.getParent() != list) v = (View) v.getParent();
        v.performClick();
        // Rows whose listener sits on an inner layout get a click on their first child instead; a
        // row that is not a ViewGroup would throw here.
        if (!v.hasOnClickListeners()) ((ViewGroup) v).getChildAt(0).performClick();
    }

    @Test
    public void discussionTabListsTheUsersDiscussionsAndOpensOne() {
        DiscussAndCreatActivity tools = openTools();
        RecyclerView list = tools.findViewById(R.id.recycler_group_coord_yt);
        // Waits for exactly three adapter items, so more or fewer fixture discussions keep the
        // test waiting and failing.
        TestApp.waitUntil("the discussions load", () -> list.getAdapter().getItemCount() == 3);
        String texts = TestApp.texts(list);
        // texts() ends each shown text with a newline; each row shows a one-character badge, the
        // title, the creator and a date, and the last row also shows a count.
        assertTrue(texts, texts.startsWith("数\n数字档案馆建设方案研讨\n张三\n2027-01-31\n"));
        assertTrue(texts, texts.endsWith("年\n年度科研计划讨论\n李四\n2026-11-30\n1条\n"));
        tapRow(list, "数字档案馆建设方案研讨");
        Intent open = TestApp.nextStarted();
        assertEquals(DiscussActivity.class.getName(), open.getComponent().getClassName());
        // The url extra carries both the literature id and the discussion id as query parameters.
        assertEquals("http://127.0.0.1/discuss/discussMobile/DiscussJump?literatureId=lit-0001&did=d-0001", open.getStringExtra("url"));
        assertEquals("2", open.getStringExtra("status"));
        assertEquals("U-ORG1-1001", open.getStringExtra("CreateUserId"));
        tapRow(list, "知识库分类标准讨论");
        // A discussion with no topic starts nothing and only shows the toast.
        assertNull(TestApp.nextStarted());
        assertEquals("没有研讨主题，请联系研讨负责人", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creationTabListsTheUsersProjectsAndOpensThemByType() {
        DiscussAndCreatActivity tools = openTools();
        ((ViewPager) tools.findViewById(R.id.vp_disucss_andCreate)).setCurrentItem(1);
        RecyclerView list = tools.findViewById(R.id.rv_coordinate_create);
        TestApp.waitUntil("the projects load", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Lets queued main-thread work run so the rows match the new item count before their text
        // is read.
        TestApp.idle();
        String texts = TestApp.texts(list);
        assertTrue(texts, texts.startsWith("年度工作总结\n李四\n2026-11-25\n数字档案馆建设方案\n张三\n2026-11-20\n知识体系思维导图"));
        tapRow(list, "数字档案馆建设方案");
        Intent file = TestApp.nextStarted();
        assertEquals(LoadingGetAndPostFileActivity.class.getName(), file.getComponent().getClassName());
        PostAndGetFileModel.ContentBean bean = (PostAndGetFileModel.ContentBean) file.getSerializableExtra("fileContenBean");
        OKMSApp app = OKMSApp.getInstance();
        // The download URL gets the login token appended as a query parameter named by the user's
        // web view parameter.
        assertEquals("http://office.example:8080/creation/project/download?id=p-0001&" + app.user.getWebViewPara() + "=" + app.user.getToken(), bean.getFileurl());
        tapRow(list, "年度工作总结");
        // The project's type decides the target: this one opens the XML viewer, the previous one
        // the file loader, and the last none.
        assertEquals(TestXmlActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
        tapRow(list, "知识体系思维导图");
        assertNull(TestApp.nextStarted());
        assertEquals("暂不支持打开该文档", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collaborativeDiscussionListOpensADiscussionWhenStarted() {
        TestApp.loginAs("wangwu", "ww123456");
        SynergyDiscussActivity synergy = TestApp.start(SynergyDiscussActivity.class, new Intent(RuntimeEnvironment.getApplication(), SynergyDiscussActivity.class));
        RecyclerView list = synergy.findViewById(R.id.recycler_group_coord_yt);
        TestApp.waitUntil("the discussions load", () -> TestApp.texts(list).contains("知识库分类标准讨论"));
        assertTrue(TestApp.texts(list).contains("数字档案馆建设方案研讨"));
        // The collaborative list for this user shows two of the discussions but not the one the
        // first test found last.
        assertTrue(!TestApp.texts(list).contains("年度科研计划讨论"));
        // Drained only after the list loads, so Intents the app started while loading are cleared
        // as well before the tap.
        while (TestApp.nextStarted() != null) {
            // what the main screen opened meanwhile
        }
        tapRow(list, "数字档案馆建设方案研讨");
        Intent open = TestApp.nextStarted();
        assertEquals(DiscussActivity.class.getName(), open.getComponent().getClassName());
        // This screen hands the discussion id as its own extra, unlike the tools list, which sends
        // a url.
        assertEquals("d-0001", open.getStringExtra("did"));
    }

    @Test
    public void createDiscussionFormAsksForNameThenSummary() {
        TestApp.loginAs("zhangsan", "zs123456");
        CreateDiscussActicity create = TestApp.start(CreateDiscussActicity.class, new Intent(RuntimeEnvironment.getApplication(), CreateDiscussActicity.class));
        TextView done = withText(create.getWindow().getDecorView(), "完成");
        done.performClick();
        // The name is checked before the summary; with both filled the screen finishes.
        assertEquals("请输入研讨名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_discuss_create_name)).setText("新研讨");
        done.performClick();
        assertEquals("请输入研讨简介", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_discuss_create_dec)).setText("简介");
        done.performClick();
        assertTrue(create.isFinishing());
    }

    @Test
    public void plainWebPageLoadsItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrentWebActivity.class).putExtra("url", "http://127.0.0.1/creation/project/share?id=p-0002");
        CurrentWebActivity web = TestApp.start(CurrentWebActivity.class, intent);
        // The shadow WebView records the last loadUrl call, which must be the url extra unchanged.
        assertEquals("http://127.0.0.1/creation/project/share?id=p-0002", shadowOf((WebView) web.findViewById(R.id.cur_web)).getLastLoadedUrl());
    }
}
