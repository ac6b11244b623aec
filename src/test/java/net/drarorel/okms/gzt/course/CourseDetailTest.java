/*
 * Robolectric tests for the course detail screen: its content, playing a lecture from the
 * catalogue on wifi, the warning dialog on mobile data, the favourite toggle in the title bar,
 * reviews and related courses, documents opened in the file screen, and the favourites list
 * reached from the me menu. The helpers open a course the way the list does and wait for its
 * reviews, fake a connected wifi network, and register a playable source with ShadowMediaPlayer at
 * the URL the app builds. They also find the video view and the title-bar action view, and read
 * the test server's courseStores and courseLearned arrays.
 */
package net.drarorel.okms.gzt.course;

import static net.drarorel.okms.TestApp.click;
import static net.drarorel.okms.gzt.course.CourseListTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.gzt.course.coursedetail.CourseActivity;
import net.drarorel.okms.pages.home.file.LoadingGetAndPostFileActivity;
import net.drarorel.okms.pages.wo.set.MyStoreActivity;
import net.drarorel.okms.widgets.media.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;


@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

    @Test
    public void detailShowsTheCourseAndALectureFromTheCatalogueStartsPlaying() {
        TestApp.loginAs("zhangsan", "zs123456");
        // Wifi is set before the course opens so that playing does not raise the mobile-data
        // dialog.
        onWifi();
        // ShadowMediaPlayer can only play sources registered beforehand, so the lecture's URL is
        // registered before the screen asks for it.
        String video = playable("/CourseCenterWebApi/files/l1002.mp4");
        CourseActivity course = open(101, "高效沟通");
        String texts = TestApp.texts(course);
        assertTrue(texts, texts.contains("刘明\n2026-03-02\n倾听、表达与反馈的方法。"));

        ((ViewPager) course.findViewById(R.id.viewPager)).setCurrentItem(1);
        click(course.findViewById(R.id.viewPager), "1.2 清楚表达");
        IjkVideoView player = player(course);
        TestApp.waitUntil("the lecture plays", player::isPlaying);
        // The video view keeps the URL it was given as its tag, which must equal the registered
        // address.
        assertEquals(video, player.getTag());
        // The cover image is hidden once the lecture plays.
        assertEquals(View.GONE, course.findViewById(R.id.img_cover).getVisibility());
        // Playing also records the lecture, by id, in the server's courseLearned array for this
        // user.
        TestApp.waitUntil("the learning is recorded", () -> learned("zhangsan", "1002"));
    }

    @Test
    public void onMobileDataTheDialogAsksFirstAndDecliningDoesNotPlay() {
        // onWifi is not called, so Robolectric's default active network is used, which the app
        // treats as mobile data, and playing asks first.
        TestApp.loginAs("lisi", "ls123456");
        playable("/CourseCenterWebApi/files/l1001.mp4");
        CourseActivity course = open(101, "高效沟通");
        course.findViewById(R.id.ibt_course_play_video).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.net_warning_cancelBtn).performClick();
        // Declining shows a toast, leaves the cover up and records no learning.
        assertEquals("正在使用手机网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, course.findViewById(R.id.img_cover).getVisibility());
        assertFalse(learned("lisi", "1001"));

        course.findViewById(R.id.ibt_course_play_video).performClick();
        // Confirming the same dialog starts the first lecture.
        ShadowDialog.getLatestDialog().findViewById(R.id.net_warning_sureBtn).performClick();
        TestApp.waitUntil("the first lecture plays", player(course)::isPlaying);
        TestApp.waitUntil("the learning is recorded", () -> learned("lisi", "1001"));
    }

    @Test
    public void theFavouriteIconFollowsTheStandIn() {
        TestApp.loginAs("zhangsan", "zs123456");
        CourseActivity course = open(103, "项目计划与控制");
        // The icon comes from the favourite state: course 103 is not yet a favourite for this
        // user.
        assertEquals(R.drawable.ic_course_not_collect, storeIcon(course));
        action(course).performClick();
        TestApp.waitUntil("the favourite is stored", () -> storeIcon(course) == R.drawable.ic_course_collect);
        assertTrue(stored("zhangsan", 103));
        // Storing a favourite also leaves a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A second click on the same action removes the favourite and turns the icon back.
        action(course).performClick();
        TestApp.waitUntil("the favourite is removed", () -> storeIcon(course) == R.drawable.ic_course_not_collect);
        assertFalse(stored("zhangsan", 103));
    }

    @Test
    public void reviewsShowScoreAndTagsAndARelatedCourseOpensItsCourse() {
        TestApp.loginAs("wangwu", "ww123456");
        CourseActivity course = open(101, "高效沟通");
        String texts = TestApp.texts(course);
        assertTrue(texts, texts.contains("综合评价(1个评价)"));
        assertTrue(texts, texts.contains("李四\n很有收获\n内容实用\n讲解清晰"));
        // The course's overall rating bar shows 4 stars.
        assertEquals(4f, ((RatingBar) course.findViewById(R.id.ratingBar)).getRating(), 0f);

        TestApp.waitUntil("the related courses load", () -> TestApp.texts(course).contains("团队协作"));
        // Related courses are on the same pager; clicking one starts CourseActivity for course 102
        // and finishes the current screen, as the assertions below check.
        click(course.findViewById(R.id.viewPager), "团队协作");
        Intent next = started(CourseActivity.class);
        assertEquals(102, next.getIntExtra("cid", 0));
        assertTrue(course.isFinishing());
    }

    @Test
    public void aDocumentOpensInTheFileScreen() {
        TestApp.loginAs("zhangsan", "zs123456");
        CourseActivity course = open(101, "高效沟通");
        ((ViewPager) course.findViewById(R.id.viewPager)).setCurrentItem(2);
        TestApp.waitUntil("the documents load", () -> TestApp.texts(course).contains("沟通讲义.pdf"));
        ViewGroup docs = course.findViewById(R.id.course_docs_list);
        ((android.widget.ListView) docs).performItemClick(docs.getChildAt(0), 0, 0);
        Intent file = started(LoadingGetAndPostFileActivity.class);
        assertNotNull(file);
        LoadingGetAndPostFileActivity screen = TestApp.start(LoadingGetAndPostFileActivity.class, file);
        // The file screen downloads the document on its own and then shows 下载完成.
        TestApp.waitUntil("the document downloads", () -> TestApp.texts(screen).contains("下载完成"));
        assertTrue(TestApp.texts(screen).contains("沟通讲义.pdf"));
    }

    @Test
    public void myStoreFromTheMeMenuListsTheFavouritesAndOpensOne() {
        IndexActivity index = TestApp.loginAs("lisi", "ls123456");
        // The me menu's favourites entry starts MyStoreActivity.
        index.findViewById(R.id.rela_menu_my_store).performClick();
        MyStoreActivity store = TestApp.start(MyStoreActivity.class, started(MyStoreActivity.class));
        TestApp.waitUntil("the favourites load", () -> TestApp.texts(store).contains("团队协作"));
        click(store.findViewById(R.id.course_my_store_list_recyclerView), "团队协作");
        assertEquals(102, started(CourseActivity.class).getIntExtra("cid", 0));
    }

    /** Opens the course as the course list does, and waits for its detail and reviews. */
    static CourseActivity open(int cid, String name) {
        // The cid and courseName extras are what the course list passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("courseName", name);
        CourseActivity course = TestApp.start(CourseActivity.class, intent);
        // Every review count has the form "(N个评价)", so waiting for "个评价)" returns once the reviews
        // have loaded, whatever N is.
        TestApp.waitUntil("the course and its reviews load", () -> TestApp.texts(course).contains("个评价)"));
        return course;
    }

    static void onWifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Builds a connected, available wifi NetworkInfo with subtype 0 and makes it the
        // ConnectivityManager shadow's active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets Robolectric's MediaPlayer play the lecture at the address the app asks for, and returns it. */
    static String playable(String path) {
        OKMSApp app = OKMSApp.getInstance();
        // The URL is serverIP, then the path, "?", the user's web parameter name, "=" and the
        // token, so for l1002.mp4 it ends in the lecture path followed by the token query.
        String url = app.user.serverIP + path + "?" + app.user.getWebViewPara() + "=" + app.user.getToken();
        // MediaInfo takes a 60000 ms duration and a preparation delay of 0, so the source prepares
        // at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        return url;
    }

    /**
     * Scans the video panel's direct children and returns the last IjkVideoView, or null if the
     * panel holds none.
     */
    static IjkVideoView player(CourseActivity course) {
        ViewGroup panel = course.findViewById(R.id.course_activity_video);
        IjkVideoView last = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof IjkVideoView) last = (IjkVideoView) panel.getChildAt(i);
        }
        return last;
    }

    public static View action(Activity screen) {
        // The title bar lives in BaseActivity's baseHeader, so the screen must extend
        // BaseActivity.
        ViewGroup header = ((net.drarorel.okms.pages.base.BaseActivity) screen).baseHeader;
        // The first TitleBar.Action tag found is used to look up its view again with
        // findViewWithTag, which returns the view that carries that tag.
        return header.findViewWithTag(findAction(header));
    }

    /**
     * Searches depth first, checking each view before its children, and returns the first tag that
     * is a TitleBar.Action.
     */
    private static Object findAction(View v) {
        if (v.getTag() instanceof TitleBar.Action) return v.getTag();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Object found = findAction(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int storeIcon(CourseActivity course) {
        // The favourite action is an ImageView; its icon is compared by the resource id it was
        // built from.
        return shadowOf(((ImageView) action(course)).getDrawable()).getCreatedFromResId();
    }

    private static boolean stored(String user, int cid) {
        // Returns true when the server's courseStores holds a record with this user name and
        // course id.
        for (JsonElement e : TestApp.server().array("courseStores")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("UserName").getAsString().equals(user) && o.get("CourseId").getAsInt() == cid) return true;
        }
        return false;
    }

    private static boolean learned(String user, String lecture) {
        synchronized (TestApp.server()) {
            for (JsonElement e : TestApp.server().array("courseLearned")) {
                JsonObject o = e.getAsJsonObject();
                // courseLearned uses the lower-case keys username and lectureid, and the lecture
                // id is compared as a string.
                if (o.get("username").getAsString().equals(user) && o.get("lectureid").getAsString().equals(lecture)) return true;
            }
            return false;
        }
    }
}
