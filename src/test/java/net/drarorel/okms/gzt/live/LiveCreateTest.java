/*
 * Walks a new-meeting form opened from the meeting list: an empty submit, filling the name and
 * description, choosing the internal type, picking one member through a hand-built picker reply,
 * then saving. It then checks the record saved in the server's lives array, and that the list,
 * given the form's result, shows the new meeting with a delete icon for its creator.
 */
package net.drarorel.okms.gzt.live;

import static net.drarorel.okms.gzt.live.LiveListTest.count;
import static net.drarorel.okms.gzt.live.LiveListTest.lives;
import static net.drarorel.okms.gzt.live.LiveListTest.row;
import static net.drarorel.okms.gzt.live.LiveListTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.gzt.course.CourseDetailTest;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveMembers;
import net.drarorel.okms.pages.gzt.live.livelist.view.LiveCreateActivity;
import net.drarorel.okms.pages.gzt.live.livelist.view.LiveListActivity;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LiveCreateTest {

    @Test
    public void aCreatedInternalMeetingWithPickedMembersIsSavedAndTheListRefreshes() {
        TestApp.loginAs("zhangsan", "zs123456");
        LiveListActivity list = TestApp.start(LiveListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.live_list_recyclerView);
        TestApp.waitUntil("the meetings load", () -> count(rows) > 0);
        CourseDetailTest.action(list).performClick();
        Intent create = started(LiveCreateActivity.class);
        LiveCreateActivity form = TestApp.start(LiveCreateActivity.class, create);

        CourseDetailTest.action(form).performClick();
        // With nothing typed, the submit is refused and a toast asks for the meeting name first.
        assertEquals("请输入会议名称", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.et_live_create_name)).setText("项目周会");
        ((EditText) form.findViewById(R.id.et_live_create_des)).setText("每周进度");
        form.findViewById(R.id.live_create_inside).performClick();
        RecyclerView members = form.findViewById(R.id.live_create_members);
        TestApp.idle();
        // measure(0, 0) passes UNSPECIFIED specs, and the layout that follows creates the first
        // member cell so that it can be clicked.
        members.measure(0, 0);
        members.layout(0, 0, 320, 200);
        members.getChildAt(0).performClick();
        Intent pick = started(OrganizationMembersActivity.class);
        // The picker is opened in mode 5, the mode whose reply the following lines build.
        assertEquals(5, pick.getIntExtra("isCreateGroup", 0));
        // what the member picker returns for one picked colleague (its isCreateGroup 5 branch)
        LiveMembers lisi = new LiveMembers();
        lisi.setmUserID("u1002");
        lisi.setmName("李四");
        ArrayList<LiveMembers> picked = new ArrayList<>();
        picked.add(lisi);
        // Hands the form a picker reply with result code 111 and a members list holding one
        // colleague.
        shadowOf(form).receiveResult(pick, 111, new Intent().putExtra("members", picked));
        TestApp.idle();
        assertTrue(TestApp.texts(members).contains("李四"));

        CourseDetailTest.action(form).performClick();
        TestApp.waitUntil("the meeting is created", form::isFinishing);
        JsonObject saved = meeting("项目周会");
        assertNotNull(lives(), saved);
        // Members holds the picked user id, IsPublic 2 records the internal choice, and Creator is
        // the logged-in user's name.
        assertEquals("u1002", saved.get("Members").getAsString());
        assertEquals(2, saved.get("IsPublic").getAsInt());
        assertEquals("张三", saved.get("Creator").getAsString());

        // The list's request Intent is reused and no data is passed, so the refresh must come from
        // the result code alone.
        shadowOf(list).receiveResult(create, shadowOf(form).getResultCode(), null);
        TestApp.waitUntil("the list shows the new meeting", () -> row(rows, "项目周会") != null);
        // The logged-in user made this meeting, so its row offers deletion.
        assertEquals(android.view.View.VISIBLE, row(rows, "项目周会").findViewById(R.id.iv_video_delete).getVisibility());
    }

    private static JsonObject meeting(String name) {
        synchronized (TestApp.server()) {
            for (JsonElement e : TestApp.server().array("lives")) {
                // The first meeting whose Name matches, read under the server's lock; null when
                // none does.
                if (e.getAsJsonObject().get("Name").getAsString().equals(name)) return e.getAsJsonObject();
            }
            return null;
        }
    }
}
