/*
 * Shows the discussion messages of one live session, identified by cid, polls the server for them
 * every 5 seconds, and lets the user post a message unless state is 2. onCreateView binds the
 * views, init wires the adapter and submit button, and initData fetches the current page before
 * the poll starts. Pages of 20 go into discussList, which the adapter reads directly, and
 * pageNumber holds the page to poll next, advancing only after a full page. A Handler runnable
 * repeats initData; onStart and onStop start and stop it, and with state 2 a response carrying
 * messages also stops it.
 */
package net.drarorel.okms.pages.gzt.live.livelist.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveDiscussModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveDiscussFragment extends Fragment {

    private RecyclerView list_recycle;
    private EditText discuss_edit;
    private Button discuss_subBtn;
    private LiveDiscussAdapter discussAdapter;
    /**
     * Shared by the fetch callback, which trims and appends pages, and the adapter, which binds
     * rows from it by position.
     */
    private List<LiveDiscussModel> discussList = new ArrayList<>();
    /**
     * Sent as cid when fetching and as ID when posting a message.
     */
    private int cid;
    /**
     * State 2 hides the input row, ends polling after a load with messages, and forces the time
     * label visible.
     */
    private int state;
    /**
     * Zero-based page that the next fetch asks for; it starts at 0 and only ever grows.
     */
    private int pageNumber = 0;
    private LinearLayout editLayout, noDiscussLayout;

    public static LiveDiscussFragment newInstance(int cid, int state) {
        LiveDiscussFragment fragment = new LiveDiscussFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        bundle.putInt("state", state);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            cid = getArguments().getInt("cid");
            state = getArguments().getInt("state");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_live_discuss, container, false);
        list_recycle = (RecyclerView) view.findViewById(R.id.live_discuss_recycle);
        // A LinearLayoutManager stacks the messages in a single vertical list.
        list_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));

        discuss_edit = (EditText) view.findViewById(R.id.live_discuss_edit);
        discuss_subBtn = (Button) view.findViewById(R.id.live_discuss_submit);
        editLayout = (LinearLayout) view.findViewById(R.id.live_discuss_edit_layout);
        noDiscussLayout = (LinearLayout) view.findViewById(R.id.live_no_discuss_layout);
        // init runs before initData so the adapter is in place when the first response is bound.
        init();
        initData();
        // Polling starts here, after the first load, and again in onStart. The runnable reposts
        // itself until onStop, or until a response arrives while state is 2.
        handler.postDelayed(runnable, 5000);
        return view;
    }

    private void init() {
        discussAdapter = new LiveDiscussAdapter();
        list_recycle.setAdapter(discussAdapter);
        discuss_subBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discuss();
            }
        });
        // With state 2 the input row is hidden, so no messages can be posted.
        if (state == 2) {
            editLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches page pageNumber with a page size of 20, and the callback merges the result into
     * discussList; that size must match the 20 used when trimming and advancing.
     */
    private void initData() {
        long time = System.currentTimeMillis();
        Map<String, Object> map = new HashMap<>();
        map.put("cid", cid);
        map.put("pageNo", pageNumber);
        map.put("pageSize", 20);
        map.put("date", 0);

        // The requested page is captured so that trimming and advancing in the callback refer to
        // the page asked for, even if pageNumber changes before the response arrives.
        final int page = pageNumber;
        WHYapis apis = RetrofitUtils.getInstance().createClass(WHYapis.class);
        apis.getLiveDiscuss(map)
                .enqueue(new Callback<BaseBean<List<LiveDiscussModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<LiveDiscussModel>>> call, Response<BaseBean<List<LiveDiscussModel>>> response) {
                        if (!response.isSuccessful()) {
                            return;
                        }
                        if (response.body() == null) {
                            return;
                        }
                        // An empty total shows the empty layout and returns before the state-2
                        // check, so polling continues.
                        if (response.body().getTotal() == 0) {
                            list_recycle.setVisibility(View.GONE);
                            noDiscussLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        list_recycle.setVisibility(View.VISIBLE);
                        noDiscussLayout.setVisibility(View.GONE);

                        // The page asked for replaces what the list holds from its start on, so
                        // polling the last, partly filled page neither repeats nor skips
                        // messages. A full page moves the next poll on to the following page.
                        discussList.subList(Math.min(page * 20, discussList.size()), discussList.size()).clear();
                        if (response.body().getContent() != null) {
                            // An adapter is created here if none exists yet.
                            if (discussAdapter == null) {
                                discussAdapter = new LiveDiscussAdapter();
                                list_recycle.setAdapter(discussAdapter);
                            }
                            discussList.addAll(response.body().getContent());
                            // For example, page 0 returning 20 items sets pageNumber to 1; the
                            // next poll clears from index 20 and appends page 1, and if that page
                            // holds 7 items pageNumber stays 1, so later polls replace those 7.
                            if (response.body().getContent().size() >= 20) {
                                pageNumber = page + 1;
                            }
                            Log.d("LiveDiscussFragment", "onResponse: 第" + pageNumber + "页获得数据");
                            discussAdapter.notifyDataSetChanged();
                        }
                        // The runnable reposts itself before this asynchronous response arrives,
                        // so removing all callbacks here cancels that pending poll.
                        if (state == 2) {
                            handler.removeCallbacksAndMessages(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<LiveDiscussModel>>> call, Throwable t) {
                        Log.d("LiveDiscuss", "onFailure: " + t.getMessage());
                        // A failure shows the empty layout only if nothing was loaded earlier;
                        // otherwise the messages already shown stay.
                        if (discussList.size() <= 0) {
                            list_recycle.setVisibility(View.GONE);
                            noDiscussLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * The no-argument Handler runs its posts on the looper of the thread that creates the
     * fragment, which is where initData and the views are used.
     */
    Handler handler = new Handler();
    /**
     * Each run fetches once and then queues itself again 5000 ms later, whether or not the fetch
     * succeeds.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            initData();
            Log.d("LiveDiscussFragment", "第" + pageNumber + "次请求");
            handler.postDelayed(this, 5000);
        }
    };

    /**
     * Posts the text in the edit box as a new message for this session under the current user's
     * name; empty text returns without sending anything.
     */
    private void discuss() {
        JsonObject postBody = new JsonObject();
        try {
            postBody.addProperty("ID", cid);
            postBody.addProperty("UserName", OKMSApp.getInstance().user.getUserName());
            if (discuss_edit.getText() != null && discuss_edit.getText().toString().length() > 0) {
                postBody.addProperty("Contents", discuss_edit.getText().toString());
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        WHYapis apis = RetrofitUtils.getInstance().createClass(WHYapis.class);
        apis.insertDiscuss(postBody)
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        if (!response.isSuccessful()) {
                            Log.d("LiveDiscuss", "onResponse: " + response.errorBody());
                            return;
                        }
                        // The edit box is cleared only on a successful status; the new message is
                        // not added locally and appears once a later poll fetches it.
                        discuss_edit.setText("");
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        Log.d("LiveDiscuss", "onFailure: " + t.getMessage());

                    }
                });
    }

    /**
     * onStart also follows the first onCreateView, so removing the runnable first keeps the post
     * from onCreateView from being queued twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Polling resumes when the fragment is started again with its view still in place.
        if (getView() != null) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 5000);
        }
    }

    @Override
    public void onStop() {
        // Polling stops once the fragment is stopped. onStart posts it again.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Binds rows straight from discussList, so its item count is always the list's current size.
     */
    protected class LiveDiscussAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.live_discuss_item, parent, false);
            RecyclerView.ViewHolder viewHolder = new LiveDiscussViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LiveDiscussViewHolder viewHolder = (LiveDiscussViewHolder) holder;
            viewHolder.bindData(discussList.get(position));
            // With state 2 the time label is shown even when bindData made it invisible for a
            // missing date.
            if (state == 2) {
                viewHolder.time.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return discussList.size();
        }

        protected class LiveDiscussViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout layout;
            private ImageView head;
            private TextView name, des, time;

            public LiveDiscussViewHolder(View itemView) {
                super(itemView);
                layout = (RelativeLayout) itemView.findViewById(R.id.live_discuss_item_bg);
                head = (ImageView) itemView.findViewById(R.id.live_discuss_item_head);
                name = (TextView) itemView.findViewById(R.id.live_discuss_item_name);
                des = (TextView) itemView.findViewById(R.id.live_discuss_item_des);
                time = (TextView) itemView.findViewById(R.id.live_discuss_create_time);
            }

            public void bindData(LiveDiscussModel model) {
                // The avatar is loaded at 20 dp square, converted to pixels, and cropped to a
                // circle.
                int size = (int) Util.dip2px(20);
                if (model.getPhotoUrl() != null) {
                    Glide.with(getActivity())
                            .load(model.getPhotoUrl())
                            .override(size, size)
                            .transform(new CircleTransform(getActivity()))
                            .into(head);
                }

                if (model.getCreatorTrueName() != null) {
                    name.setText(model.getCreatorTrueName());
                }

                if (model.getContents() != null) {
                    des.setText(model.getContents());
                }

                // A missing date makes the label invisible rather than gone, so it keeps its space
                // in the row.
                if (model.getCreateDate() != null) {
                    Log.d("LiveDiscuss", "time: " + model.getCreateDate());
                    time.setText(model.getCreateDate());
                    time.setVisibility(View.VISIBLE);
                } else {
                    time.setVisibility(View.INVISIBLE);
                }
            }
        }


    }
}
