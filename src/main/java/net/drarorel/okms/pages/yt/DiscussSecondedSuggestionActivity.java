/*
 * Shows the replies under one parent discussion comment, a page at a time, and keeps the list
 * current through pull-to-refresh, load-more and EventBus refresh events. onCreate binds the
 * views, registers for events, reads the ids from the launching intent, builds a
 * DiscussSuggestionMultiAdapter, loads page 1 with a dialog and then installs the refresh
 * listeners. Each reply becomes a title, content and reply bean. sortData flattens these into
 * title, content, reply per row and hands them to the adapter with the page number. totalList's
 * size against the server total decides whether load-more asks for another page.
 */
package net.drarorel.okms.pages.yt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.MessageEvent;
import net.drarorel.okms.pages.txl.bean.ChatEventBus;
import net.drarorel.okms.pages.yt.adapter.discuss.DiscussSuggestionMultiAdapter;
import net.drarorel.okms.pages.yt.entity.DiscussMutileLayoutModel;
import net.drarorel.okms.pages.yt.entity.DiscussSuggestionModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.matisse.Matisse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 研讨二级回复页面
 */

public class DiscussSecondedSuggestionActivity extends BaseActivity {

    /**
     * Request code that onActivityResult expects on a Matisse picker result.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;
    protected OKMSApp app;
    private String literatureId;
    private String discussId;
    private String parentId;
    private String isThirdReply;
    private String createUserId;
    private String discussStatus;
    /**
     * Gains one entry per loaded reply across pages and is cleared by a page 1 reply; its size is
     * compared with total.
     */
    private List<DiscussMutileLayoutModel> totalList = new ArrayList<>();
    private SmartRefreshLayout smr_second_sugestion;
    /**
     * Holds only the latest page's entries and is cleared at the start of each reply before going
     * through sortData.
     */
    private List<DiscussMutileLayoutModel> newList = new ArrayList<>();
    /**
     * Advanced before a load-more request and stepped back if that request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Starts at 0, so a load-more before any reply finds 0 < 0 false and shows no more data.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_seconded_suggestion_layout);
        // Binding fills rv_discuss_reply and the tip views, which initView uses right after.
        mUnBinder = ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onOAMessageEvent runs only while the
        // activity lives.
        EventBus.getDefault().register(this);
        initView();
        // The first request goes out before the listeners exist; its callback only uses
        // smr_second_sugestion when it is not null.
        initData(pageIndex,pageSize,true);
        initRefresh();
    }
    private  void initRefresh (){
        smr_second_sugestion.setOnRefreshListener(refreshLayout -> {
            // The page 1 reply clears totalList before adding, so a refresh does not duplicate
            // rows.
            pageIndex = 1;
            initData(pageIndex, pageSize,false);
        });
        smr_second_sugestion.setOnLoadMoreListener(refreshLayout -> {
            // Example: total 25 with pageSize 10 loads page 3 once totalList holds 20. With 25
            // rows, 25 < 25 fails and the footer shows no more data.
            if(totalList.size() < total){
                pageIndex++;
                initData(pageIndex,pageSize,false);
            } else {
                if(smr_second_sugestion != null) {
                    smr_second_sugestion.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    private void initView(){
        smr_second_sugestion = findViewById(R.id.smr_second_sugestion);
        literatureId = getIntent().getStringExtra("LiteratureId");
        discussId = getIntent().getStringExtra("DiscussId");
        parentId = getIntent().getStringExtra("ParentId");
        isThirdReply = getIntent().getStringExtra("isThirdReply");
        createUserId = getIntent().getStringExtra("CreateUserId");
        discussStatus = getIntent().getStringExtra("status");
        Log.e("isReplyThired",isThirdReply);
        baseHeader.setTitle("研讨意见");

        // A missing or empty creator id becomes "0" before it reaches the adapter.
        if(TextUtils.isEmpty(createUserId)){
            createUserId = "0";
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_discuss_reply.setLayoutManager(layoutManager);
        // "Second" marks this adapter for second-level replies. It also gets the voice tip views,
        // the creator id and the discussion status from the intent.
        adapter = new DiscussSuggestionMultiAdapter(this, discussId ,literatureId,isThirdReply,"Second",pnl_speak_tip, lbl_tip, lbl_volume, pnl_volume, createUserId, discussStatus);
        rv_discuss_reply.setAdapter(adapter);

    }
    /**
     * These five fields are filled by DiscussSecondedSuggestionActivity_ViewBinding.
     */
    RecyclerView rv_discuss_reply;
    RelativeLayout pnl_speak_tip;
    TextView lbl_tip;
    TextView lbl_volume;
    LinearLayout pnl_volume;
    DiscussSuggestionMultiAdapter adapter;

    Unbinder mUnBinder;
//获取研讨二级回复接口
    private void initData(int pageIndex,int pageSize,boolean showDialog){
        if(showDialog) {
            CommonUtil.ShowColleagueProgressDialog(this);
        }
        Map<String,Object> map = new HashMap<>();
        map.put("LiteratureId",literatureId);
        map.put("DiscussId",discussId);
        map.put("ParentId",parentId);
        // Order is always 1 for this list.
        map.put("Order",1);
        map.put("PageIndex",pageIndex);
        map.put("PageSize",pageSize);

        RetrofitUtils.getInstance()
                .createClass(ZWJapis.class)
                .postDiscussSecondReplySuggestionData(map).enqueue(new Callback<BaseBean<List<DiscussSuggestionModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<DiscussSuggestionModel>>> call, Response<BaseBean<List<DiscussSuggestionModel>>> response) {
                CommonUtil.MissProgressDialog();
                // Checks this request's page parameter, not the field, so a page 1 reply always
                // clears totalList and ends the refresh.
                if(pageIndex == 1) {
                    totalList.clear();
                    if(smr_second_sugestion != null) {
                        smr_second_sugestion.finishRefresh();
                    }
                } else {
                    if(smr_second_sugestion != null) {
                        smr_second_sugestion.finishLoadMore();
                    }
                }
                BaseBean<List<DiscussSuggestionModel>> listBaseBean = response.body();
                // A null body or failed reply stops here, after the indicators are finished, and
                // leaves the adapter as it was.
                if(listBaseBean == null){
                    return;
                }

                if(!listBaseBean.isSuccess()){
                    return;
                }

                // total is set before the content check, so a success with null content still
                // updates it.
                total = listBaseBean.getTotal();
                List<DiscussSuggestionModel> suggestionlList = listBaseBean.getContent();

                if(suggestionlList == null){
                    return;
                }
                Log.e("DiscussSuggestionSuze",suggestionlList.size()+"");

                // 所有条目共用同一个model及其列表
                DiscussMutileLayoutModel model = new DiscussMutileLayoutModel();
                List<DiscussMutileLayoutModel.TitleBean> titleList = new ArrayList<>();
                List<DiscussMutileLayoutModel.ContentBean> textContentList = new ArrayList<>();
                List<DiscussMutileLayoutModel.ReplyBean> replyIdList = new ArrayList<>();
                // Cleared so only this page goes through sortData to the adapter.
                newList.clear();

                for(int i = 0; i< suggestionlList.size(); i++){
                    DiscussMutileLayoutModel.TitleBean titleModel = new DiscussMutileLayoutModel.TitleBean();
                    DiscussMutileLayoutModel.ContentBean textContentmodel = new DiscussMutileLayoutModel.ContentBean();
                    DiscussMutileLayoutModel.ReplyBean discussIdModel = new DiscussMutileLayoutModel.ReplyBean();

                    DiscussSuggestionModel suggestionModel = suggestionlList.get(i);
                    titleModel.setUserPhoto((String) suggestionModel.getHeadImg());
                    titleModel.setUserName(suggestionModel.getRealName());
                    titleModel.setCreateTime(suggestionModel.getCreateTime());

                    // Sent as text, so source type 2 becomes "2"; duration is converted the same
                    // way.
                    textContentmodel.setContentType(suggestionModel.getSourceType()+"");
                    textContentmodel.setTextContent(suggestionModel.getContent());
                    textContentmodel.setDuration(suggestionModel.getDuration()+"");

                    discussIdModel.setReplyNum(suggestionModel.getRepliesNum());
                    discussIdModel.setId(suggestionModel.getId());
                    discussIdModel.setAuthorId(suggestionModel.getAuthorId());
                    discussIdModel.setParAuthId(suggestionModel.getParAuthId());
                    discussIdModel.setThreadId(suggestionModel.getThreadId());
                    discussIdModel.setRealName(suggestionModel.getRealName());

                    // A null parent id is stored as "" so the bean never holds null.
                    if(suggestionModel.getParentId() == null){
                        discussIdModel.setParentId("");
                    }else {
                        discussIdModel.setParentId(suggestionModel.getParentId().toString());
                    }
                    titleList.add(titleModel);
                    textContentList.add(textContentmodel);
                    replyIdList.add(discussIdModel);
                    // After the loop, model's three lists hold one bean per reply in reply order.
                    // For example, 3 replies give lists of size 3, and newList holds model 3
                    // times.
                    model.setTitleBean(titleList);
                    model.setContentBean(textContentList);
                    model.setReplyBean(replyIdList);
                    totalList.add(model);
                    newList.add(model);
                }
                // Hands the flattened page and its page number to the adapter.
                adapter.setDate(sortData(newList),pageIndex);


            }

            @Override
            public void onFailure(Call<BaseBean<List<DiscussSuggestionModel>>> call, Throwable t) {
                    CommonUtil.MissProgressDialog();
                    if(pageIndex == 1) {
                        if(smr_second_sugestion != null) {
                            smr_second_sugestion.finishRefresh();
                        }
                    } else {
                        if(smr_second_sugestion != null) {
                            smr_second_sugestion.finishLoadMore();
                        }
                        // Undoes the increment made in the load-more listener, so the next attempt
                        // asks for the same page; the guard keeps the value at 1 or more.
                        if(DiscussSecondedSuggestionActivity.this.pageIndex > 1) {
                            DiscussSecondedSuggestionActivity.this.pageIndex--;
                        }
                    }
                    Log.e("DiscussSuggestionSuze",String.valueOf(t.getMessage()));
            }
        });
    }
    /**
     * Every entry of list is the same model, so get(i) takes row i from its shared lists. Two
     * replies give [title0, content0, reply0, title1, content1, reply1].
     */
    private List<Object> sortData(List<DiscussMutileLayoutModel> list){
        // 添加到最新的list中
        List<Object> totalList = new ArrayList<>();
        for(int i = 0; i < list.size(); i++){
            Log.e("suggetionDisucss",list.size()+"");
            DiscussMutileLayoutModel model = list.get(i);
            totalList.add(model.getTitleBean().get(i));
            totalList.add(model.getContentBean().get(i));
            totalList.add(model.getReplyBean().get(i));
        }
        Log.e("suggetionDisucss",totalList.size()+"");
        return totalList;
    }

    /**
     * Dismissed in onDestroy if it is still showing.
     */
    protected PopupWindow popupWindow;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields.
        if(mUnBinder != null) mUnBinder.unbind();
        if(popupWindow != null) {
            if(popupWindow.isShowing()) popupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        if (adapter != null) EventBus.getDefault().unregister(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOAMessageEvent(MessageEvent messageEvent){
        // Only a refreshDiscussSuggestion event reloads page 1, without the dialog; other types
        // are ignored.
        if(messageEvent.getType().equals("refreshDiscussSuggestion")) {
            pageIndex = 1;
            initData(pageIndex,pageSize,false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a successful result for REQUEST_CODE_CHOOSE that carries data.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK && data != null) {
            List<String> selectedPaths = Matisse.obtainPathResult(data);
            Matisse.obtainResult(data);
            // The chosen paths go out as a picture-selection ChatEventBus event to any subscriber.
            EventBus.getDefault().post(new ChatEventBus(ChatEventBus.TYPE_POST_SELECT_PICTURE, selectedPaths));

            for (int i = 0; i< selectedPaths.size(); i++) {

                Log.e("OnActivityResult ",selectedPaths.get(i));
            }
        }
    }

}
