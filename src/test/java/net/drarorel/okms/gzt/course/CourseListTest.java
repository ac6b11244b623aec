/*
 * Drives the course list screen under Robolectric as a logged-in user and judges each action by
 * the item count the rows' adapter reports. The first test searches, checks the red mark on the
 * matched title, then refreshes. The second opens the category screen, hands each pick back to the
 * list with receiveResult and waits for the filtered count. Every wait goes through count, which
 * reads -1 while no adapter is set, so a wait for a real count never passes before the list is
 * bound.
 */
package net.drarorel.okms.gzt.course;

import static net.drarorel.okms.TestApp.click;
import static net.drarorel.okms.TestApp.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.gzt.course.courselist.CourseListActivity;
import net.drarorel.okms.pages.gzt.course.courselist.CourseNavigateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {

    @Test
    public void searchMarksTheKeyInRedAndRefreshClearsIt() {
        TestApp.loginAs("zhangsan", "zs123456");
        CourseListActivity list = TestApp.start(CourseListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.course_list_recyclerView);
        // Five is the full list for this account, and the refresh at the end must bring back the
        // same five.
        TestApp.waitUntil("the courses load", () -> count(rows) == 5);

        EditText search = list.findViewById(R.id.course_home_search_edit);
        search.setText("java");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitUntil("the search answers", () -> count(rows) == 1);
        TextView title = withText(rows, "Java 入门");
        Spanned marked = (Spanned) title.getText();
        // The key was typed in lower case but the span covers "Java" as the title spells it, so
        // the match ignores case; the first ForegroundColorSpan found is taken as the mark.
        ForegroundColorSpan red = marked.getSpans(0, marked.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals("Java", marked.subSequence(marked.getSpanStart(red), marked.getSpanEnd(red)).toString());

        ((com.scwang.smartrefresh.layout.api.RefreshLayout) list.findViewById(R.id.course_list_refreshLayout)).autoRefresh();
        // The wait for five rows, together with the empty search box, shows that a refresh both
        // drops the key and reloads the whole list.
        TestApp.waitUntil("the refresh reloads all", () -> count(rows) == 5);
        assertEquals("", search.getText().toString());
    }

    @Test
    public void aPickedCategoryFiltersTheListAndSeeAllClearsTheFilter() {
        TestApp.loginAs("zhangsan", "zs123456");
        CourseListActivity list = TestApp.start(CourseListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.course_list_recyclerView);
        TestApp.waitUntil("the courses load", () -> count(rows) == 5);

        list.findViewById(R.id.course_list_navi).performClick();
        // A one-slot array lets the wait's lambda hand out the Intent it found, since a lambda can
        // only capture effectively final locals.
        Intent[] pick = new Intent[1];
        TestApp.waitUntil("the category screen opens", () -> (pick[0] = started(CourseNavigateActivity.class)) != null);
        CourseNavigateActivity navigate = TestApp.start(CourseNavigateActivity.class, pick[0]);
        click(navigate.findViewById(R.id.course_navi_level_1), "技术培训");
        TestApp.idle();
        click(navigate.findViewById(R.id.course_navi_level_2), "Android");
        assertTrue(navigate.isFinishing());
        // The navigate screen runs as its own activity, so its result code and data are handed to
        // the list by hand, keyed by the same request Intent.
        shadowOf(list).receiveResult(pick[0], shadowOf(navigate).getResultCode(), shadowOf(navigate).getResultIntent());
        TestApp.waitUntil("the list shows the category", () -> count(rows) == 1);
        assertTrue(TestApp.texts(rows).contains("Android 开发实战"));

        // A fresh navigate screen is used for each pick; here only a level-two item is clicked,
        // and the list must widen to two rows.
        CourseNavigateActivity again = TestApp.start(CourseNavigateActivity.class, pick[0]);
        click(again.findViewById(R.id.course_navi_level_2), "沟通协作");
        shadowOf(list).receiveResult(pick[0], shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        TestApp.waitUntil("the list shows the level-two category", () -> count(rows) == 2);

        CourseNavigateActivity all = TestApp.start(CourseNavigateActivity.class, pick[0]);
        all.findViewById(R.id.course_navi_see_all).performClick();
        shadowOf(list).receiveResult(pick[0], shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        TestApp.waitUntil("the list shows all again", () -> count(rows) == 5);
    }

    /** The next started Intent for the given screen; those for other screens are passed over. */
    static Intent started(Class<?> screen) {
        // Drains TestApp's queue of started Intents until one targets the given class, so any
        // Intent taken before the match is lost; returns null once the queue is empty.
        for (Intent i; (i = TestApp.nextStarted()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    static int count(RecyclerView rows) {
        // -1 tells a list with no adapter yet apart from an adapter that holds zero items.
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getItemCount();
    }
}
