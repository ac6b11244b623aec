/*
 * Checks the meeting list's row marks, search, opening and deleting, and provides helpers shared
 * with the other meeting tests. Rows are found by laying the RecyclerView out tall and matching
 * the title view's text, and icons are identified by the drawable resource each ImageView was
 * created from. Opening a meeting needs the camera: a tap before allowCamera starts nothing, and a
 * tap after it starts LiveActivity with the model in the livemodel extra.
 */
package net.drarorel.okms.gzt.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveSearchListModel;
import net.drarorel.okms.pages.gzt.live.livelist.view.LiveActivity;
import net.drarorel.okms.pages.gzt.live.livelist.view.LiveListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    @Test
    public void listShowsStatusPublicAndMemberMarksSearchesAndOpensAMeetingOnceTheCameraIsAllowed() {
        TestApp.loginAs("zhangsan", "zs123456");
        LiveListActivity list = TestApp.start(LiveListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.live_list_recyclerView);
        TestApp.waitUntil("the meetings load", () -> row(rows, "技术分享直播") != null);
        // This meeting exists on the server but must not appear in this user's list.
        assertNull(row(rows, "部门内部会议"));

        View mine = row(rows, "技术分享直播");
        // Each row has three marks: state1 for the status, state2 for internal or open, and state3
        // for a meeting the user created; the creator also gets the delete icon.
        assertEquals(R.drawable.ic_tv_processing, icon(mine, R.id.tv_item_state1));
        assertEquals(R.drawable.ic_tv_inside, icon(mine, R.id.tv_item_state2));
        assertEquals(R.drawable.ic_tv_i_created, icon(mine, R.id.tv_item_state3));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_video_delete).getVisibility());
        View other = row(rows, "季度工作例会");
        assertEquals(R.drawable.ic_tv_end, icon(other, R.id.tv_item_state1));
        assertEquals(R.drawable.ic_tv_open, icon(other, R.id.tv_item_state2));
        // For someone else's meeting state3 is hidden but keeps its space (INVISIBLE), while the
        // delete icon leaves the layout (GONE).
        assertEquals(View.INVISIBLE, other.findViewById(R.id.tv_item_state3).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.iv_video_delete).getVisibility());
        assertEquals(R.drawable.ic_tv_notstarted, icon(row(rows, "新员工培训"), R.id.tv_item_state1));

        EditText search = list.findViewById(R.id.et_live_search_list);
        search.setText("培训");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitUntil("the search answers", () -> count(rows) == 1);
        Spanned name = (Spanned) ((TextView) row(rows, "新员工培训").findViewById(R.id.tv_item_search_video_name)).getText();
        ForegroundColorSpan red = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        // The red span starts at 3 because three characters precede the key in the title.
        assertEquals(3, name.getSpanStart(red));

        row(rows, "新员工培训").performClick();
        // Without the camera permission the tap starts no meeting.
        assertNull(started(LiveActivity.class));
        allowCamera(list);
        row(rows, "新员工培训").performClick();
        LiveSearchListModel model = (LiveSearchListModel) started(LiveActivity.class).getSerializableExtra("livemodel");
        // The started Intent carries the tapped meeting's model, id 3 here.
        assertEquals(3, model.getId());
    }

    @Test
    public void deletingMyMeetingRemovesItOnTheStandInAndRefreshesTheList() {
        // The meeting is owned by the account that logs in next, so its row shows the delete icon.
        addWangwusMeeting(90, "待删除的会议", "2026-01-01 09:00", "2099-02-01 09:00", "2099-02-01 10:00");
        TestApp.loginAs("wangwu", "ww123456");
        LiveListActivity list = TestApp.start(LiveListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.live_list_recyclerView);
        TestApp.waitUntil("the meetings load", () -> row(rows, "待删除的会议") != null);
        int before = count(rows);

        row(rows, "待删除的会议").findViewById(R.id.iv_video_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.live_delete_sureBtn).performClick();
        // Worked count: with n rows before, the refreshed list must hold n - 1.
        TestApp.waitUntil("the list refreshes", () -> count(rows) == before - 1);
        assertNull(row(rows, "待删除的会议"));
        assertFalse(lives().contains("待删除的会议"));
        // The latest dialog after the confirmation shows the deleted notice.
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已删除"));
    }

    /** Answers the app's camera request as a user who allows it. */
    static void allowCamera(Activity screen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered straight to the fragment tagged RxPermissions, then the looper is
        // idled so the app can react to it.
        android.app.Fragment asking = screen.getFragmentManager().findFragmentByTag("RxPermissions");
        asking.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
    }

    static String lives() {
        synchronized (TestApp.server()) {
            // The whole lives array as one JSON string, taken under the lock, so a contains check
            // matches a name anywhere in it.
            return TestApp.server().array("lives").toString();
        }
    }

    static int count(RecyclerView rows) {
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
    }

    /** The row showing the meeting, with the list laid out tall enough to hold every row. */
    static View row(RecyclerView rows, String name) {
        // Same tall layout as LiveActivityTest.texts, so every row is a child before the scan;
        // rows without the title view are skipped.
        rows.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 320, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_item_search_video_name);
            if (title != null && title.getText().toString().equals(name)) return rows.getChildAt(i);
        }
        return null;
    }

    static int icon(View row, int id) {
        // The resource id the ImageView's drawable was created from, read through Robolectric's
        // drawable shadow.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static Intent started(Class<?> screen) {
        // Consumes started Intents until one names the screen, dropping the others; null when the
        // queue runs dry.
        for (Intent i; (i = TestApp.nextStarted()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    /** Adds a public meeting that wangwu made to the stand-in. */
    static void addWangwusMeeting(int id, String name, String created, String start, String end) {
        JsonObject meeting = new JsonObject();
        meeting.addProperty("ID", id);
        meeting.addProperty("Name", name);
        meeting.addProperty("UserName", "wangwu");
        meeting.addProperty("Creator", "王五");
        meeting.addProperty("CreateDate", created);
        meeting.addProperty("StartDate", start);
        meeting.addProperty("EndDate", end);
        // IsPublic 1 marks it open, in contrast to the 2 that LiveCreateTest sees for an internal
        // meeting.
        meeting.addProperty("IsPublic", 1);
        // The addition holds the server's lock, like every other access in these tests.
        synchronized (TestApp.server()) {
            TestApp.server().array("lives").add(meeting);
        }
    }
}
