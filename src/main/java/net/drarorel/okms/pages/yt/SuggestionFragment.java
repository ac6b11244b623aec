/*
 * Shows the suggestion posts of one discussion as a paged, pull-to-refresh list. initView reads
 * the discussion and literature ids from the launching intent, builds the adapter, and pauses
 * Glide image loads while the list scrolls. initData then posts a page request. In its callback it
 * turns each returned post into a title, content and reply bean, flattens them, and hands them to
 * the adapter. Pull-to-refresh, load-more and a "refreshDiscussSuggestion" EventBus message all go
 * through initData and share the pageIndex field: it is reset to 1 or advanced, and rolled back if
 * a load-more fails.
 */
package net.drarorel.okms.pages.yt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.MessageEvent;
import net.drarorel.okms.pages.yt.adapter.discuss.DiscussSuggestionMultiAdapter;
import net.drarorel.okms.pages.yt.entity.DiscussMutileLayoutModel;
import net.drarorel.okms.pages.yt.entity.DiscussSuggestionModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.matisse.Matisse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 讨论界面—讨论建议界面
 */
public class SuggestionFragment extends Fragment {
    Context mContext;
    @BindView(R.id.rv_discussSuggstion)
    RecyclerView rv_discussSuggstion;
    /**
     * Holds one entry per post loaded since the last first-page response; its size is compared
     * with total to decide whether another page exists.
     */
    private List<DiscussMutileLayoutModel> totalList = new ArrayList<>();
    /**
     * Entries from the latest response only; cleared before each page is parsed and then fed to
     * sortData.
     */
    private List<DiscussMutileLayoutModel> newList = new ArrayList<>();
    DiscussSuggestionMultiAdapter adapter;
    /**
     * Server-reported count of all posts, taken from the latest successful response.
     */
    private int total;
    /**
     * True once a drag or settle has paused Glide, so the idle state knows it should resume
     * requests.
     */
    private boolean sIsScrolling = false;
    /**
     * Discussion and literature ids sent with every page request; assigned once in initView.
     */
    private String did;
    private String lid;
    /*讨论结束*/
    private String discussStatus;
    /*创建者ID*/
    private String createUserId;
    private String url;
    private static final int REQUEST_CODE_CHOOSE = 23;
    /*页码*/
    private int pageIndex = 1;
    /*一页的数据总数*/
    private int pageSize = 10;
    @BindView(R.id.pnl_speak_tip)
    RelativeLayout pnl_speak_tip;
    @BindView(R.id.lbl_tip)
    TextView lbl_tip;
    @BindView(R.id.lbl_volume)
    TextView lbl_volume;
    @BindView(R.id.pnl_volume)
    LinearLayout pnl_volume;
    private SmartRefreshLayout smr_sugestion;
    View view;
    Unbinder mUnBinder;
    protected OKMSApp app;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager and adapter built in initView.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_suggestion, container, false);
        mUnBinder = ButterKnife.bind(this, view);
        // Guarded because onCreateView can run again while this instance is still registered, and
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        app = OKMSApp.getInstance();
        // initView must run first: it assigns did and lid, which initData sends, and
        // smr_sugestion, which initRefresh attaches listeners to.
        initView();
        initData(pageIndex, pageSize);
        initRefresh();
        return view;
    }

    private void initRefresh() {
        // Pull-to-refresh restarts at page 1; the response callback clears totalList for that
        // page.
        smr_sugestion.setOnRefreshListener(refreshLayout -> {
            pageIndex = 1;
            initData(pageIndex, pageSize);
        });
        smr_sugestion.setOnLoadMoreListener(refreshLayout -> {
            // Fetches the next page only while fewer posts are held than the server total. For
            // example, with total 25 and pageSize 10, pages 2 and 3 are fetched. The next pull,
            // with 25 held, ends load-more with no more data.
            if (totalList.size() < total) {
                pageIndex++;
                initData(pageIndex, pageSize);
            } else {
                if (null != smr_sugestion)
                    smr_sugestion.finishLoadMoreWithNoMoreData();
            }
        });
    }

    private void initView() {
        smr_sugestion = view.findViewById(R.id.smr_sugestion);
        url = getActivity().getIntent().getStringExtra("url");
        discussStatus = getActivity().getIntent().getStringExtra("status");
        // An empty or missing status or creator id becomes "0" before being handed to the adapter.
        if (TextUtils.isEmpty(discussStatus)) {
            discussStatus = "0";
        }
        Log.e("discussStsus2222", discussStatus);
        createUserId = getActivity().getIntent().getStringExtra("CreateUserId");
        if (TextUtils.isEmpty(createUserId)) {
            createUserId = "0";
        }
        // Without a url extra the ids come straight from the intent; with one, they come from its
        // did and literatureId query parameters.
        if (url == null) {
            did = getActivity().getIntent().getStringExtra("did");
            lid = getActivity().getIntent().getStringExtra("lid");
        } else {
            Uri uri = Uri.parse(url);
            did = uri.getQueryParameter("did");
            lid = uri.getQueryParameter("literatureId");
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv_discussSuggstion.setLayoutManager(layoutManager);
        adapter = new DiscussSuggestionMultiAdapter(mContext, did, lid, "false", "First", pnl_speak_tip, lbl_tip, lbl_volume, pnl_volume, createUserId, discussStatus);
        rv_discussSuggstion.setAdapter(adapter);

        rv_discussSuggstion.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling pause all requests of the application-level Glide manager.
                // Idle resumes them only if this listener paused them.
                switch (newState) {
                    //正在滚动
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 对于滚动中的状态改为‘TRUE’
                        sIsScrolling = true;
                        //：停止加载
                        Glide.with(app.getApplicationContext()).pauseRequests();
                        break;
                    //触摸后滚动
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        sIsScrolling = true;
                        Glide.with(app.getApplicationContext()).pauseRequests();
                        break;
                    //滚动停止
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //: 恢复Glide加载图片
                        if (sIsScrolling) {
                            Glide.with(app.getApplicationContext()).resumeRequests();
                        }
                        sIsScrolling = false;

                        break;
                }
            }

            //滚动
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Resumes requests on every scroll step, so requests paused by a state change are
                // resumed again as soon as the list moves.
                Glide.with(app.getApplicationContext()).resumeRequests();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(int pageIndex, int pageSize) {
        //构建请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("LiteratureId", lid);
        params.put("DiscussId", did);
        params.put("Order", 1);
        params.put("PageIndex", pageIndex);
        params.put("PageSize", pageSize);
        // The call is asynchronous. The callbacks use the pageIndex parameter captured for this
        // request, not the field, which may have changed by the time they run.
        RetrofitUtils.getInstance().createClass(ZWJapis.class)
                .postDiscussSuggestionData(params)
                .enqueue(new Callback<BaseBean<List<DiscussSuggestionModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<DiscussSuggestionModel>>> call, Response<BaseBean<List<DiscussSuggestionModel>>> response) {
                        // The refresh or load-more indicator is stopped before the body is
                        // checked, so it stops even when the body is null, unsuccessful or has no
                        // content. For page 1, totalList is also cleared at this point.
                        if (pageIndex == 1) {
                            totalList.clear();
                        /*刷新状态*/
                            if (smr_sugestion != null) {
                                smr_sugestion.finishRefresh();
                            }
                        } else {
                        /*加载更多的状态*/
                            if (smr_sugestion != null) {
                                smr_sugestion.finishLoadMore();
                            }
                        }
                        BaseBean<List<DiscussSuggestionModel>> bbRoot = response.body();
                        if (bbRoot == null) return;
                        if (!bbRoot.isSuccess()) return;
                        total = bbRoot.getTotal();
                        List<DiscussSuggestionModel> bBaseBean = bbRoot.getContent();
                        if (bBaseBean == null) return;
                        // Only one model is created per response. Each iteration appends to its
                        // three shared lists and adds that same model object to totalList and
                        // newList, so n posts add n references whose lists each hold n beans.
                        DiscussMutileLayoutModel discussMutileLayoutModel = new DiscussMutileLayoutModel();
                        List<DiscussMutileLayoutModel.TitleBean> titleBeanList = new ArrayList<>();
                        List<DiscussMutileLayoutModel.ContentBean> contentBeanList = new ArrayList<>();
                        List<DiscussMutileLayoutModel.ReplyBean> replyBeanList = new ArrayList<>();
                        newList.clear();
                        for (int i = 0; i < bBaseBean.size(); i++) {
                            DiscussMutileLayoutModel.TitleBean titleBean = new DiscussMutileLayoutModel.TitleBean();
                            DiscussMutileLayoutModel.ContentBean contentBean = new DiscussMutileLayoutModel.ContentBean();
                            DiscussMutileLayoutModel.ReplyBean replyBean = new DiscussMutileLayoutModel.ReplyBean();
                            DiscussSuggestionModel discussSuggestionModel = bBaseBean.get(i);
                            titleBean.setUserPhoto((String) discussSuggestionModel.getHeadImg());
                            titleBean.setUserName(discussSuggestionModel.getRealName());
                            titleBean.setCreateTime(discussSuggestionModel.getCreateTime());
                            // Source type and duration are stored as strings by concatenating them
                            // with an empty string.
                            contentBean.setContentType(discussSuggestionModel.getSourceType() + "");
                            contentBean.setTextContent(discussSuggestionModel.getContent());
                            contentBean.setDuration(discussSuggestionModel.getDuration() + "");
                            replyBean.setReplyNum(discussSuggestionModel.getRepliesNum());
                            replyBean.setId(discussSuggestionModel.getId());
                            replyBean.setAuthorId(discussSuggestionModel.getAuthorId());
                            replyBean.setParAuthId(discussSuggestionModel.getParAuthId());
                            replyBean.setThreadId(discussSuggestionModel.getThreadId());
                            replyBean.setRealName(discussSuggestionModel.getRealName());
                            // A null parent id becomes an empty string; any other value is stored
                            // as its toString.
                            if (discussSuggestionModel.getParentId() == null) {
                                replyBean.setParentId("");
                            } else {
                                replyBean.setParentId(discussSuggestionModel.getParentId().toString());
                            }
                            /*全部添加到集合中*/
                            titleBeanList.add(titleBean);
                            contentBeanList.add(contentBean);
                            replyBeanList.add(replyBean);

                            discussMutileLayoutModel.setTitleBean(titleBeanList);
                            discussMutileLayoutModel.setContentBean(contentBeanList);
                            discussMutileLayoutModel.setReplyBean(replyBeanList);
                            totalList.add(discussMutileLayoutModel);
                            newList.add(discussMutileLayoutModel);
                        }
                        // Flattens to title, content, reply order per post; the adapter receives
                        // this list together with the page number.
                        List<Object> newDatas = sortData(newList);
                        adapter.setDate(newDatas, pageIndex);
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<DiscussSuggestionModel>>> call, Throwable t) {
                        Log.e("disGestion", "faiul" + t.getMessage());
                        if (pageIndex == 1) {
                            if (smr_sugestion != null) smr_sugestion.finishRefresh();
                        } else {
                            // Undoes the increment made by load-more so the next pull asks for the
                            // same page again; for example, a failed page 3 leaves the field at 2.
                            SuggestionFragment.this.pageIndex = pageIndex - 1;
                            if (smr_sugestion != null) smr_sugestion.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * 数据组合的方法
     */
    private List<Object> sortData(List<DiscussMutileLayoutModel> discussMutileLayoutModels) {
        List<Object> newList = new ArrayList<>();
        for (int i = 0; i < discussMutileLayoutModels.size(); i++) {
            Log.e("suggetionDisucss", discussMutileLayoutModels.size() + "");
            DiscussMutileLayoutModel model = discussMutileLayoutModels.get(i);
            // Entry i contributes the i-th bean of each of its lists. With the shared model built
            // in onResponse this walks the beans in post order; for example, two posts give T0,
            // C0, R0, T1, C1, R1.
            newList.add(model.getTitleBean().get(i));
            newList.add(model.getContentBean().get(i));
            newList.add(model.getReplyBean().get(i));
        }
        Log.e("suggetionDisucss", "" + newList.size());
        return newList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results with REQUEST_CODE_CHOOSE and RESULT_OK; the chosen paths are only
        // logged.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            List<String> pathList = Matisse.obtainPathResult(data);
            for (int i = 0; i < pathList.size(); i++) {
                Log.e("OnActivityResult ", pathList.get(i));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAMessageEvent(MessageEvent mMessageEvent) {
        // Delivered on the main thread; resets to page 1 and reloads, the same as a
        // pull-to-refresh.
        if (mMessageEvent.getType().equals("refreshDiscussSuggestion")) {
            pageIndex = 1;
            initData(pageIndex, pageSize);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        // Both this fragment and the adapter are unregistered in onDestroy rather than
        // onDestroyView, which is why registration in onCreateView is guarded.
        EventBus.getDefault().unregister(this);
        if (adapter != null) EventBus.getDefault().unregister(adapter);
        // Resumes the application-level Glide manager in case the fragment is destroyed mid-scroll
        // while requests are still paused.
        Glide.with(app.getApplicationContext()).resumeRequests();
    }
}
