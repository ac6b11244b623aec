/*
 * Loads and lists receipt details for the group whose id arrives as the "ID" intent extra.
 * onCreate runs initView before initData because the network callback calls notifyDataSetChanged
 * on the adapter that initView creates. initData sends the group id with an empty datetime and
 * shows a progress dialog. The response replaces the contents of the list that the adapter shares,
 * in place.
 */
package net.drarorel.okms.pages.txl.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.txl.chat.bean.BackMessageDetailBean;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackMessageDetailActivity extends BaseActivity {
    private RecyclerView rv_backMessageDetail;
    private BackMesageDetailAdapter adapter;
    /**
     * The adapter keeps this exact object, so the list is only cleared and refilled, never
     * reassigned.
     */
    private List<BackMessageDetailBean> backMsgList = new ArrayList<>();
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_message_detail_layout);
        initView();
        initData();
    }

    private void initView() {
        baseHeader.setTitle("回执消息");
        // A missing extra leaves id null, and null is what gets sent as groupid.
        id = getIntent().getStringExtra("ID");
        rv_backMessageDetail = (RecyclerView) findViewById(R.id.rv_backMessageDetail);
        rv_backMessageDetail.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BackMesageDetailAdapter(this, backMsgList);
        rv_backMessageDetail.setAdapter(adapter);
    }

    private void initData() {
        Map<String,Object> map = new HashMap();
        map.put("groupid",id);
        map.put("datetime","");
        CommonUtil.ShowColleagueProgressDialog(this);
        RetrofitUtils.getInstance()
                .createClass(ZWJapis.class)
                .getBackMessageReadDeatilPerson(map)
                .enqueue(new Callback<BaseBean<List<BackMessageDetailBean>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<BackMessageDetailBean>>> call, Response<BaseBean<List<BackMessageDetailBean>>> response) {
                        // The dialog is dismissed before any other check, so it also closes when
                        // the body is null.
                        CommonUtil.MissProgressDialog();
                        BaseBean<List<BackMessageDetailBean>> bean = response.body();
                        // Retrofit gives a null body for a non-2xx response. In that case the list
                        // keeps its earlier contents.
                        if (null==bean){
                            return;
                        }
                        List<BackMessageDetailBean> content = bean.getContent();
                        // Clearing first makes a repeated load replace the rows instead of
                        // appending to them. The content must be non-null for addAll.
                        backMsgList.clear();
                        backMsgList.addAll(content);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<BackMessageDetailBean>>> call, Throwable t) {
                        // On a network failure only the dialog is closed. The list stays as it was
                        // and no retry follows.
                        CommonUtil.MissProgressDialog();
                    }
                });

    }
}
