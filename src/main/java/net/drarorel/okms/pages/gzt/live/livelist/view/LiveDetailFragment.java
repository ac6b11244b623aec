/*
 * Shows the details of one live session and, when its state code is neither 0 nor 1, a list of its
 * recorded videos loaded from the server. newInstance packs the model, an isPublic code and a
 * state code into the arguments. onCreate reads them back, onCreateView binds the views and calls
 * init to fill them, and init may start loadReviews. Each record row carries its video path as a
 * tag, and a click passes that path to the host when the host implements LiveChangeListener;
 * onAttach captures the host and onDetach clears it.
 */
package net.drarorel.okms.pages.gzt.live.livelist.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveDetailModel;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveRecordModel;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveDetailFragment extends Fragment {
    /**
     * Read from the arguments in onCreate; init and loadReviews both dereference it, so it must be
     * set before the view is created.
     */
    private LiveDetailModel liveDetail;
    private List<LiveRecordModel> records;
    /**
     * Set in onAttach and used to inflate one row per record in the response callback.
     */
    private Context mContext;
    /**
     * Plain int codes from the arguments: isPublic picks one of three icons in init, and state
     * decides whether records are loaded.
     */
    private int isPublic, state;
    private LinearLayout live_review;
    /**
     * live_review_box is bound to the live_review_text view and is hidden when no records are
     * loaded; live_no_review appears only when the server reports a total of 0.
     */
    private TextView live_name, live_host, live_time, live_desc, live_review_box, live_no_review;
    private ImageView live_public;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so all inputs
     * travel in the arguments Bundle that newInstance builds.
     */
    public LiveDetailFragment() {
    }

    /**
     * The keys written here must match those read in onCreate, and the model must be Serializable
     * to go into the Bundle.
     */
    public static LiveDetailFragment newInstance(LiveDetailModel model, int isPublic, int state) {
        LiveDetailFragment fragment = new LiveDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("LiveDetailModel", model);
        bundle.putInt("isPublic", isPublic);
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: a null model and 0 for both codes.
        if (getArguments() != null) {
            liveDetail = (LiveDetailModel) getArguments().getSerializable("LiveDetailModel");
            isPublic = getArguments().getInt("isPublic");
            state = getArguments().getInt("state");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_live_detail, container, false);
        live_name = (TextView) view.findViewById(R.id.live_name);
        live_host = (TextView) view.findViewById(R.id.live_host);
        live_time = (TextView) view.findViewById(R.id.live_time);
        live_desc = (TextView) view.findViewById(R.id.live_desc);
        live_review_box = (TextView) view.findViewById(R.id.live_review_text);
        live_no_review = (TextView) view.findViewById(R.id.live_review_no_live);
        live_public = (ImageView) view.findViewById(R.id.live_public);
        live_review = (LinearLayout) view.findViewById(R.id.live_review);
        // init runs only after every view field is bound, since it writes to them.
        init();
        return view;
    }

    private void init() {
        // Each text is set only when its value is non-null, so otherwise the layout's own text
        // stays.
        if (liveDetail.getLiveDetailName() != null) {
            live_name.setText(liveDetail.getLiveDetailName());
        }
        if (liveDetail.getLiveDetailCreator() != null) {
            live_host.setText("主持人：" + liveDetail.getLiveDetailCreator());
        }
        // The time line needs both dates; with a start of 10:00 and an end of 11:00 the text reads
        // the fixed prefix followed by "10:00 - 11:00".
        if (liveDetail.getLiveDetailStartDate() != null && liveDetail.getLiveDetailEndDate() != null) {
            live_time.setText("时间：" + liveDetail.getLiveDetailStartDate() + " - " + liveDetail.getLiveDetailEndDate());
        }
        if (liveDetail.getLiveDetailDes() != null) {
            live_desc.setText(liveDetail.getLiveDetailDes());
        }
        // Codes 0, 1 and 2 each pick an icon; any other value leaves the layout's default image.
        if (isPublic == 0) {
            live_public.setImageResource(R.drawable.ic_tv_close);
        } else if (isPublic == 1) {
            live_public.setImageResource(R.drawable.ic_tv_open);
        } else if (isPublic == 2) {
            live_public.setImageResource(R.drawable.ic_tv_inside);
        }
        // For example, state 2 loads the records, while state 0 or 1 hides the review label and
        // sends no request.
        if (state != 0 && state != 1) {
            loadReviews();
        } else {
            live_review_box.setVisibility(View.GONE);
        }

    }

    /**
     * Asks the server for the records of this session, passing the model's id as cid, and rebuilds
     * the rows inside live_review when the response arrives on the main thread.
     */
    public void loadReviews() {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", liveDetail.getId());
        RetrofitUtils.getInstance().createClass(WHYapis.class)
                .getLiveRecord(map)
                .enqueue(new Callback<BaseBean<List<LiveRecordModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<LiveRecordModel>>> call, Response<BaseBean<List<LiveRecordModel>>> response) {
                        // An unsuccessful HTTP status is logged and its message shown as a toast,
                        // and no rows are built.
                        if (!response.isSuccessful()) {
                            Log.d("getCourseComment", "onResponse: " + response.message());
                            ToastUtil.show(getActivity(), response.message(), Toast.LENGTH_SHORT);
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        final int total = response.body().getTotal();

                        // A total of 0 only reveals the no-review text; rows are still built below
                        // if content came back.
                        if (total == 0) {
                            live_no_review.setVisibility(View.VISIBLE);
                        }
                        if (response.body() != null && response.body().getContent() != null) {
                            records = response.body().getContent();
                            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                            // Clearing first keeps a repeated call from stacking a second set of
                            // rows.
                            live_review.removeAllViews();
                            // The row count is the smaller of the reported total and the list
                            // size: a total of 3 with 5 records gives 3 rows, a total of 10 with 4
                            // records gives 4.
                            for (int i = 0; i < Math.min(total, records.size()); i++) {
                                LiveRecordModel model = records.get(i);
                                // The parent is passed so the row gets its layout params, but it
                                // is attached only by addView below.
                                final View view = layoutInflater.inflate(R.layout.item_live_review, live_review, false);
                                ImageView imageView = (ImageView) view.findViewById(R.id.ic_live_item);
                                TextView name = (TextView) view.findViewById(R.id.live_item_name);
                                TextView time = (TextView) view.findViewById(R.id.live_item_time);
                                TextView duration = (TextView) view.findViewById(R.id.live_item_duration);

                                if (model.getLiveCourseName() != null) {
                                    name.setText(model.getLiveCourseName());
                                }
                                if (model.getVideoStartTime() != null) {
                                    time.setText(model.getVideoStartTime());
                                }
                                if (model.getVideoLengthTime() != null) {
                                    duration.setText(model.getVideoLengthTime());
                                }
                                // The video path rides on the row as its tag and is read back in
                                // the click handler.
                                view.setTag(records.get(i).getLiveVideoPath());
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The listener is checked at click time, so clicks after
                                        // onDetach do nothing.
                                        if (mListener != null) {
                                            mListener.onLiveChange(view.getTag().toString());
                                        }
                                    }
                                });
                                live_review.addView(view);

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<LiveRecordModel>>> call, Throwable t) {

                    }
                });
    }

    private LiveChangeListener mListener;

    /**
     * Implemented by the host activity to receive the video path of a tapped record.
     */
    public interface LiveChangeListener {
        void onLiveChange(String ref);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, and row clicks are
        // then ignored.
        if (context instanceof LiveChangeListener) {
            mListener = (LiveChangeListener) context;

        }
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment stops calling into an activity it is no longer attached to.
        mListener = null;
    }

}
