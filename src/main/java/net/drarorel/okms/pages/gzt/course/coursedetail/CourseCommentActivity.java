/*
 * Lets the user rate the course whose id arrives as the cid extra, using stars, up to 250
 * characters of text and up to 3 tags. The tag labels come from a JSON array string in the tags
 * extra. init turns each tag into a toggleable CheckedTextView inside the FlexboxLayout.
 * initListener wires the submit button and a text watcher. The submit handler validates the input,
 * gathers fields from the app's current user and posts them through WHYapis.subCourseComments. On
 * a successful HTTP response it sets result code 1 and finishes.
 */
package net.drarorel.okms.pages.gzt.course.coursedetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.HashMap;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.retrofitdemon.BaseBean;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseCommentActivity extends BaseActivity {
    protected OKMSApp app;
    private int cid;
    private String tags;
    private EditText editComment;
    private Button btnSubmit;
    private TextView textCount;
    private FlexboxLayout flexboxLayout;
    private RatingBar ratingBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_course_comment);
        this.app = OKMSApp.getInstance();
        // Defaults to 0 when the extra is missing.
        this.cid = this.getIntent().getIntExtra("cid", 0);
        tags = this.getIntent().getStringExtra("tags");
        baseHeader.setTitle("课程评价");
        ratingBar = (RatingBar) this.findViewById(R.id.course_comment_ratingbar);
        flexboxLayout = (FlexboxLayout) this.findViewById(R.id.course_comment_flexbox);
        editComment = (EditText) this.findViewById(R.id.course_comment_text);
        textCount = (TextView) this.findViewById(R.id.course_comment_text_count);
        btnSubmit = (Button) this.findViewById(R.id.btn_course_comment_submit);
        init();
        initListener();
    }

    private void init() {
        try {
            // Without a tags extra, the flexbox keeps whatever children the layout declares.
            if (tags == null) return;
            JSONArray array = new JSONArray(tags);
            if (array.length() > 0) {
                // Existing children are removed only when the array has entries, so an empty array
                // also leaves the layout's children.
                flexboxLayout.removeAllViews();
                // One params object, with 15dp left and bottom margins, is shared by every label.
                ViewGroup.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((FlexboxLayout.LayoutParams) params).setMargins((int) (Util.dip2px(15)), 0, 0, (int) (Util.dip2px(15)));
                for (int i = 0; i < array.length(); i++) {
                    CheckedTextView lbl = new CheckedTextView(new ContextThemeWrapper(this, R.style.lbl_tag));
                    if (array.optString(i) != null) {
                        lbl.setText(array.optString(i));
                        lbl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((CheckedTextView) v).toggle();
                            }
                        });
                        flexboxLayout.addView(lbl, params);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void initListener() {
        this.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> mapdata = new HashMap<>();
                mapdata.put("token", app.getElToken(app.user.getUserName()));
                mapdata.put("username", app.user.getUserName());
                mapdata.put("userId", app.user.getUserId());
                mapdata.put("TrueName", app.user.getRealName());
                mapdata.put("OrgId", app.user.getOrgId());
                mapdata.put("Photo", app.user.getUserId());
                mapdata.put("courseid", cid);
                // Checked before the request is built; the watcher below already trims to 250, so
                // this guards any text that gets past it.
                if (editComment.getText().toString().length() > 250) {
                    toastS("最多评价250字");
                    return;
                }
                mapdata.put("content", editComment.getText().toString());
                mapdata.put("score", ratingBar.getRating());
                // Checked labels are joined with commas. For example, with A and C checked,
                // tempTags goes from ",A,C" to "A,C"; with none checked it stays empty.
                String tempTags = "";
                int count = flexboxLayout.getChildCount();
                if (count > 0) {
                    int countSelected = 0;
                    for (int i = 0; i < count; i++) {
                        CheckedTextView ctv = (CheckedTextView) (flexboxLayout.getChildAt(i));
                        if (ctv.isChecked()) {
                            tempTags += "," + ctv.getText();
                            countSelected++;
                        }
                    }
                    if (!TextUtils.isEmpty(tempTags)) {
                        tempTags = tempTags.substring(1);
                    }
                    // More than three selected tags rejects the whole submission, and nothing is
                    // sent.
                    if (countSelected > 3) {
                        toastS("最多选择3个标签");
                        return;
                    }
                }
                mapdata.put("pj", tempTags);
                // Validation runs in a fixed order: text length, then tag count, then rating. A
                // rating of 0 stops at the at-least-one-star toast.
                if (ratingBar.getRating() > 0) {
                    WHYapis apis = RetrofitUtils.getInstance().createClass(WHYapis.class);
                    apis.subCourseComments(mapdata).enqueue(new Callback<BaseBean>() {
                        @Override
                        public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                            // Only the HTTP status is checked; the body is not read. The user
                            // stays on the screen after a failure.
                            if (!response.isSuccessful()) {
                                toastS("发表评价失败，请退出重试");
                                return;
                            }
                            Intent intent = new Intent();
                            // Result code 1 tells the calling screen that a comment was posted.
                            setResult(1, intent);
                            finish();
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            // Network or conversion failures show the same message as an HTTP
                            // error.
                            toastS("发表评价失败，请退出重试");
                        }
                    });
                } else {
                    toastS("最少一颗星");
                }
            }
        });
        this.editComment.addTextChangedListener(new TextWatcher() {
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the characters remaining. For example, 240 characters gives "10/250"; a
                // paste that reaches 260 briefly gives "-10/250" before the trim below.
                int number = Integer.valueOf(s.length());
                textCount.setText((250 - number) + "/" + 250);
                selectionEnd = editComment.getSelectionEnd();
                if (number > 250) {
                    // Trim the text back to 250 characters
                    s.delete(250, number);
                    // Clamps the caret to the new length, so a selection end of 260 becomes 250.
                    int tempSelection = Math.min(selectionEnd, s.length());
                    // setText runs this watcher again; that second pass sees exactly 250
                    // characters, shows "0/250" and does not trim.
                    editComment.setText(s);
                    editComment.setSelection(tempSelection);

                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
