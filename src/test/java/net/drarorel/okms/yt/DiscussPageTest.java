/*
 * Tests the discussion page and its reply screens against the test server: loading the web page
 * with the login cookie, the outline, the suggestion list, posting text, voice and pictures,
 * replying at each level, and who may delete or reply. open builds the same Intent the discussion
 * list sends; suggestions waits for a known text so the list is loaded; bar, titleAction and
 * withText find the views to tap. The server's discussNotes array is shared state: a test may add
 * a note before opening the page, and posts and deletes change it, which stored() and the loops
 * over it check. Toasts and dialogs are read as the latest ones Robolectric recorded, so each
 * check follows the action that shows them.
 */
package net.drarorel.okms.yt;

import static net.drarorel.okms.TestApp.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.yt.DiscussActivity;
import net.drarorel.okms.pages.yt.DiscussSecondedSuggestionActivity;
import net.drarorel.okms.util.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class DiscussPageTest {
    /**
     * The url open() builds for discussion d-0001 on literature lit-0001.
     */
    private static final String D1 = "http://127.0.0.1/discuss/discussMobile/DiscussJump?literatureId=lit-0001&did=d-0001";

    /** Logs in and opens a discussion by the Intent that the discussion list sends. */
    static DiscussActivity open(String user, String password, String did, String lid, String status, String creator) {
        TestApp.loginAs(user, password);
        // Clears the Intents login started so later nextStarted() calls see only this page's.
        while (TestApp.nextStarted() != null) {
            // what the main screen opened meanwhile
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class);
        // The url repeats lid and did as query parameters, the same form the list sends, so D1
        // equals the url of openD1.
        intent.putExtra("url", "http://127.0.0.1/discuss/discussMobile/DiscussJump?literatureId=" + lid + "&did=" + did);
        intent.putExtra("lid", lid);
        intent.putExtra("did", did);
        intent.putExtra("title", "研讨");
        intent.putExtra("status", status);
        intent.putExtra("CreateUserId", creator);
        return TestApp.start(DiscussActivity.class, intent);
    }

    static DiscussActivity openD1(String user, String password) {
        // Status "2" with creator U-ORG1-1001 is the open discussion; the tests open d-0002 with
        // status "4" as the ended one.
        return open(user, password, "d-0001", "lit-0001", "2", "U-ORG1-1001");
    }

    static RecyclerView suggestions(Activity page, String waitFor) {
        RecyclerView list = page.findViewById(R.id.rv_discussSuggstion);
        TestApp.waitUntil("the suggestions show " + waitFor, () -> TestApp.texts(list).contains(waitFor));
        return list;
    }

    /** The reply bar of the list row whose content shows this text. */
    static View bar(RecyclerView list, String content) {
        // Stops one child early so i + 1 stays in range; the reply bar is taken as the child right
        // after the first child whose text contains content, e.g. with children [row A, bar A, row
        // B, bar B] and content in row B, i = 2 returns child 3.
        for (int i = 0; i < list.getChildCount() - 1; i++) {
            if (TestApp.texts(list.getChildAt(i)).contains(content)) return list.getChildAt(i + 1);
        }
        throw new AssertionError("no row shows " + content + " in " + TestApp.texts(list));
    }

    static View titleAction(Activity page, int drawable) {
        List<View> all = new ArrayList<>();
        collect(page.getWindow().getDecorView(), all);
        for (View v : all) {
            // Title bar action views carry their ImageAction as the tag, so the action is matched
            // by drawable id; null means the page does not show that action, which the
            // ended-discussion test relies on.
            if (v.getTag() instanceof TitleBar.ImageAction && ((TitleBar.ImageAction) v.getTag()).getDrawable() == drawable) return v;
        }
        return null;
    }

    private static void collect(View v, List<View> into) {
        into.add(v);
        // Depth-first, a parent before its children.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
    }

    static JsonObject stored(String content) {
        for (JsonElement e : TestApp.server().array("discussNotes")) {
            // Matches by substring of Content and returns the first match; null means no stored
            // note contains the text, which is how a delete is confirmed.
            if (e.getAsJsonObject().get("Content").getAsString().contains(content)) return e.getAsJsonObject();
        }
        return null;
    }

    static void waitToast(String text) {
        // Passes only when the latest toast equals the text exactly.
        TestApp.waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the screen has turned the picked picture into the bytes it uploads. */
    static void waitForPictures(Object owner, String field, int count) throws Exception {
        // getDeclaredField only finds fields declared on the owner's own runtime class, not
        // inherited ones, so the owner must be the object that declares the list.
        Field bytes = owner.getClass().getDeclaredField(field);
        bytes.setAccessible(true);
        TestApp.waitUntil("the pictures are prepared", () -> {
            try {
                return ((List<?>) bytes.get(owner)).size() == count;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    static String fetch(String url, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The server sees the same cookie the page sends, so the fetched HTML is what the WebView
        // would get.
        c.setRequestProperty("Cookie", cookie);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read() returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void discussionShowsItsPageWithTheUsersCookieItsOutlineAndSuggestions() throws Exception {
        // a suggestion of another source type shows as text
        JsonObject other = TestApp.server().find("discussNotes", "Id", "n-0001").deepCopy();
        other.addProperty("Id", "n-0009");
        other.addProperty("ThreadId", "n-0009");
        other.addProperty("SourceType", 8);
        other.addProperty("Content", "<p>附上调研报告。</p>");
        TestApp.server().array("discussNotes").add(other);
        DiscussActivity page = openD1("zhangsan", "zs123456");
        assertEquals(D1, shadowOf((android.webkit.WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        String cookie = CookieManager.getInstance().getCookie("http://127.0.0.1");
        // The cookie for the server host is one pair, the user's web view parameter name set to
        // the login token.
        assertEquals(OKMSApp.getInstance().user.getWebViewPara() + "=" + OKMSApp.getInstance().user.getToken(), cookie);
        String html = fetch(D1, cookie);
        // The page HTML must hold the document text and the call through the window.android
        // bridge.
        assertTrue(html, html.contains("第一章 总体目标：建成统一的数字档案管理平台。") && html.contains("window.android.openPage"));
        View outline = page.findViewById(R.id.eplv_outline_discuss);
        TestApp.waitUntil("the outline shows", () -> TestApp.texts(outline).contains("2.1 档案数字化"));
        String texts = TestApp.texts(outline);
        // Chapters and their sections show in document order, each section after its chapter.
        assertTrue(texts, texts.startsWith("第一章 总体目标\n1.1 建设原则\n1.2 预期成效\n第二章 建设内容\n2.1 档案数字化"));
        RecyclerView list = suggestions(page, "建议先梳理现有档案目录。");
        // The voice note shows its author, date and a duration of 3 seconds written as 3''.
        assertTrue(TestApp.texts(list), TestApp.texts(list).contains("王五\n2026-12-03\n3''\n") && TestApp.texts(list).contains("附上调研报告。"));
        // The reply bar's first text is the reply count.
        assertEquals("共1条回复", TestApp.texts(bar(list, "建议先梳理现有档案目录。")).split("\n")[0]);
    }

    @Test
    public void outlineOfOnlyAPrefaceStaysEmpty() {
        DiscussActivity page = open("zhangsan", "zs123456", "d-0002", "lit-0002", "4", "U-ORG1-1002");
        // Waits for the suggestions first so the page has loaded before the outline is checked.
        suggestions(page, "课题数量建议压缩到五项。");
        // A document with only a preface gives the outline no groups.
        assertEquals(0, ((android.widget.ExpandableListView) page.findViewById(R.id.eplv_outline_discuss)).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void repliesOpenOnTheSecondAndThirdLevel() {
        DiscussActivity page = openD1("zhangsan", "zs123456");
        RecyclerView list = suggestions(page, "建议先梳理现有档案目录。");
        bar(list, "建议先梳理现有档案目录。").findViewById(R.id.tv_discuss_replay_total).performClick();
        Intent second = TestApp.nextStarted();
        // Tapping the count opens the second level for the tapped note as parent.
        assertEquals("n-0001", second.getStringExtra("ParentId"));
        // Robolectric only records started activities, so the test starts each recorded Intent
        // itself.
        DiscussSecondedSuggestionActivity replies = TestApp.start(DiscussSecondedSuggestionActivity.class, second);
        RecyclerView level2 = replies.findViewById(R.id.rv_discuss_seconded_reply);
        TestApp.waitUntil("the replies show", () -> TestApp.texts(level2).contains("同意，目录梳理可以分部门进行。"));
        View secondBar = bar(level2, "同意，目录梳理可以分部门进行。");
        // Second-level bars offer a reply; third-level bars, opened with isThirdReply "true", do
        // not.
        assertTrue(TestApp.texts(secondBar).contains("回复"));
        withText(secondBar, "共1条回复").performClick();
        Intent third = TestApp.nextStarted();
        assertEquals("true", third.getStringExtra("isThirdReply"));
        DiscussSecondedSuggestionActivity deeper = TestApp.start(DiscussSecondedSuggestionActivity.class, third);
        RecyclerView level3 = deeper.findViewById(R.id.rv_discuss_seconded_reply);
        TestApp.waitUntil("the third level shows", () -> TestApp.texts(level3).contains("好的，由我来协调各部门。"));
        assertNull(withText(bar(level3, "好的，由我来协调各部门。"), "回复"));
    }

    @Test
    public void postingATextSuggestionShowsItAndItsAuthorCanDeleteIt() {
        DiscussActivity page = openD1("zhangsan", "zs123456");
        RecyclerView list = suggestions(page, "建议先梳理现有档案目录。");
        titleAction(page, R.drawable.discuss_express).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Sending an empty text shows the prompt and stores nothing.
        sheet.findViewById(R.id.tv_send_discuss_suggestion).performClick();
        assertEquals("请输入要发表的内容！", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.et_discuss_replay_suggestion)).setText("目录要统一编号规则");
        sheet.findViewById(R.id.tv_send_discuss_suggestion).performClick();
        waitToast("发表成功");
        JsonObject note = stored("目录要统一编号规则");
        assertEquals("U-ORG1-1001", note.get("AuthorId").getAsString());
        // A new suggestion has a JSON null ParentId, so it is top level, and its AuthorId is the
        // logged-in user's id.
        assertTrue(note.get("ParentId").isJsonNull());
        // The new suggestion shows first, so the list text starts with its author's name.
        TestApp.waitUntil("the list shows it", () -> TestApp.texts(list).startsWith("张三\n") && TestApp.texts(list).contains("目录要统一编号规则"));
        // The author deletes it from its own bar; the note leaves the server and then the list.
        bar(list, "目录要统一编号规则").findViewById(R.id.ll_discuss_delete).performClick();
        waitToast("删除意见成功");
        assertNull(stored("目录要统一编号规则"));
        TestApp.waitUntil("the list drops it", () -> !TestApp.texts(list).contains("目录要统一编号规则"));
    }

    @Test
    public void replyingToASuggestionStoresItUnderItsThread() {
        DiscussActivity page = openD1("wangwu", "ww123456");
        RecyclerView list = suggestions(page, "利用服务要考虑移动端查阅。");
        bar(list, "利用服务要考虑移动端查阅。").findViewById(R.id.ll_discuss_goReplay).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText text = sheet.findViewById(R.id.et_discuss_replay_suggestion);
        // Replying to a suggestion by U-ORG1-1001 names its author in the hint.
        assertEquals("回复张三", text.getHint().toString());
        text.setText("移动端可以先做查阅");
        sheet.findViewById(R.id.tv_send_discuss_suggestion).performClick();
        waitToast("回复成功");
        JsonObject reply = stored("移动端可以先做查阅");
        assertEquals("n-0005", reply.get("ParentId").getAsString());
        // A reply to a top-level note gets that note as both ParentId and ThreadId, and its author
        // as ParAuthId.
        assertEquals("n-0005", reply.get("ThreadId").getAsString());
        assertEquals("U-ORG1-1001", reply.get("ParAuthId").getAsString());
        // Once replied to, the bar's first text becomes a count starting with 共.
        TestApp.waitUntil("the count shows", () -> TestApp.texts(bar(list, "利用服务要考虑移动端查阅。")).startsWith("共"));
    }

    @Test
    public void deleteShowsForAuthorsAndCreatorsAndAnEndedDiscussionTakesNoReplies() {
        DiscussActivity page = openD1("lisi", "ls123456");
        RecyclerView list = suggestions(page, "利用服务要考虑移动端查阅。");
        // In d-0001, created by another user, this user sees delete on a note this test expects
        // them to have written but not on the other note; INVISIBLE keeps the bar's layout.
        assertEquals(View.VISIBLE, bar(list, "建议先梳理现有档案目录。").findViewById(R.id.ll_discuss_delete).getVisibility());
        assertEquals(View.INVISIBLE, bar(list, "利用服务要考虑移动端查阅。").findViewById(R.id.ll_discuss_delete).getVisibility());
        assertNotNull(titleAction(page, R.drawable.discuss_express));
        // The same user is creator of d-0002, whose status "4" ends it: no reply link and no post
        // action, but delete stays visible for the creator.
        DiscussActivity ended = open("lisi", "ls123456", "d-0002", "lit-0002", "4", "U-ORG1-1002");
        RecyclerView endedList = suggestions(ended, "课题数量建议压缩到五项。");
        View endedBar = bar(endedList, "课题数量建议压缩到五项。");
        assertEquals(View.INVISIBLE, endedBar.findViewById(R.id.ll_discuss_goReplay).getVisibility());
        assertEquals(View.VISIBLE, endedBar.findViewById(R.id.ll_discuss_delete).getVisibility());
        assertNull(titleAction(ended, R.drawable.discuss_express));
    }

    @Test
    public void voiceSuggestionDownloadsOnceAndPlays() throws Exception {
        // Every media source reports a 3000 ms duration, so the player can prepare and start the
        // downloaded file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        DiscussActivity page = openD1("zhangsan", "zs123456");
        RecyclerView list = suggestions(page, "3''");
        View voice = withText(list, "3''");
        ((View) voice.getParent()).performClick();
        // The download is cached in the app cache dir under a name tied to the voice note.
        File cached = new File(page.getCacheDir(), "voice-0001.mp3");
        TestApp.waitUntil("the voice is cached", () -> cached.length() > 10);
        // The first 10 cached bytes are skipped; the rest must equal what the server returned.
        assertEquals("stand-in voice note bytes", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.ISO_8859_1).substring(10));
        ImageView icon = ((View) voice.getParent()).findViewById(R.id.iv_suggestion_voice);
        // A running speaker animation shows that playback started.
        TestApp.waitUntil("the speaker animates", () -> ((AnimationDrawable) icon.getDrawable()).isRunning());
    }

    @Test
    public void recordingAVoiceSuggestionUploadsIt() throws Exception {
        // Granting RECORD_AUDIO lets the hold-to-talk path record without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DiscussActivity page = openD1("lisi", "ls123456");
        suggestions(page, "建议先梳理现有档案目录。");
        titleAction(page, R.drawable.discuss_express).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The voice icon swaps the sheet's input for the hold-to-talk area.
        sheet.findViewById(R.id.iv_discuss_reply_voice).performClick();
        View talk = sheet.findViewById(R.id.tv_longClick_speak);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_discuss_gotoSpeak).getVisibility());
        // the microphone: what the recorder leaves in its output file
        try (FileOutputStream out = new FileOutputStream(new File(page.getExternalCacheDir(), "tmp_audio.mp3"))) {
            out.write("recorded voice bytes".getBytes(StandardCharsets.UTF_8));
        }
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, talk.getY(), 0));
        Thread.sleep(1100);
        // The press lasts 1100 ms both by the event times and by the real sleep, which gives a
        // stored Duration of 1 and a list label of 1''.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 0, talk.getY(), 0));
        waitToast("发布成功");
        JsonObject note = null;
        for (JsonElement e : TestApp.server().array("discussNotes")) {
            JsonObject n = e.getAsJsonObject();
            // A SourceType 4 note by U-ORG1-1002 is taken as the recorded voice; the last match in
            // the array wins.
            if (n.get("SourceType").getAsInt() == 4 && n.get("AuthorId").getAsString().equals("U-ORG1-1002")) note = n;
        }
        assertEquals(1, note.get("Duration").getAsInt());
        // Content holds the file code; the server serves the uploaded bytes back under it, with no
        // cookie.
        assertEquals("recorded voice bytes", fetch("http://127.0.0.1/discusswebapi/FileDownload/GetAudio?&fileCode=" + note.get("Content").getAsString(), ""));
        RecyclerView list = page.findViewById(R.id.rv_discussSuggstion);
        TestApp.waitUntil("the list shows it", () -> TestApp.texts(list).startsWith("李四\n") && TestApp.texts(list).contains("1''"));
    }

    @Test
    public void postingPicturesSendsThemAndTheListShowsThem() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiscussActivity page = openD1("wangwu", "ww123456");
        RecyclerView list = suggestions(page, "建议先梳理现有档案目录。");
        titleAction(page, R.drawable.discuss_express).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_discuss_reply_picture).performClick();
        // The picture icon starts MatisseActivity for a result; its result carries the picked
        // paths.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        // A picked local file reaches Glide's file-descriptor fetcher, whose close needs
        // --add-opens java.base/java.io on this JDK; a picture the stand-in serves takes the stream path.
        ArrayList<String> paths = new ArrayList<>();
        paths.add("http://127.0.0.1/sso/pic/U-ORG1-1003");
        paths.add("http://127.0.0.1/sso/pic/U-ORG1-1001");
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        // The page declares imgBytes; posting is only checked once both pictures are turned into
        // bytes.
        waitForPictures(page, "imgBytes", 2);
        ((EditText) sheet.findViewById(R.id.et_discuss_replay_suggestion)).setText("现场照片");
        sheet.findViewById(R.id.tv_send_discuss_suggestion).performClick();
        waitToast("发表成功");
        JsonObject note = stored("现场照片");
        // The stored HTML names the first picture by index 0.
        assertTrue(note.get("Content").getAsString(), note.get("Content").getAsString().contains("alt=\"photo_0.jpeg\""));
        TestApp.waitUntil("the list shows it", () -> TestApp.texts(list).startsWith("王五\n"));
        // Child 1 is the row this test expects to hold the new note's text and pictures.
        View row = list.getChildAt(1);
        assertTrue(TestApp.texts(row).contains("现场照片"));
        // The row's picture grid gets one child per uploaded picture.
        TestApp.waitUntil("both pictures show", () -> ((ViewGroup) row.findViewById(R.id.gv_suggestion_imgContent)).getChildCount() == 2);
    }

    @Test
    public void replyingWithAPictureSendsItAndAClosedScreenTakesNoMorePictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        org.robolectric.android.controller.ActivityController<DiscussActivity> controller;
        TestApp.loginAs("lisi", "ls123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class).putExtra("url", D1).putExtra("status", "2").putExtra("CreateUserId", "U-ORG1-1001");
        // A controller is kept so the test can later take the screen through pause, stop and
        // destroy; this Intent carries no did or lid.
        controller = org.robolectric.Robolectric.buildActivity(DiscussActivity.class, intent).setup();
        DiscussActivity page = controller.get();
        RecyclerView list = suggestions(page, "建议先梳理现有档案目录。");
        bar(list, "建议先梳理现有档案目录。").findViewById(R.id.ll_discuss_goReplay).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_discuss_reply_picture).performClick();
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add("http://127.0.0.1/sso/pic/U-ORG1-1002");
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        android.widget.GridView grid = sheet.findViewById(R.id.gv_showPicture);
        // The reply sheet's grid shows the one picked picture before sending.
        assertEquals(1, grid.getAdapter().getCount());
        // For a reply opened from a row, imgBytes is declared on the list adapter rather than on
        // the page.
        waitForPictures(list.getAdapter(), "imgBytes", 1);
        // Sends with no text: a picture alone makes a valid reply.
        sheet.findViewById(R.id.tv_send_discuss_suggestion).performClick();
        waitToast("回复成功");
        JsonObject reply = null;
        for (JsonElement e : TestApp.server().array("discussNotes")) {
            JsonObject n = e.getAsJsonObject();
            // JsonElement.getAsString throws on JSON null, so a null ParentId is mapped to null
            // before comparing.
            if ("n-0001".equals(n.get("ParentId").isJsonNull() ? null : n.get("ParentId").getAsString()) && n.get("Content").getAsString().contains("<img")) reply = n;
        }
        assertNotNull(reply);
        // Sending clears the picked pictures from the grid.
        assertEquals(0, grid.getAdapter().getCount());
        controller.pause().stop().destroy();
        org.greenrobot.eventbus.EventBus.getDefault().post(new net.drarorel.okms.pages.txl.bean.ChatEventBus(8, paths));
        // After the screen is destroyed, the picture event no longer reaches the grid, which stays
        // empty.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void discussionOpenedByItsIdsAloneShowsItsSuggestions() {
        TestApp.loginAs("zhangsan", "zs123456");
        while (TestApp.nextStarted() != null) {
            // what the main screen opened meanwhile
        }
        // Only the ids are given, no url extra, and the page still loads its suggestions.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class)
                .putExtra("did", "d-0001").putExtra("lid", "lit-0001").putExtra("status", "2").putExtra("CreateUserId", "U-ORG1-1001");
        DiscussActivity page = TestApp.start(DiscussActivity.class, intent);
        suggestions(page, "建议先梳理现有档案目录。");
    }
}
