/*
 * Exercises the meeting screen end to end: each test logs in, opens a meeting from the list as a
 * user would, then drives playback, publishing, chat or the members tab. The open helper holds the
 * lock of TestApp.server() while the screen starts, so it lays out before any answer, then waits
 * for the details text and the private liveStream field. Chat messages live in the server's
 * liveDiscuss array, which the tests read and extend only under that lock; poll advances the main
 * looper so the screen's timed chat fetch runs.
 */
package net.drarorel.okms.gzt.live;

import static net.drarorel.okms.gzt.live.LiveListTest.row;
import static net.drarorel.okms.gzt.live.LiveListTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveDiscussModel;
import net.drarorel.okms.pages.gzt.live.livelist.view.LiveActivity;
import net.drarorel.okms.pages.gzt.live.livelist.view.LiveDiscussFragment;
import net.drarorel.okms.pages.gzt.live.livelist.view.LiveListActivity;
import net.drarorel.okms.widgets.media.IjkVideoView;

import net.ossrs.yasea.SrsPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @Test
    public void aViewerOfARunningMeetingPlaysItsStream() {
        LiveActivity live = open("lisi", "ls123456", "技术分享直播");
        // The expected address keeps only the host of the configured server URL, with the rtmp
        // scheme and the live2 path.
        String stream = "rtmp://" + Uri.parse(OKMSApp.getInstance().user.serverIP).getHost() + "/live/live2";
        playable(stream);
        assertEquals(View.GONE, live.findViewById(R.id.btn_live_creator_start).getVisibility());
        live.findViewById(R.id.ibt_live_play_video).performClick();
        IjkVideoView player = live.findViewById(R.id.live_video);
        assertEquals(stream, player.getTag());
        TestApp.waitUntil("the stream plays", player::isPlaying);
    }

    @Test
    public void theHostStartsPublishingAndSwitchesCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Registering camera ids 0 and 1 gives the publisher a second camera, so one switch should
        // move it from 0 to 1.
        ShadowCamera.addCameraInfo(0, info);
        ShadowCamera.addCameraInfo(1, info);
        LiveActivity live = open("zhangsan", "zs123456", "技术分享直播");
        View start = live.findViewById(R.id.btn_live_creator_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.srs_live_mine_box).getVisibility());
        assertEquals(View.GONE, start.getVisibility());
        live.findViewById(R.id.ibt_live_switch_camera).performClick();
        // The publisher sits in the private mPublisher field and is read by reflection.
        assertEquals(1, ((SrsPublisher) field(live, "mPublisher")).getCamraId());
    }

    @Test
    public void theDetailsOfAnEndedMeetingListItsRecordingsAndOnePlays() {
        LiveActivity live = open("zhangsan", "zs123456", "季度工作例会");
        String recording = OKMSApp.getInstance().user.serverIP + "/Live/media/r1b.mp4";
        playable(recording);
        // The recordings arrive after the details, so the test waits for text from them before
        // reading the whole screen.
        TestApp.waitUntil("the recordings load", () -> TestApp.texts(live).contains("00:50:00"));
        String texts = TestApp.texts(live);
        assertTrue(texts, texts.contains("主持人：李四\n时间：2026-01-06 09:00 - 2026-01-06 11:00\n回顾上季度工作。"));
        assertTrue(texts, texts.contains("直播已结束"));
        // Clicking the recording's title in the pager plays it in the panel, so the last
        // IjkVideoView child of the panel is taken as its player.
        TestApp.click(live.findViewById(R.id.live_vp), "季度工作例会（下）");
        IjkVideoView player = last(live.findViewById(R.id.live_pnl_video));
        assertEquals(recording, player.getTag());
        TestApp.waitUntil("the recording plays", player::isPlaying);
    }

    @Test
    public void aChatMessageIsSentAndTheNextPollShowsIt() {
        LiveActivity live = open("lisi", "ls123456", "技术分享直播");
        ((ViewPager) live.findViewById(R.id.live_vp)).setCurrentItem(1);
        TestApp.waitUntil("the chat loads", () -> texts(live.findViewById(R.id.live_discuss_recycle)).contains("大家好"));
        EditText input = live.findViewById(R.id.live_discuss_edit);
        input.setText("收到，马上到");
        live.findViewById(R.id.live_discuss_submit).performClick();
        // An emptied input is the screen's sign that the send went through; the server's chat
        // array is then checked for the text.
        TestApp.waitUntil("the message is sent", () -> input.length() == 0);
        assertTrue(chat().contains("收到，马上到"));
        poll();
        // Only after a poll is the new message expected, at the end of the chat list.
        TestApp.waitUntil("the poll shows it", () -> texts(live.findViewById(R.id.live_discuss_recycle)).endsWith("收到，马上到\n"));
    }

    @Test
    public void chatPollingPagesThroughLongChatsWithoutRepeatsOrGaps() throws Exception {
        // Worked case for paging: 45 messages arrive 20 at a time, giving 20, then 40, then 45
        // after two polls. One more message then makes 46, and a further poll with nothing new
        // must leave 46, with the contents running in order from 1 to 46, so no page repeats or
        // skips a message.
        LiveListTest.addWangwusMeeting(91, "长讨论会议", "2026-01-02 09:00", "2026-01-02 09:00", "2099-01-02 10:00");
        // The server array is touched only while holding its lock, as every helper here does.
        synchronized (TestApp.server()) {
            for (int i = 1; i <= 45; i++) say(i);
        }
        LiveActivity live = open("lisi", "ls123456", "长讨论会议");
        // discussList returns the fragment's own list, so its size follows the screen as pages
        // arrive.
        List<LiveDiscussModel> shown = discussList(live);
        TestApp.waitUntil("the first page loads", () -> shown.size() == 20);
        poll();
        TestApp.waitUntil("the second page loads", () -> shown.size() == 40);
        poll();
        TestApp.waitUntil("the last page loads", () -> shown.size() == 45);
        synchronized (TestApp.server()) {
            say(46);
        }
        poll();
        TestApp.waitUntil("the new message arrives", () -> shown.size() == 46);
        poll();
        TestApp.idle();
        assertEquals(46, shown.size());
        for (int i = 0; i < 46; i++) assertEquals("第" + (i + 1) + "条", shown.get(i).getContents());
    }

    @Test
    public void theMembersTabShowsTheMembersAndTheirCount() {
        LiveActivity live = open("zhangsan", "zs123456", "技术分享直播");
        ((ViewPager) live.findViewById(R.id.live_vp)).setCurrentItem(2);
        RecyclerView grid = live.findViewById(R.id.live_members_recycler);
        // The grid is laid out tall by texts, so both member cells exist as views.
        TestApp.waitUntil("the members load", () -> texts(grid).contains("张三\n李四"));
        assertTrue(TestApp.texts(live.findViewById(R.id.live_tab_pages)).contains("(2)"));
    }

    /** Logs in, opens the meeting list with the camera allowed and taps the meeting, as a user does. */
    private static LiveActivity open(String user, String password, String name) {
        TestApp.loginAs(user, password);
        // Camera permission is granted before the list opens, since the list starts a meeting only
        // once the camera is allowed (see LiveListTest).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LiveListActivity list = TestApp.start(LiveListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.live_list_recyclerView);
        TestApp.waitUntil("the meetings load", () -> row(rows, name) != null);
        row(rows, name).performClick();
        LiveActivity live;
        // laid out before the stand-in answers, as on a device (see CourseDetailTest.open)
        synchronized (TestApp.server()) {
            live = TestApp.start(LiveActivity.class, started(LiveActivity.class));
            // Idles 100 ms of looper time while the lock is still held, so the screen's first
            // layout and posted work run with no data yet.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        TestApp.waitUntil("the meeting loads", () -> TestApp.texts(live).contains("主持人："));
        // Besides the visible details, the stream address must be in the private liveStream field
        // before a test taps play or chats.
        TestApp.waitUntil("the stream address arrives", () -> field(live, "liveStream") != null);
        return live;
    }

    /** The texts of a list laid out tall enough to hold all its rows. */
    private static String texts(RecyclerView rows) {
        // Exact 320 by 4000 pixel specs make the RecyclerView bind every row as a child, since it
        // only creates views for rows that fit.
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 4000);
        return TestApp.texts(rows);
    }

    private static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // Reads a private field; a missing field or denied access fails the test as an
            // AssertionError instead of a checked exception.
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void playable(String url) {
        // Registers the URL with Robolectric's media player as a 60-second clip with no
        // preparation delay, so the player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    private static IjkVideoView last(ViewGroup panel) {
        IjkVideoView last = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            // Keeps overwriting, so the result is the last IjkVideoView in child order, or null if
            // the panel has none.
            if (panel.getChildAt(i) instanceof IjkVideoView) last = (IjkVideoView) panel.getChildAt(i);
        }
        return last;
    }

    private static void poll() {
        // Five seconds of main-looper time is what each test counts as one chat poll.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    private static void say(int i) {
        JsonObject m = new JsonObject();
        m.addProperty("LiveId", 91);
        m.addProperty("UserName", "wangwu");
        m.addProperty("Contents", "第" + i + "条");
        m.addProperty("CreateDate", "2026-01-02 09:00");
        // Each message belongs to meeting 91, the one chatPollingPages adds, and its contents
        // carry its number so the order can be checked.
        TestApp.server().array("liveDiscuss").add(m);
    }

    private static String chat() {
        synchronized (TestApp.server()) {
            return TestApp.server().array("liveDiscuss").toString();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<LiveDiscussModel> discussList(LiveActivity live) throws Exception {
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveDiscussFragment) {
                // Reaches the fragment's private discussList and returns the list object itself,
                // not a copy.
                Field list = LiveDiscussFragment.class.getDeclaredField("discussList");
                list.setAccessible(true);
                return (List<LiveDiscussModel>) list.get(f);
            }
        }
        throw new AssertionError("no chat page");
    }

    @Test
    public void aTapOnPlayBeforeTheDetailsArriveIsIgnored() {
        TestApp.loginAs("lisi", "ls123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LiveListActivity list = TestApp.start(LiveListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.live_list_recyclerView);
        TestApp.waitUntil("the meetings load", () -> row(rows, "季度工作例会") != null);
        row(rows, "季度工作例会").performClick();
        LiveActivity live;
        synchronized (TestApp.server()) {
            live = TestApp.start(LiveActivity.class, started(LiveActivity.class));
            // The tap lands while the lock is held, ahead of the meeting details, so the player
            // must be left without a tag.
            live.findViewById(R.id.ibt_live_play_video).performClick();
        }
        assertEquals(null, ((IjkVideoView) live.findViewById(R.id.live_video)).getTag());
        // Once the lock is released the details still load, so the ignored tap left the screen
        // working.
        TestApp.waitUntil("the meeting loads", () -> TestApp.texts(live).contains("直播已结束"));
    }
}
