/*
 * Shows the current user's discussion list in a pull-to-refresh recycler view and fetches it from
 * the server one page at a time. Four paths call getData: the refresh listener, the load-more
 * listener, onResume and the refresh event from the event bus. For page 1, getData clears the
 * shared discussList before it appends new items and notifies the adapter. Load-more increments
 * pagerNo and compares it with total to decide whether another page exists, and a failed request
 * steps pagerNo back. The activity registers with the default event bus in onCreate and
 * unregisters in onDestroy.
 */
package net.drarorel.okms.pages.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.adapters.DiscussListAdapter;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.home.home.bean.DiscussListModel;
import net.drarorel.okms.pages.txl.bean.ChatEventBus;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscussListActivity extends BaseActivity {

    private SmartRefreshLayout srl_discussList;
    private RecyclerView rv_discussList;
    private DiscussListAdapter discussListAdapter;
    /**
     * Backing list passed to the adapter. getData clears and appends to this same list and then
     * calls notifyDataSetChanged.
     */
    private List<DiscussListModel> discussList = new ArrayList<>();
    /**
     * One-based number of the last page requested. The refresh, load-more, resume and event paths
     * all share it.
     */
    private int pagerNo = 1;
    private int pagerSize = 15;
    /**
     * Total item count reported by the server on the last non-empty page. It starts at 0, so
     * load-more finds no further page until a response sets it.
     */
    private int total;//总条目数
    /**
     * Lets the first onResume, which follows onCreate's own fetch, skip a second load.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_list);
        EventBus.getDefault().register(this);
        initView();
        initRefresh();
    }

    private void initView() {
        baseHeader.setTitle("研讨列表");
        srl_discussList = findViewById(R.id.srl_discussList);
        rv_discussList = findViewById(R.id.rv_discussList);
        rv_discussList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        discussListAdapter = new DiscussListAdapter(discussList, this);
        rv_discussList.setAdapter(discussListAdapter);
    }

    private void initRefresh() {
        // The initial load passes true so that the progress dialog is shown. Later loads pass
        // false and show no dialog.
        getData(pagerNo, true);

        srl_discussList.setOnRefreshListener(refreshLayout -> {
            pagerNo = 1;

            getData(pagerNo, false);
        });

        srl_discussList.setOnLoadMoreListener(refreshLayout -> {
            pagerNo++;

            // A further page exists while total exceeds the items on the pages already loaded.
            // With total 40 and size 15, pagerNo 2 checks 40 > 15 and pagerNo 3 checks 40 > 30, so
            // both load. pagerNo 4 checks 40 > 45 and stops with no more data.
            if (total > pagerSize * (pagerNo - 1)) {
                getData(pagerNo, false);
            } else {
                if (null != srl_discussList) {
                    srl_discussList.finishLoadMoreWithNoMoreData();
                }
            }
            Log.e("discussListSize", total+",,,"+discussList.size());

        });
    }

    /**
     * The isFirst parameter shadows the field and only controls the progress dialog. The pagerNo
     * parameter also shadows the field, so the callback sees the page that this call asked for.
     */
    private void getData(int pagerNo, boolean isFirst) {
        if (isFirst) {
            CommonUtil.ShowColleagueProgressDialog(this);
        }
        RetrofitUtils
                .getInstance()
                .createClass(ZWJapis.class)
                .getDiscussListData(OKMSApp.getInstance().user.getUserId(), pagerNo, pagerSize)
                .enqueue(new Callback<BaseBean<List<DiscussListModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<DiscussListModel>>> call, Response<BaseBean<List<DiscussListModel>>> response) {
                        CommonUtil.MissProgressDialog();
                        // Page 1 replaces the list, so the old items are cleared before the body
                        // is checked. A failed or empty first page therefore leaves the list
                        // empty.
                        if (pagerNo == 1) {
                            discussList.clear();
                            discussListAdapter.notifyDataSetChanged();
                            if (null != srl_discussList) {
                                srl_discussList.finishRefresh();
                                srl_discussList.finishLoadMore();
                            }
                        } else {
                            if (null != srl_discussList) {
                                srl_discussList.finishLoadMore();
                            }
                        }
                        BaseBean<List<DiscussListModel>> body = response.body();

                        // A missing body or an unsuccessful result shows the not-open background
                        // and keeps whatever is already listed.
                        if (body == null) {
                            notOpenBG.setVisibility(View.VISIBLE);
                            return;
                        }

                        if (!body.isSuccess()) {
                            notOpenBG.setVisibility(View.VISIBLE);

                            return;
                        }
                        List<DiscussListModel> content = body.getContent();
                        if (content == null) {
                            noDataBG.setVisibility(View.VISIBLE);

                            return;
                        }
                        // Only a non-empty page updates total, hides both backgrounds and appends
                        // its items. An empty page shows the no-data background.
                        if (content.size() != 0) {
                            noDataBG.setVisibility(View.GONE);
                            notOpenBG.setVisibility(View.GONE);
                            total = body.getTotal();
                            discussList.addAll(content);
                            Log.e("discussListSize", total+",,,"+discussList.size());
                            discussListAdapter.notifyDataSetChanged();

                        } else {
                            noDataBG.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<DiscussListModel>>> call, Throwable t) {
                        Log.e("discussContent", String.valueOf(t.getMessage()));
                        CommonUtil.MissProgressDialog();
                        if (null != srl_discussList) {
                            srl_discussList.finishRefresh();
                            srl_discussList.finishLoadMore();
                        }
                        // Rolls the field back only if no newer refresh or load has changed it in
                        // the meantime. If loading page 3 fails while the field is still 3, the
                        // field returns to 2, so the next load-more asks for page 3 again.
                        if (pagerNo > 1 && DiscussListActivity.this.pagerNo == pagerNo) {
                            DiscussListActivity.this.pagerNo = pagerNo - 1;
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first reloads page 1 and replaces the list.
        if (!isFirst){
            pagerNo = 1;
            getData(pagerNo,false);
        }
        isFirst = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEventBus chatEventBus) {

        // Only the refresh-discussion-list event type reloads from page 1. Other event types are
        // ignored.
        if (chatEventBus.type == ChatEventBus.TYPE_REFRESH_DISCUSSLIST) {
            pagerNo = 1;
            getData(pagerNo, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the event bus stops delivering events to this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
