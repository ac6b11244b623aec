/*
 * Shows the details of one course from the CourseDetailModel passed in the arguments, then fills
 * two panels from two asynchronous Retrofit requests, one for related courses and one for course
 * reviews. onCreateView binds the views and calls init, which sets the text fields and sends both
 * requests. The callbacks add rows to pnl_rel and pnl_review. If the host context implements
 * OnCourseChangedListener, it receives the id of a tapped related course, and the review-label
 * string when the review button is pressed. The callbacks inflate rows and load images through
 * mContext, which onAttach sets.
 */
package net.drarorel.okms.pages.gzt.course.coursedetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.gzt.course.course.CourseCommentModel;
import net.drarorel.okms.pages.gzt.course.course.CourseDetailModel;
import net.drarorel.okms.pages.gzt.course.course.CourseRelatedModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseDetailFragment extends Fragment {
    /**
     * Argument keys: param1 holds the serialized CourseDetailModel, and param2 holds the course id
     * string that both requests send as "courseid".
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    OKMSApp app;
    LinearLayout pnl_rel;
    LinearLayout pnl_review;
    LinearLayout pnl_rel_box;
    TextView lbl_review;
    TextView lbl_name;
    TextView lbl_auther;
    TextView lbl_time;
    TextView lbl_desc;
    Button btn_review;
    JSONObject jsonC;
    RatingBar ratingBar;
    /**
     * Set from mParam1 in init, but the network requests send mParam2 as the course id, not this
     * field.
     */
    int courseId;
    private CourseDetailModel mParam1;
    private String mParam2;
    private OnCourseChangedListener mListener;
    private Context mContext;
    public CourseDetailFragment() {
    }

    /**
     * The model goes in through putSerializable, so CourseDetailModel must be Serializable for the
     * cast in onCreate to get it back.
     */
    public static CourseDetailFragment newInstance(CourseDetailModel param1, String param2) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = (CourseDetailModel) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
        // loadReviews uses app.user to tell whether the current user has already reviewed the
        // course.
        app = OKMSApp.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        lbl_name = (TextView) view.findViewById(R.id.lbl_name);
        lbl_auther = (TextView) view.findViewById(R.id.lbl_auther);
        lbl_time = (TextView) view.findViewById(R.id.lbl_course_time);
        lbl_desc = (TextView) view.findViewById(R.id.lbl_desc);
        pnl_rel = (LinearLayout) view.findViewById(R.id.pnl_rel);
        pnl_review = (LinearLayout) view.findViewById(R.id.pnl_review);
        pnl_rel_box = (LinearLayout) view.findViewById(R.id.pnl_rel_box);
        lbl_review = (TextView) view.findViewById(R.id.lbl_review);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        btn_review = (Button) view.findViewById(R.id.btn_review);
        // The button's tag is set by loadReviews to the label list text. Until then, or if the
        // server sent no labels, the listener passes "[]" so the host always gets a bracketed list
        // string.
        btn_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCourseReview(v.getTag() != null ? v.getTag().toString() : "[]");
                }
            }
        });
        // init runs only after every view is found, because it and the request callbacks write
        // into those fields.
        init();
        return view;
    }

    private void init() {
        // Any exception here is printed and swallowed. For example, a missing model throws at
        // getCourseId, so no field is filled and neither request is sent.
        try {
            courseId = mParam1.getCourseId();
            lbl_name.setText(mParam1.getCourseName());//课程名称
            // The server may send the literal text "null". Both that text and a real null leave
            // the label with its layout default.
            if (mParam1.getLecturer() != null && !mParam1.getLecturer().equals("null")) {//课程讲师
                lbl_auther.setText(mParam1.getLecturer());
            }
            if (mParam1.getCreateDate() != null && !mParam1.getCreateDate().equals("null")) {//课程时间
                lbl_time.setText(mParam1.getCreateDate());
            }
            if (mParam1.CourseDes != null && !mParam1.CourseDes.equals("null")) {//课程简介
                lbl_desc.setText(mParam1.CourseDes);
            }
            loadRel();
            loadReviews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载相关课程
     */
    private void loadRel() {

        // The request map carries only the course id, under the key "courseid".
        Map<String, Object> parma = new HashMap<>();
        parma.put("courseid", mParam2);
        RetrofitUtils.getInstance().createClass(WHYapis.class).getCourseRelated(parma).enqueue(new Callback<BaseBean<List<CourseRelatedModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<CourseRelatedModel>>> call, Response<BaseBean<List<CourseRelatedModel>>> response) {
                // The flag records an HTTP failure. The box is hidden at once, and the later check
                // at the content step returns before any row is built.
                boolean isResponseYes = true;
                if (!response.isSuccessful()) {
                    pnl_rel_box.setVisibility(View.GONE);
                    isResponseYes = false;

                }
                // A successful reply with no body returns here and leaves the related box as it
                // was. A reply whose content is null hides the box.
                if (response.body() == null)
                    return;
                if(response.body().getContent()==null){
                    pnl_rel_box.setVisibility(View.GONE);
                    return;
                }
                List<CourseRelatedModel> crms = response.body().getContent();

                if (!isResponseYes) {
                    pnl_rel_box.setVisibility(View.GONE);
                    return;
                }


                // Each related course is inflated from item_course with no parent and appended.
                // pnl_rel is not cleared first, unlike pnl_review in loadReviews.
                if (crms != null) {
                    int len = crms.size();
                    final LayoutInflater mInflater = LayoutInflater.from(mContext);
                    for (int i = 0; i < len; i++) {
                        View convertView = mInflater.inflate(R.layout.item_course, null);
                        ImageView imgV = (ImageView) convertView.findViewById(R.id.course_list_item_imgV);
                        TextView lbl_name = (TextView) convertView.findViewById(R.id.course_list_item_title);
                        TextView lbl_date = (TextView) convertView.findViewById(R.id.course_list_item_time);
                        TextView lbl_lecturer = (TextView) convertView.findViewById(R.id.course_list_item_author);

                        // Any null field leaves that part of the item at its layout default.
                        if (crms.get(i).CourseImage != null)
                            Glide.with(mContext).load(crms.get(i).CourseImage).into(imgV);
                        if (crms.get(i).CourseName != null)
                            lbl_name.setText(crms.get(i).CourseName);
                        if (crms.get(i).Lecturer != null)
                            lbl_lecturer.setText(crms.get(i).Lecturer);
                        if (crms.get(i).CreatTime != null)
                            lbl_date.setText(crms.get(i).CreatTime);
                        // The tag carries the related CourseId. The click listener reads it back
                        // as a string for changeCourse.
                        convertView.setTag(crms.get(i).CourseId);
                        pnl_rel.addView(convertView);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                changeCourse(view.getTag().toString());
                            }
                        });
                    }
                }


            }

            @Override
            public void onFailure(Call<BaseBean<List<CourseRelatedModel>>> call, Throwable t) {
                // A failed call is only logged, so the related panel keeps its initial state.
                t.printStackTrace();
            }
        });

    }

    /**
     * 加载评论
     */
    public void loadReviews() {
        // Sends a page size of 50 along with the same course id as loadRel.
        Map<String, Object> parma = new HashMap<>();
        parma.put("pageSize", 50);
        parma.put("courseid", mParam2);
        RetrofitUtils.getInstance().createClass(WHYapis.class).getCourseComment(parma).enqueue(new Callback<BaseBean<CourseCommentModel>>() {
            @Override
            public void onResponse(Call<BaseBean<CourseCommentModel>> call, Response<BaseBean<CourseCommentModel>> response) {
                // On an HTTP failure the server message is logged and shown as a toast, and the
                // review panel is left untouched.
                if (!response.isSuccessful()) {
                    Log.d("getCourseComment", "onResponse: " + response.message());
                    ToastUtil.show(mContext, response.message(), Toast.LENGTH_SHORT);
                    return;
                }

                if (response.body() == null || response.body().getContent() == null) {
                    Log.d("getCourseComment", "onResponse: " + response.message());
                    ToastUtil.show(mContext, "暂未获取到数据", Toast.LENGTH_SHORT);
                    return;
                }
                CourseCommentModel model = response.body().getContent();
                // The label list from the content is later stored on the review button's tag.
                List<String> labels = response.body().getContent().getCommentList();
                List<CourseCommentModel.CommentsResult> cmrs = response.body().getContent().getResults();
                ratingBar.setVisibility(View.VISIBLE);

                boolean isReviewed = false;
                int len = cmrs.size();
                // The count is the number of results in this reply. For example, 3 results give
                // "综合评价(3个评价)".
                String tmp = "综合评价(" + len + "个评价)";
                lbl_review.setText(tmp);
                ratingBar.setRating(Float.valueOf(model.getScore()));
                final LayoutInflater mInflater = LayoutInflater.from(mContext);
                // Old rows are removed first, so a reload replaces the reviews instead of adding
                // to them.
                pnl_review.removeAllViews();
                // One LayoutParams object with a left margin of 15 dp is shared by every tag view
                // added below.
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins((int) Util.dip2px(15), 0, 0, 0);
                // Avatars are loaded at 50 dp square before CircleTransform crops them.
                int headIconLength = (int) Util.dip2px(50);
                for (int i = 0; i < len; i++) {
                    CourseCommentModel.CommentsResult x = cmrs.get(i);
                    // Inflated against pnl_review so its layout params apply, but not attached
                    // until the row is filled.
                    View convertView = mInflater.inflate(R.layout.item_course_review, pnl_review, false);
                    ImageView headImg = (ImageView) convertView.findViewById(R.id.img_head);
                    TextView lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
                    TextView lbl_content = (TextView) convertView.findViewById(R.id.lbl_content);
                    TextView lbl_dt = (TextView) convertView.findViewById(R.id.lbl_dt);
                    // This per-row rating bar hides the field of the same name, so the overall
                    // rating set above is not overwritten.
                    RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
                    FlexboxLayout lbl_tags = (FlexboxLayout) convertView.findViewById(R.id.lbl_tags);
                    if (x.getCommonLabel() != null && x.getCommonLabel().length() > 0) {
                        // Spaces are removed before splitting on commas. For example, "a, b,,c"
                        // becomes ["a","b","","c"], and the empty piece is skipped below.
                        List<String> tags = Arrays.asList(x.getCommonLabel().replace(" ", "").split(","));
                        lbl_tags.setVisibility(View.VISIBLE);
                        for (int l = 0; l < tags.size(); l++) {
                            // The ContextThemeWrapper gives each tag TextView the lbl_tag style.
                            TextView mlbl = new TextView(new ContextThemeWrapper(mContext, R.style.lbl_tag));
                            if (tags.get(l).length() > 0) {
                                mlbl.setText(tags.get(l));
                                lbl_tags.addView(mlbl, params);
                            }
                        }
                    }


                    if (x.getPhoto() != null) {
                        String imageUrl = x.getPhoto();
                        // A photo equal to this one fixed address is not loaded, so the layout's
                        // default head image stays.
                        if (!imageUrl.equals("http://s.example"))
                            Glide.with(mContext).load(imageUrl).override(headIconLength, headIconLength).transform(new CircleTransform(mContext)).into(headImg);
                    }
                    if (x.TrueName != null) {
                        // A review whose TrueName equals the logged-in user's real name marks the
                        // course as reviewed. This needs app.user to be non-null.
                        if (x.TrueName.equals(app.user.getRealName()))
                            isReviewed = true;
                        lbl_name.setText(x.TrueName);
                    }
                    if (x.Content != null)
                        lbl_content.setText(x.Content);
                    // An empty or missing comment text hides the content line entirely.
                    if (x.Content == null || x.Content.length() <= 0)
                        lbl_content.setVisibility(View.GONE);
                    if (x.CreateTime != null)
                        lbl_dt.setText(x.CreateTime);
                    ratingBar.setRating(Float.valueOf(x.UserScore));
                    pnl_review.addView(convertView);


                }
                // The review button shows only if no reviewer name matched the user. Its tag gets
                // the label list's toString, for example "[a, b]".
                if (!isReviewed) {
                    btn_review.setVisibility(View.VISIBLE);
                    if (labels != null)
                        btn_review.setTag(labels.toString());
                } else {
                    btn_review.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<BaseBean<CourseCommentModel>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Forwards the tapped course id to the host; if the host does not implement the listener,
     * nothing happens.
     */
    private void changeCourse(String cid) {
        if (mListener != null) {
            mListener.onCourseChanged(cid);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the context implements the interface, but mContext is
        // always kept.
        if (context instanceof OnCourseChangedListener) {
            mListener = (OnCourseChangedListener) context;
        }
        mContext = context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes clicks after detach do nothing. mContext is not cleared
        // here.
        mListener = null;
    }

    /**
     * Callbacks to the host: onCourseChanged receives a related course id, and onCourseReview
     * receives the label list as text.
     */
    public interface OnCourseChangedListener {
        void onCourseChanged(String cid);

        void onCourseReview(String labels);
    }

}
