/*
 * Covers the favourites screen reached from the side menu, logged in as a second test user. The
 * list fills asynchronously, its row texts are checked, and tapping the first row must start the
 * course screen with that course's id and name.
 */
package net.drarorel.okms.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.gzt.course.coursedetail.CourseActivity;
import net.drarorel.okms.pages.wo.set.MyStoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyStoreTest {

    @Test
    public void favouritesListAndARowOpensItsCourse() {
        MyStoreActivity store = Me.open(TestApp.loginAs("lisi", "ls123456"), R.id.rela_menu_my_store, MyStoreActivity.class);
        RecyclerView list = store.findViewById(R.id.course_my_store_list_recyclerView);
        // Polls because the favourites arrive after the screen opens, so the list has no children
        // at first.
        TestApp.waitUntil("the favourites load", () -> list.getChildCount() > 0);
        String texts = TestApp.texts(list);
        assertTrue(texts, texts.contains("团队协作") && texts.contains("陈静") && texts.contains("2026-02-15"));
        list.getChildAt(0).findViewById(R.id.course_list_item).performClick();
        Intent course = Me.started(CourseActivity.class);
        // The default of 0 means a missing extra fails as 0 rather than passing by accident.
        assertEquals(102, course.getIntExtra("cid", 0));
        assertEquals("团队协作", course.getStringExtra("courseName"));
    }
}
