/*
 * Robolectric tests for writing a course review. One posts a review from the course detail screen,
 * checks the record saved on the test server and then hands the form's result back so the detail
 * screen reloads its reviews. One checks the form's limits: at most three tags, at least one star
 * and a 250-character text. One checks that a course with no review tags still opens the form and
 * saves the review. review reads the server's courseComments under the server object's lock, and
 * tag reaches the nth tag checkbox.
 */
package net.drarorel.okms.gzt.course;

import static net.drarorel.okms.gzt.course.CourseListTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.gzt.course.coursedetail.CourseActivity;
import net.drarorel.okms.pages.gzt.course.coursedetail.CourseCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseCommentTest {

    @Test
    public void aPostedReviewIsSavedAndTheCoursesReviewsReload() {
        TestApp.loginAs("zhangsan", "zs123456");
        // The course starts with no reviews, which the count in the overall rating heading shows.
        CourseActivity course = CourseDetailTest.open(104, "Java 入门");
        assertTrue(TestApp.texts(course).contains("综合评价(0个评价)"));
        course.findViewById(R.id.btn_review).performClick();
        // The intent is kept because the result must later be handed back against it.
        Intent write = started(CourseCommentActivity.class);
        CourseCommentActivity comment = TestApp.start(CourseCommentActivity.class, write);

        ((RatingBar) comment.findViewById(R.id.course_comment_ratingbar)).setRating(4);
        ((EditText) comment.findViewById(R.id.course_comment_text)).setText("例子很清楚");
        // Selecting the first tag saves that course's first label, 讲解清晰, as CommonLabel.
        tag(comment, 0).performClick();
        comment.findViewById(R.id.btn_course_comment_submit).performClick();
        // The form finishes itself after a successful send, so finishing is the sign that the
        // server call returned.
        TestApp.waitUntil("the review is sent", comment::isFinishing);
        JsonObject saved = review("zhangsan", 104);
        assertEquals("例子很清楚", saved.get("Content").getAsString());
        assertEquals("讲解清晰", saved.get("CommonLabel").getAsString());
        // The four stars set on the RatingBar arrive as the number 4.0 in UserScore.
        assertEquals(4.0, saved.get("UserScore").getAsDouble(), 0);

        // Robolectric does not return activity results by itself, so the form's result code and
        // intent are delivered to the course screen, which starts the review reload.
        shadowOf(course).receiveResult(write, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        TestApp.waitUntil("the reviews reload", () -> TestApp.texts(course).contains("综合评价(1个评价)"));
        assertTrue(TestApp.texts(course).contains("张三\n例子很清楚\n讲解清晰") && !TestApp.texts(course).contains("(0个评价)"));
        // Once the user has reviewed the course, its review button is hidden.
        assertEquals(View.GONE, course.findViewById(R.id.btn_review).getVisibility());
    }

    @Test
    public void theFormRefusesMoreThanThreeTagsNoStarsAndTrimsLongText() {
        TestApp.loginAs("wangwu", "ww123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseCommentActivity.class);
        // The tags extra is a bracketed, comma-separated string; these four values become four
        // checkboxes in the flexbox, in this order.
        intent.putExtra("tags", "[内容实用, 讲解清晰, 案例丰富, 节奏合适]");
        intent.putExtra("cid", 101);
        CourseCommentActivity comment = TestApp.start(CourseCommentActivity.class, intent);
        RatingBar stars = comment.findViewById(R.id.course_comment_ratingbar);
        stars.setRating(3);
        // Four tags are checked, one over the limit, so the submit below is refused with a toast.
        for (int i = 0; i < 4; i++) tag(comment, i).performClick();
        comment.findViewById(R.id.btn_course_comment_submit).performClick();
        assertEquals("最多选择3个标签", ShadowToast.getTextOfLatestToast());

        // Clicking the fourth tag again unchecks it and leaves three; with zero stars, the star
        // rule is what refuses the submit.
        tag(comment, 3).performClick();
        stars.setRating(0);
        comment.findViewById(R.id.btn_course_comment_submit).performClick();
        assertEquals("最少一颗星", ShadowToast.getTextOfLatestToast());

        EditText text = comment.findViewById(R.id.course_comment_text);
        // A 260-character string of 好 is built from a char array of NULs; the field keeps only 250
        // of them.
        text.setText(new String(new char[260]).replace('\0', '好'));
        assertEquals(250, text.length());
        assertEquals("0/250", ((TextView) comment.findViewById(R.id.course_comment_text_count)).getText().toString());
        TestApp.idle();
        // After the queued work runs, neither refused submit has finished the form or stored a
        // review for this user on course 101.
        assertTrue(!comment.isFinishing() && review("wangwu", 101) == null);
    }

    private static CheckedTextView tag(CourseCommentActivity comment, int i) {
        // Children of the flexbox follow the order of the tags extra, so index i is the ith tag.
        return (CheckedTextView) ((android.view.ViewGroup) comment.findViewById(R.id.course_comment_flexbox)).getChildAt(i);
    }

    private static JsonObject review(String user, int cid) {
        // The server's courseComments are read while holding the server object's lock, the same
        // lock taken when the fixture data is edited.
        synchronized (TestApp.server()) {
            for (JsonElement e : TestApp.server().array("courseComments")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("UserName").getAsString().equals(user) && o.get("CourseId").getAsInt() == cid) return o;
            }
            // null means this user has no review on this course, which the validation test relies
            // on.
            return null;
        }
    }

    @Test
    public void aCourseWithoutReviewTagsOpensTheFormAndTheReviewIsSaved() {
        // Labels is removed from course 104 before login and before the course opens, so both the
        // detail screen and the form see a course with no tags.
        synchronized (TestApp.server()) {
            for (JsonElement e : TestApp.server().array("courses")) {
                if (e.getAsJsonObject().get("CourseId").getAsInt() == 104) e.getAsJsonObject().remove("Labels");
            }
        }
        TestApp.loginAs("zhangsan", "zs123456");
        CourseActivity course = CourseDetailTest.open(104, "Java 入门");
        course.findViewById(R.id.btn_review).performClick();
        CourseCommentActivity comment = TestApp.start(CourseCommentActivity.class, started(CourseCommentActivity.class));
        ((RatingBar) comment.findViewById(R.id.course_comment_ratingbar)).setRating(5);
        ((EditText) comment.findViewById(R.id.course_comment_text)).setText("很好");
        // No tag is checked, so the submit has to work with an empty tag selection.
        comment.findViewById(R.id.btn_course_comment_submit).performClick();
        TestApp.waitUntil("the review is sent", comment::isFinishing);
        assertEquals("很好", review("zhangsan", 104).get("Content").getAsString());
    }
}
