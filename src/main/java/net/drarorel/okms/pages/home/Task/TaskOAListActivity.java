/*
 * Screen listing the user's to-do tasks in expandable groups. onCreate builds the view and
 * adapter, then initData fetches the groups with Retrofit. The reply replaces the shared list,
 * expands the non-empty groups and posts a summary of the first task to the home screen. EventBus
 * events reload the list, and a notice event makes the next reply also post the total count.
 */
package net.drarorel.okms.pages.home.Task;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.MessageEvent;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class TaskOAListActivity extends BaseActivity {

    /**
     * The same list object the adapter holds; replies clear and refill it in place so the adapter
     * keeps seeing it.
     */
    private List<TaskOADataModel> totalList = new ArrayList<>();

    TaskOaExpandedAdapter taskOaExpandedAdapter;
    ExpandableListView eplv_tsak_oa;


    private int total;

    /**
     * Set by a notice event and read once by the next reply that arrives. onFailure leaves it set,
     * so the reply after a failed request still counts as a notice.
     */
    private boolean noticePending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_oa_list_layout);
        initView();
        // initView must run first, since it creates the adapter and finds the list view that the
        // reply callback uses.
        initData();
    }

    private void initView() {
        eplv_tsak_oa = findViewById(R.id.eplv_tsak_oa);
        // Registered here and unregistered in onDestroy; without the pair, EventBus would keep
        // delivering events to a destroyed screen.
        EventBus.getDefault().register(this);

        baseHeader.setTitle("待办任务");
        taskOaExpandedAdapter = new TaskOaExpandedAdapter(this, totalList);

        eplv_tsak_oa.setAdapter(taskOaExpandedAdapter);

        CommonUtil.ShowColleagueProgressDialog(this);
    }

    private void initData() {
        ZWJapis api = RetrofitUtils.getInstance().createClass(ZWJapis.class);
        Call<BaseBean<List<TaskOADataModel>>> call = api.getOATodoTashkListData();

        call.enqueue(new retrofit2.Callback<BaseBean<List<TaskOADataModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<TaskOADataModel>>> call, Response<BaseBean<List<TaskOADataModel>>> response) {
                CommonUtil.MissProgressDialog();
                // The flag is taken and cleared before any early return, so a reply with no body
                // or an error still consumes a pending notice.
                boolean notice = noticePending;
                noticePending = false;

                BaseBean<List<TaskOADataModel>> body = response.body();
                if (body == null) return;
                total = body.getTotal();
                if (!body.isSuccess()) {
                    // The empty string makes a null message show as the text null instead of
                    // failing.
                    Toast.makeText(TaskOAListActivity.this, "" + body.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }

                List<TaskOADataModel> content = body.getContent();

                // An empty reply still clears the list and redraws, so tasks from an earlier load
                // vanish.
                if (content.size() == 0) {
                    totalList.clear();
                    totalList.addAll(content);
                    taskOaExpandedAdapter.notifyDataSetChanged();
                    noDataBG.setVisibility(View.VISIBLE);
                    HomeDataModel.postHomeDataModelToHomeFragment("2", "待办任务", "暂无代办任务", 2, "", "", 0, HomeDataModel.add, HomeDataModel.refresh_HomeDataModel);
                } else {
                    noDataBG.setVisibility(View.GONE);
                    totalList.clear();
                    totalList.addAll(content);
                    taskOaExpandedAdapter.setList(totalList);
                    taskOaExpandedAdapter.notifyDataSetChanged();

                    //默认展开组
                    for (int i = 0; i < totalList.size(); i++) {
                        // For example, groups holding 3 tasks, no tasks and a null list expand
                        // only the first group.
                        if (totalList.get(i).getOAModel() != null && totalList.get(i).getOAModel().size() > 0) {

                            if (eplv_tsak_oa !=null){
                                eplv_tsak_oa.expandGroup(i);
                            }

                        }
                    }

                    // Only the first group's first task is summarised; if that group is empty, the
                    // placeholder is posted even when later groups hold tasks.
                    if (totalList.size() > 0 && totalList.get(0).getOAModel() != null && totalList.get(0).getOAModel().size() > 0) {
                        HomeDataModel.postHomeDataModelToHomeFragment("2", "待办任务", totalList.get(0).getOAModel().get(0).getTaskName(), 2, "", totalList.get(0).getOAModel().get(0).getCreateTime(), 0, HomeDataModel.add, HomeDataModel.refresh_HomeDataModel);
                        if (notice) {
                            // The second post uses the total from the reply and the exchange mode
                            // instead of add and 0.
                            HomeDataModel.postHomeDataModelToHomeFragment("2", "待办任务", totalList.get(0).getOAModel().get(0).getTaskName(), 2, "", totalList.get(0).getOAModel().get(0).getCreateTime(), total, HomeDataModel.exchange, HomeDataModel.refresh_HomeDataModel);
                        }
                    } else {
                        HomeDataModel.postHomeDataModelToHomeFragment("2", "待办任务", "暂无代办任务", 2, "", "", 0, HomeDataModel.add, HomeDataModel.refresh_HomeDataModel);
                    }


                }

            }

            @Override
            public void onFailure(Call<BaseBean<List<TaskOADataModel>>> call, Throwable t) {
                CommonUtil.MissProgressDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event.getType().equals("OARefresh")) {
            // Only an OARefresh event whose tag is also OARefresh reloads, and the delete event
            // goes out before the reload starts.
            if (event.getTag().equals("OARefresh")) {
                final MessageEvent delete = new MessageEvent("delete", "", "");
                EventBus.getDefault().post(delete);
                initData();
            }
        } else if (event.getType().equals("receive") && event.getTag().equals("oaNotice")) {
            // initData returns before the reply arrives, so the notice summary is posted from the
            // response once the reloaded list and total are stored.
            noticePending = true;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
