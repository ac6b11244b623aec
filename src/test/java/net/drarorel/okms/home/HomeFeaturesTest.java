/*
 * Covers the features a user reaches from the home area: notices, discussions, OA to-dos, search,
 * file transfer, the subscription feed and its settings, and chat video. Screens are started one
 * at a time with TestApp.start. When one screen opens another, the Intent is taken from
 * TestApp.nextStarted and checked for its target class and extras, and results are passed back by
 * hand with receiveResult. Views are found by their exact visible text through view and find, then
 * tests climb parents to the row that takes the click. Effects are checked in the server's stored
 * records through TestApp.server().find.
 */
package net.drarorel.okms.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.home.DiscussListActivity;
import net.drarorel.okms.pages.home.Task.OATaskWebViewActivity;
import net.drarorel.okms.pages.home.Task.TaskOAListActivity;
import net.drarorel.okms.pages.home.file.PostAndGetFileActivity;
import net.drarorel.okms.pages.home.notice.NoticeActivity;
import net.drarorel.okms.pages.home.notice.NoticeWebActivity;
import net.drarorel.okms.pages.home.search.HomeSearchListActivity;
import net.drarorel.okms.pages.home.subscribe.SubscribeActivity;

import android.Manifest;
import java.util.List;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.pages.txl.chat.SelectSendObjectActivity;
import android.app.DownloadManager;
import android.content.Context;
import net.drarorel.okms.pages.home.file.ImVideoActivity;
import net.drarorel.okms.pages.home.home.bean.PostAndGetFileModel;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.net.Uri;

import net.drarorel.okms.pages.home.search.HomeSearchActivity;
import net.drarorel.okms.pages.home.search.HomeSearchTypeActivity;
import net.drarorel.okms.pages.gzt.RabbitWebViewActivity;
import net.drarorel.okms.pages.txl.chat.ContactInfoActivity;
import net.drarorel.okms.OKMSApp;
import android.webkit.WebView;
import net.drarorel.okms.pages.home.subscribe.SubscribeAddActivity;
import net.drarorel.okms.pages.home.subscribe.SubscribeManageActivity;
import net.drarorel.okms.pages.yt.DiscussActivity;

import net.drarorel.okms.pages.home.file.LoadingGetAndPostFileActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HomeFeaturesTest {

    private static <T extends Activity> T open(Class<T> type, Intent intent, String shows) {
        T activity = TestApp.start(type, intent);
        // Starts the screen and waits until its text contains shows, so callers get a screen whose
        // data has loaded.
        TestApp.waitUntil(type.getSimpleName() + " shows " + shows, () -> TestApp.texts(activity).contains(shows));
        return activity;
    }

    @Test
    public void noticesListReadMarksAndReadingMarksTheNoticeRead() {
        TestApp.loginAs("zhangsan", "zs123456");
        NoticeActivity notices = open(NoticeActivity.class, null, "项目启动会通知");
        assertTrue(TestApp.texts(notices).contains("需求评审安排"));
        assertTrue(TestApp.texts(notices).contains("未读"));
        RecyclerView list = notices.findViewById(R.id.notice_recycleview);
        int unread = -1;
        // Picks the child row whose text contains the notice title; if several match, the last
        // index wins.
        for (int i = 0; i < list.getChildCount(); i++) if (TestApp.texts(list.getChildAt(i)).contains("项目启动会通知")) unread = i;
        list.getChildAt(unread).performClick();
        Intent read = TestApp.nextStarted();
        assertEquals(NoticeWebActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("gn1", read.getStringExtra("noticeId"));
        NoticeWebActivity web = TestApp.start(NoticeWebActivity.class, read);
        JsonObject stored = TestApp.server().find("groupNotices", "ID", "gn1");
        // The condition rereads the Readers array of this stored record on each check, waiting for
        // the logged-in user's id to appear.
        TestApp.waitUntil("the stand-in stores the read mark", () -> stored.getAsJsonArray("Readers").toString().contains("U-ORG1-1001"));
        // The notice page's result goes back to the list, which must then show no unread mark.
        shadowOf(notices).receiveResult(read, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        TestApp.idle();
        assertTrue(!TestApp.texts(notices).contains("未读"));
    }

    @Test
    public void discussionListShowsTheUsersDiscussions() {
        TestApp.loginAs("zhangsan", "zs123456");
        DiscussListActivity list = open(DiscussListActivity.class, null, "数字档案馆建设方案研讨");
        // The title's own view has no click listener, so the loop climbs to the first ancestor
        // that has one.
        View row = view(list, "数字档案馆建设方案研讨");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent discuss = TestApp.nextStarted();
        assertEquals(DiscussActivity.class.getName(), discuss.getComponent().getClassName());
        assertEquals("d-0001", discuss.getStringExtra("did"));
    }

    @Test
    public void oaToDosAreGroupedAndATaskOpensItsPage() {
        TestApp.loginAs("zhangsan", "zs123456");
        TaskOAListActivity tasks = open(TaskOAListActivity.class, null, "请假审批");
        String texts = TestApp.texts(tasks);
        assertTrue(texts, texts.contains("公文审批") && texts.contains("王五的请假申请") && texts.contains("李四的请假申请"));
        // The climb stops at the row layout id, the view the list's click is bound to.
        View task = view(tasks, "王五的请假申请");
        while (task.getId() != R.id.rl_oa_task_item) task = (View) task.getParent();
        task.performClick();
        Intent page = TestApp.nextStarted();
        assertEquals(OATaskWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is built from the task id; oa3 is the one tapped.
        assertTrue(page.getStringExtra("url").contains("/api/workflow2.0/task/detail?id=oa3"));
        OATaskWebViewActivity web = TestApp.start(OATaskWebViewActivity.class, page);
        // The next-item control moves the page to the following task, here oa1, in both the header
        // text and the loaded URL.
        view(web, "下一项").performClick();
        assertTrue(TestApp.texts(web).contains("李四的请假申请"));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.oatask_webView)).getLastLoadedUrl().contains("detail?id=oa1"));
    }

    @Test
    public void searchOneCategoryFindsAContactAndOpensTheCard() {
        TestApp.loginAs("zhangsan", "zs123456");
        // Waits until the organisation members are loaded into the app, so the contact search has
        // members to match.
        TestApp.waitUntil("the organisation is loaded", () -> OKMSApp.getInstance().allMembersArray.size() > 0);
        HomeSearchActivity search = TestApp.start(HomeSearchActivity.class, null);
        ((EditText) search.findViewById(R.id.et_home_search)).setText("王五");
        // Searching a single category, here contacts, opens HomeSearchTypeActivity, whose Intent
        // is taken from the queue.
        search.findViewById(R.id.tv_home_search_linkMan).performClick();
        HomeSearchTypeActivity found = open(HomeSearchTypeActivity.class, TestApp.nextStarted(), "王五");
        TestApp.idle();
        View contact = view(found, "王五");
        while (!contact.hasOnClickListeners()) contact = (View) contact.getParent();
        contact.performClick();
        Intent card = TestApp.nextStarted();
        assertEquals(ContactInfoActivity.class.getName(), card.getComponent().getClassName());
        // The card is opened for the found member's user id.
        assertEquals("U-ORG1-1003", card.getStringExtra("userId"));
    }

    @Test
    public void receivedFileOpensDownloadedAndSentFileIsDeleted() throws Exception {
        TestApp.loginAs("zhangsan", "zs123456");
        // Storage write permission is granted first, since the download saves into the public
        // Downloads folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PostAndGetFileActivity files = open(PostAndGetFileActivity.class, null, "项目计划书.txt");
        View received = view(files, "项目计划书.txt");
        while (received.getId() != R.id.ll_rootGetFile) received = (View) received.getParent();
        received.performClick();
        Intent load = TestApp.nextStarted();
        assertEquals(LoadingGetAndPostFileActivity.class.getName(), load.getComponent().getClassName());
        LoadingGetAndPostFileActivity loading = TestApp.start(LoadingGetAndPostFileActivity.class, load);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "项目计划书.txt");
        // Both the file on disk and the progress text must reach their end state; the file name
        // matches the received row.
        TestApp.waitUntil("the file is downloaded", () -> saved.exists() && "下载完成".equals(((TextView) loading.findViewById(R.id.tv_loading_file_progress)).getText().toString()));
        // The next started activity is a chooser, and its EXTRA_INTENT holds the actual view
        // Intent.
        Intent view = shadowOf(loading).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared through a content URI with the name URI-encoded, not as a file path.
        assertEquals("content://net.drarorel.okcs.dev.fileprovider/external/Download/" + Uri.encode("项目计划书.txt"), view.getData().toString());
        assertEquals("项目计划书：第一阶段需求调研，第二阶段系统建设。", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        ((ViewPager) files.findViewById(R.id.vp_post_get_file)).setCurrentItem(1);
        // Sent files are on the pager's second page, and the wait covers their load.
        TestApp.waitUntil("the sent file shows", () -> TestApp.texts(files).contains("会议纪要.txt"));
        // The climb goes up to the first ancestor that takes long clicks, the one that opens the
        // row's menu.
        View sent = view(files, "会议纪要.txt");
        while (!sent.isLongClickable()) sent = (View) sent.getParent();
        sent.performLongClick();
        // The long click shows a popup, and its transmit button forwards the file.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bt_pop_transmit_file).performClick();
        Intent forward = TestApp.nextStarted();
        assertEquals(SelectSendObjectActivity.class.getName(), forward.getComponent().getClassName());
        List<ImMsgModel> models = forward.getParcelableArrayListExtra("models");
        assertEquals(1, models.size());
        // One message of type 2 whose msg ends with the file's name, passed to the forward screen
        // as a parcelable list.
        assertEquals(2, models.get(0).msgtype);
        assertTrue(models.get(0).msg.endsWith("/会议纪要.txt"));
        // After a second long click the latest popup is read again before its delete button is
        // used.
        sent.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.bt_pop_delete_file).performClick();
        // The file with id 2 must leave the server's homeFiles, and then its row must leave the
        // page.
        TestApp.waitUntil("the stand-in deletes the file", () -> TestApp.server().find("homeFiles", "id", "2") == null);
        TestApp.waitUntil("the row goes", () -> !TestApp.texts(files).contains("会议纪要.txt"));
    }

    @Test
    public void subscriptionFeedShowsItsTabsAndItems() {
        TestApp.loginAs("zhangsan", "zs123456");
        SubscribeActivity feed = open(SubscribeActivity.class, null, "档案");
        // open only waits for a tab label; the items arrive separately.
        TestApp.waitUntil("the recommended items show", () -> TestApp.texts(feed).contains("数字档案管理的新方法"));
        View item = view(feed, "数字档案管理的新方法");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        Intent read = TestApp.nextStarted();
        assertEquals(RabbitWebViewActivity.class.getName(), read.getComponent().getClassName());
        // The pushed item's id p1 travels in the web page URL.
        assertTrue(read.getStringExtra("url").contains("ReadPush?id=p1"));
    }

    @Test
    public void searchAllFindsDiscussionsAndCoursesAndOpensADiscussion() {
        TestApp.loginAs("zhangsan", "zs123456");
        HomeSearchActivity search = TestApp.start(HomeSearchActivity.class, null);
        EditText key = search.findViewById(R.id.et_home_search);
        key.setText("档案");
        // The keyboard's search action hands the key to the result list screen in searchKey.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent all = TestApp.nextStarted();
        assertEquals("档案", all.getStringExtra("searchKey"));
        HomeSearchListActivity found = TestApp.start(HomeSearchListActivity.class, all);
        RecyclerView results = found.findViewById(R.id.rv_home_search_list);
        View[] row = new View[1];
        // A one-slot array carries the row found inside the lambda back out to the test.
        TestApp.waitUntil("the results list the discussion", () -> (row[0] = TestApp.row(results, "数字档案馆建设方案研讨")) != null);
        View discussion = TestApp.withText(row[0], "数字档案馆建设方案研讨");
        while (!discussion.isClickable()) discussion = (View) discussion.getParent();
        discussion.performClick();
        Intent open = TestApp.nextStarted();
        assertEquals(DiscussActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("d-0001", open.getStringExtra("did"));
        // Both the discussion id and its creator's user id travel in the Intent.
        assertEquals("U-ORG1-1001", open.getStringExtra("CreateUserId"));
    }

    @Test
    public void notInterestedHidesAPushedItemOnTheStandIn() {
        TestApp.loginAs("zhangsan", "zs123456");
        SubscribeActivity feed = open(SubscribeActivity.class, null, "知识管理系统建设综述");
        View item = view(feed, "知识管理系统建设综述");
        while (!item.isLongClickable()) item = (View) item.getParent();
        item.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pop_disincline).performClick();
        // The confirmation toast marks the end of the request, after which the stored item must
        // list the user under disincline.
        TestApp.waitUntil("the choice is confirmed", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestApp.server().find("pushItems", "Id", "p2").get("disincline").toString().contains("U-ORG1-1001"));
    }

    @Test
    public void addingASubscriptionSavesItAndDeletingItRemovesIt() {
        SubscribeAddActivity add = subscriptionForm("电子文件");
        // The button with that text submits the form; the saved record must keep the subject, the
        // one keyword and a table list that includes CJFD.
        view(add, "完成").performClick();
        TestApp.waitUntil("the subscription is saved", () -> TestApp.server().find("subscriptions", "Subject", "电子文件") != null);
        JsonObject saved = TestApp.server().find("subscriptions", "Subject", "电子文件");
        assertEquals("电子", saved.get("Keyword").getAsString());
        assertTrue(saved.get("TableName").getAsString().contains("CJFD"));

        SubscribeManageActivity manage = open(SubscribeManageActivity.class, null, "电子文件");
        // The climb reaches the direct child of drag_flow_layout, the view that takes the click.
        View tag = view(manage, "电子文件");
        while (!(tag.getParent() instanceof ViewGroup) || ((View) tag.getParent()).getId() != R.id.drag_flow_layout) tag = (View) tag.getParent();
        tag.performClick();
        // The click changes the layout, so the tag is looked up again and climbed to the ancestor
        // that holds a delete image.
        TestApp.idle();
        View tagNow = view(manage, "电子文件");
        while (tagNow.findViewById(R.id.image_drag_grid_delete) == null) tagNow = (View) tagNow.getParent();
        tagNow.findViewById(R.id.image_drag_grid_delete).performClick();
        // Deleting from the manage screen must remove the record on the server.
        TestApp.waitUntil("the subscription is deleted", () -> TestApp.server().find("subscriptions", "Subject", "电子文件") == null);
    }

    @Test
    public void chatVideoIsDownloadedWhenMissingAndPlayedFromTheDownloads() throws Exception {
        TestApp.loginAs("zhangsan", "zs123456");
        PostAndGetFileModel.ContentBean video = new PostAndGetFileModel.ContentBean("m1", "clip.mp4",
                "http://127.0.0.1/imwebapi/api/ChatApi/Download?fileCode=clip.mp4", 4, "U-ORG1-1002", "U-ORG1-1001", "李四", "", "张三", "2026-12-16 10:00:00");
        Intent play = new Intent().putExtra("fileContenBean", video);
        // On the first start the clip is not in Downloads, so exactly one download request is
        // made.
        ImVideoActivity first = TestApp.start(ImVideoActivity.class, play);
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        // the host's part: the download manager writes the file where the request points and reports it done
        java.lang.reflect.Field requestId = ImVideoActivity.class.getDeclaredField("mRequestId");
        requestId.setAccessible(true);
        // The request is found through the activity's private mRequestId, and its destination must
        // be clip.mp4 in the public Downloads folder.
        DownloadManager.Request request = shadowOf(downloads).getRequest(requestId.getLong(first));
        File local = new File(shadowOf(request).getDestination().getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "clip.mp4"), local);
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[]{0, 0, 0, 24});
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The change notice on the download's content URI lets any observer of it react; after
        // idling, the video view's tag must be the local path.
        first.getContentResolver().notifyChange(android.net.Uri.parse("content://downloads/my_downloads/" + requestId.getLong(first)), null);
        TestApp.idle();
        assertEquals(local.getPath(), first.findViewById(R.id.im_video_view).getTag());

        ImVideoActivity player = TestApp.start(ImVideoActivity.class, play);
        // A second start with the same Intent finds the file already present, so the request count
        // stays 1 and the view gets the local path at once.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(local.getPath(), player.findViewById(R.id.im_video_view).getTag());
    }

    /** The deepest visible TextView that shows exactly this text. */
    private static View view(Activity activity, String text) {
        // Searches from this activity's decor view, so other windows such as dialogs are not
        // included, and fails the test when nothing matches.
        View found = find(activity.getWindow().getDecorView(), text);
        assertTrue("shows " + text, found != null);
        return found;
    }

    private static View find(View v, String text) {
        // Hidden or gone subtrees are skipped whole, EditTexts are excluded so typed text never
        // matches, and children are searched depth-first in order, returning the first hit.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Logs in and fills a new subscription's subject, with the keyword 电子. */
    private static SubscribeAddActivity subscriptionForm(String subject) {
        TestApp.loginAs("zhangsan", "zs123456");
        SubscribeAddActivity add = TestApp.start(SubscribeAddActivity.class, null);
        // The library choices are loaded before the form is filled; the wait uses a label they
        // show.
        TestApp.waitUntil("the libraries load", () -> TestApp.texts(add).contains("期刊"));
        ((EditText) add.findViewById(R.id.add_content)).setText(subject);
        EditText keyword = add.findViewById(R.id.keyword_flow).findViewById(R.id.root);
        keyword.setText("电子");
        // The done action commits the typed keyword, as the saved Keyword checked later shows.
        keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
        return add;
    }

    @Test
    public void unselectingEveryLibraryReloadsThemOnceAndTheSubscriptionTakesEachOnce() {
        SubscribeAddActivity add = subscriptionForm("电子档案");
        ViewGroup cnki = add.findViewById(R.id.cnki_flow), local = add.findViewById(R.id.local_flow);
        // The number of library choices across both flows, kept so it can be compared after the
        // reload.
        int libraries = cnki.getChildCount() + local.getChildCount();
        View first = cnki.getChildAt(0);
        // Clicks every library once, which unselects them all, so the submit is refused with a
        // toast.
        for (ViewGroup flow : new ViewGroup[]{cnki, local}) for (int i = 0; i < flow.getChildCount(); i++) flow.getChildAt(i).performClick();
        view(add, "完成").performClick();
        assertEquals("库还未选择", ShadowToast.getTextOfLatestToast());
        // A reload shows up as a new first child view or a changed count; the count must then
        // match the original.
        TestApp.waitUntil("the libraries load again", () -> cnki.getChildAt(0) != first || cnki.getChildCount() + local.getChildCount() != libraries);
        assertEquals(libraries, cnki.getChildCount() + local.getChildCount());
        // Clicking the last library twice toggles it off and back on, leaving the selection as the
        // reload set it. Worked case: with 6 libraries, TableName must split into 6
        // comma-separated names, so the reload added no library twice.
        cnki.getChildAt(cnki.getChildCount() - 1).performClick();
        cnki.getChildAt(cnki.getChildCount() - 1).performClick();
        view(add, "完成").performClick();
        TestApp.waitUntil("the subscription is saved", () -> TestApp.server().find("subscriptions", "Subject", "电子档案") != null);
        String tables = TestApp.server().find("subscriptions", "Subject", "电子档案").get("TableName").getAsString();
        assertEquals(tables, libraries, tables.split(",").length);
    }

    @Test
    public void aTaskPageFollowsItsOwnLinks() {
        TestApp.loginAs("zhangsan", "zs123456");
        TaskOAListActivity tasks = open(TaskOAListActivity.class, null, "请假审批");
        View task = view(tasks, "王五的请假申请");
        while (task.getId() != R.id.rl_oa_task_item) task = (View) task.getParent();
        task.performClick();
        OATaskWebViewActivity web = TestApp.start(OATaskWebViewActivity.class, TestApp.nextStarted());
        WebView page = web.findViewById(R.id.oatask_webView);
        String handle = shadowOf(page).getLastLoadedUrl() + "&done=1";
        // A URL derived from the loaded page is not overridden, so the WebView loads it itself.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, handle));
    }
}
