/*
 * Shows an OA screen with two server-backed lists, "my submissions" and "my approvals". Intent
 * extras configure it entirely: the two list URLs, the title, the add-page URL, one of four layout
 * templates and the row icon name. onCreate builds the views and starts one fetch for each list.
 * getData and getApproveData each keep their own page index, total and cached array. Each copies
 * its cache into the shared dataArray only when its tab is the active one (myFlag).
 * Pull-to-refresh, EventBus messages and search restart a list at page 1, while load-more fetches
 * the next page of the active tab.
 */
package net.drarorel.okms.pages.gzt.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.MessageEvent;
import net.drarorel.okms.pages.gzt.RabbitWebViewActivity;
import net.drarorel.okms.pages.gzt.oa.m.OAListCurrentModel;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OACurrentListActivity extends BaseActivity {
    //最上面的搜索（搜索相关的放到下面了）
    protected LinearLayout searchView;
    //切换我的提交、我的审批的radio
    protected RadioGroup selectRadio;
    //下面的list列表
    protected RecyclerView recyclerView;
    /**
     * Assigned in initView after the radio listener is created; that listener only reads it when a
     * tab is changed, so it is set by then.
     */
    protected RefreshLayout refreshLayout;
    //右下角的添加按钮
    protected FloatingActionButton addBtn;

    //列表的url
    protected String firstUrl; //我的提交
    protected String secondUrl; //我的审批
    //导航栏的标题
    protected String title;
    //添加信息的url
    protected String addurl;
    //显示第几个模板的标记（1到4）
    protected int showViewFlag;
    //放在列表里面头像的图片的文件名
    protected String imageName;


    //我的请求list的页码和总数
    protected int requestPageIndex = 1;
    /**
     * Holds the last positive "total" from the server; a response whose total is 0 leaves the
     * previous value in place.
     */
    protected int requestTotal = 0;

    //我的审批的页码和总数
    protected int approvePageIndex = 1;
    protected int approveTotal = 0;

    //0是默认我的请求，1是审批
    protected int myFlag = 0;

    /**
     * Created once in initView around dataArray and shared by both tabs; only dataArray's contents
     * change when tabs or pages change.
     */
    protected OACurrentListAdapter adapter;
    //主数据列表
    protected ArrayList<OAListCurrentModel> dataArray = new ArrayList<>();
    //我的提交列表数据
    protected ArrayList<OAListCurrentModel> requestArray = new ArrayList<>();
    //我的审批列表数据
    protected ArrayList<OAListCurrentModel> approveArray = new ArrayList<>();

    /**
     * Search only feeds getData, so it filters the submissions list and never the approvals list.
     */
    private EditText searchEdit;
    private ImageView searchClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up its views.
        setContentView(R.layout.activity_oacurrent_list);

        initView();

        // Both lists are requested up front so the approvals tab can be shown from its cache; each
        // response fills dataArray only if its own tab is active.
        getData("");
        getApproveData("");
    }

    private void initView(){

        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        searchView = (LinearLayout)findViewById(R.id.oa_current_searchView);
        searchEdit = (EditText)findViewById(R.id.oa_current_search_edit);
        searchClear = (ImageView)findViewById(R.id.oa_current_search_clear);
        selectRadio = (RadioGroup)findViewById(R.id.oa_current_radio);
        recyclerView = (RecyclerView)findViewById(R.id.oa_current_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addBtn = (FloatingActionButton)findViewById(R.id.oa_current_add_btn);

        Intent intent = getIntent();
        firstUrl = intent.getStringExtra("List_First_API");
        secondUrl = intent.getStringExtra("List_Second_API");
        title = intent.getStringExtra("Title");
        addurl = intent.getStringExtra("AddPageUrl");
        // A missing ListTemplate gives 0, which hits the default case and leaves all three views
        // as the layout declares them.
        showViewFlag = intent.getIntExtra("ListTemplate",0);
        imageName = intent.getStringExtra("imageName");

        baseHeader.setTitle(title);

        if (adapter == null) {
            adapter = new OACurrentListAdapter(this, dataArray);
            recyclerView.setAdapter(adapter);
        }

        // Templates: 1 shows tabs and add button, 2 tabs only, 3 search and add button, 4 search
        // only.
        switch (showViewFlag){
            case 1:
                selectRadio.setVisibility(View.VISIBLE);
                addBtn.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.GONE);
                break;
            case 2:
                selectRadio.setVisibility(View.VISIBLE);
                addBtn.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                break;
            case 3:
                selectRadio.setVisibility(View.GONE);
                addBtn.setVisibility(View.VISIBLE);
                searchView.setVisibility(View.VISIBLE);
                break;
            case 4:
                selectRadio.setVisibility(View.GONE);
                addBtn.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                break;
            default: break;
        }


        selectRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs refills the shared list from the chosen tab's cache with no
                // network call; with 20 cached submissions and no approvals yet, picking approvals
                // shows an empty list.
                dataArray.clear();
                // Stops any refresh or load-more animation still running for the tab being left.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                switch (checkedId){
                    case R.id.oa_current_my_request:
                        dataArray.addAll(requestArray);
                        myFlag =0;
                        addBtn.setVisibility(View.VISIBLE);
                        break;
                    case R.id.oa_current_my_approve:
                        myFlag =1;

                        if(approveArray.size() > 0){
                            dataArray.addAll(approveArray);
                        }

                        addBtn.setVisibility(View.GONE);
                        break;
                    default: break;
                }
                adapter.notifyDataSetChanged();

            }
        });


        refreshLayout = (RefreshLayout) findViewById(R.id.oa_current_list_refreshLayout);

        // 刷新数据
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        // 加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Page indexes are not reset here; each success callback has already advanced its
                // index, so this requests the following page of the active tab.
                if(myFlag == 0) {
                    getData("");
                }else{
                    getApproveData("");
                }
            }
        });


        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;
                // The token is appended with "&" when the URL already has a query and with "?"
                // otherwise, so "…/add?x=1" becomes "…/add?x=1&accesstoken=…&app=okms".
                if(addurl.contains("?")) {
                    url = addurl+"&accesstoken="+ AppUtil.getOAuthAccessToken()+"&app=okms";
                }else{
                    url = addurl+"?accesstoken="+ AppUtil.getOAuthAccessToken()+"&app=okms";
                }
                Intent intent = new Intent(OACurrentListActivity.this,RabbitWebViewActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title","详情");
                startActivity(intent);
            }
        });

        // Covers the first loads; the first success callback closes it through MissProgressDialog.
        CommonUtil.ShowColleagueProgressDialog(this);


        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action with non-empty text triggers a search; page 1
                // makes the callback clear the cached submissions before adding the results.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(searchEdit.getText().toString().length() > 0){
                        requestPageIndex = 1;
                        CommonUtil.ShowColleagueProgressDialog(OACurrentListActivity.this);
                        getData(searchEdit.getText().toString());
                    }

                }
                // Returning false lets the editor's default handling of the action run as well.
                return false;
            }
        });

        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field reloads page 1 of the unfiltered submissions list.
                requestPageIndex = 1;
                searchEdit.setText("");

                CommonUtil.ShowColleagueProgressDialog(OACurrentListActivity.this);
                getData(searchEdit.getText().toString());
            }
        });

    }


    private void getData(String text){
         if(firstUrl != null && firstUrl.contains("http://")) {
             OAListCurrentModel.getOACurrentListData(firstUrl, requestPageIndex,text, new OAListCurrentModel.OACurrentListCallBack() {
                 @Override
                 public void success(Object object) {
                     CommonUtil.MissProgressDialog();
                     // Page 1 means a fresh load, so the cached submissions are dropped before the
                     // new page is appended and both indicators stop.
                     if (requestPageIndex == 1) {
                         requestArray.clear();
                         refreshLayout.finishRefresh();
                         refreshLayout.finishLoadMore();
                     } else {
                         refreshLayout.finishLoadMore();
                     }

                     // Compares the size of the visible shared list with the stored total.
                     if (dataArray.size() == requestTotal) {
                         refreshLayout.finishRefresh();
                     }

                     // The callback object is either false, shown as a server error, or a HashMap
                     // carrying "total" and "data".
                     if(object.equals(false)){
                         OKMSApp.getInstance().toast("服务器出错，请稍后再试！");
                         return;
                     }

                     // The index advances only after a non-false response, so a failed page is
                     // requested again on the next load-more.
                     requestPageIndex += 1;

                     HashMap map = (HashMap) object;

                     // "total" is unboxed as an int; with a total of 35, requestTotal becomes 35.
                     if ((int) map.get("total") > 0) {
                         requestTotal = ((int) map.get("total"));
                     }

                     if (map.get("data")==null){
                         return;
                     }

                     ArrayList arrayList = (ArrayList) map.get("data");
                     if (arrayList ==null){
                         return;
                     }
                     requestArray.addAll(arrayList);
                     // On the approvals tab, new submissions stay in requestArray until the user
                     // switches back.
                     if (myFlag == 0) {
                         dataArray.clear();
                         dataArray.addAll(requestArray);
                         adapter.setArrayList(dataArray);
                         adapter.notifyDataSetChanged();
                     }
                 }
             });
         }
    }


    /**
     * Mirrors getData for approvals, using secondUrl, approvePageIndex, approveTotal and
     * approveArray, and shows results when myFlag is 1.
     */
    private void getApproveData(String text){
        if(secondUrl != null && secondUrl.contains("http://")) {
            OAListCurrentModel.getOACurrentListData(secondUrl, approvePageIndex,text, new OAListCurrentModel.OACurrentListCallBack() {
                @Override
                public void success(Object object) {
                    CommonUtil.MissProgressDialog();
                    if (approvePageIndex == 1) {
                        approveArray.clear();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                    if (dataArray.size() == approveTotal) {
                        refreshLayout.finishRefresh();
                    }

                    if(object.equals(false)){
                        OKMSApp.getInstance().toast("服务器出错，请稍后再试！");
                        return;
                    }

                    approvePageIndex += 1;

                    HashMap map = (HashMap) object;

                    if ((int) map.get("total") > 0) {
                        approveTotal = ((int) map.get("total"));
                    }

                    if (map== null){
                        return;
                    }

                    map.get("data");
                    ArrayList arrayList = (ArrayList) map.get("data");
                    if (arrayList ==null){
                        return;
                    }

                    approveArray.addAll(arrayList);

                    // The adapter normally exists from initView; it is only built here if it is
                    // still null.
                    if(adapter == null){
                        adapter = new OACurrentListAdapter(OACurrentListActivity.this, dataArray);
                        recyclerView.setAdapter(adapter);
                    }

                    // Only updates the visible list while the approvals tab is active; otherwise
                    // the page waits in approveArray.
                    if (myFlag == 1) {
                        dataArray.clear();
                        dataArray.addAll(approveArray);
                        adapter.setArrayList(dataArray);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent){
        // An "OARefresh" event with tag "OARefresh", or a "receive" event with tag "oaNotice",
        // reloads the active tab; other events are ignored.
        if(messageEvent.getType().equals("OARefresh")) {
            if (messageEvent.getTag().equals("OARefresh")) {
                refreshData();
            }
        }else if(messageEvent.getType().equals("receive")){
            Log.e("oa待办", "111111");
            if(messageEvent.getTag().equals("oaNotice")){
                refreshData();
            }
        }
    }

    /**
     * Only the active tab restarts at page 1; the other tab's cache and index stay as they are.
     */
    private void refreshData(){
        if(myFlag == 0) {
            requestPageIndex =1;
            getData("");
        }else{
            approvePageIndex =1;
            getApproveData("");
        }
    }

    /**
     * Finds a drawable resource ID by reading the static field of that name on R.drawable; any
     * exception, such as an unknown name, makes it return -1.
     */
    private int getImageByImageName(String imgName) {
        try {
            Field field = R.drawable.class.getField(imgName);
            // getInt on a static field ignores its argument, so passing the Field object itself
            // still reads the value.
            int i = field.getInt(field);
            return i;
        } catch (Exception e) {
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops EventBus delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * In this class arrayList is always the dataArray instance, so the item lookup in
     * onBindViewHolder and getItemCount read the same list.
     */
    private class OACurrentListAdapter extends RecyclerView.Adapter {
        private Context context;
        private ArrayList<OAListCurrentModel> arrayList;

        public OACurrentListAdapter(Context context, ArrayList<OAListCurrentModel> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        /**
         * Swaps the backing list and redraws; callers in this class pass dataArray again.
         */
        public void setArrayList(ArrayList arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_oa_current_list, parent, false);
            OACurrentListViewHolder viewHolder = new OACurrentListViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OACurrentListViewHolder viewHolder = (OACurrentListViewHolder) holder;
            viewHolder.bindData(arrayList.get(position));
        }

        @Override
        public int getItemCount() {
            return dataArray.size();
        }

    }

    /**
     * Holds one row's views; bindData fills them and attaches the click that opens the row's
     * detail page.
     */
    private class OACurrentListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout r;
        private ImageView headerImageView;
        private TextView titleTV,timeTV,statusTV;

        public OACurrentListViewHolder(View itemView) {
            super(itemView);

            r = (RelativeLayout) itemView.findViewById(R.id.oa_current_itemLayout);
            headerImageView = (ImageView)itemView.findViewById(R.id.oa_current_item_headerImgV);
            titleTV = (TextView)itemView.findViewById(R.id.oa_current_item_titleTV);
            timeTV = (TextView)itemView.findViewById(R.id.oa_current_item_timeTV);
            statusTV = (TextView)itemView.findViewById(R.id.oa_current_item_statusTV);

        }

        /**
         * Every row shows the same icon, looked up from imageName; title, subtitle and status come
         * from the model.
         */
        private void bindData(final OAListCurrentModel model){

            titleTV.setText(model.getTitle());
            timeTV.setText(model.getSubTitle());
            statusTV.setText(model.getStatus());
            headerImageView.setImageResource(getImageByImageName(imageName));

            // Each known status text gets its own color, and any other status falls back to the
            // "未启动" color.
            if(model.getStatus().equals("未启动")){
                statusTV.setTextColor(getResources().getColor(R.color.oa_wei_qi_dong_color));
            }else if(model.getStatus().equals("推进中")){
                statusTV.setTextColor(getResources().getColor(R.color.oa_tui_jin_zhong_color));
            }else if(model.getStatus().equals("审核中")){
                statusTV.setTextColor(getResources().getColor(R.color.oa_sheng_he_zhong_color));
            }else if(model.getStatus().equals("已审核")){
                statusTV.setTextColor(getResources().getColor(R.color.oa_yi_sheng_he_color));
            }else if(model.getStatus().equals("已完成")){
                statusTV.setTextColor(getResources().getColor(R.color.oa_yi_wan_cheng_color));
            }else if(model.getStatus().equals("已退回")){
                statusTV.setTextColor(getResources().getColor(R.color.oa_yi_tui_hui_color));
            }else if(model.getStatus().equals("已终止")){
                statusTV.setTextColor(getResources().getColor(R.color.oa_yi_zhong_zhi_color));
            }else {
                statusTV.setTextColor(getResources().getColor(R.color.oa_wei_qi_dong_color));
            }


            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row with a null or empty detail URL does nothing when tapped.
                    if(model.getDetailUrl() == null || model.getDetailUrl().equals("")){
                        return;
                    }
                    String url;
                    // Appends the token with "&" or "?" in the same way as the add button.
                    if(model.getDetailUrl().contains("?")) {
                        url = model.getDetailUrl()+"&accesstoken="+AppUtil.getOAuthAccessToken()+"&app=okms";
                    }else{
                        url = model.getDetailUrl()+"?accesstoken="+AppUtil.getOAuthAccessToken()+"&app=okms";
                    }
                    if(url == null){
                        return;
                    }
                    // A row without a title is not opened.
                    if(model.getTitle()==null){
                        return;
                    }
                    Intent intent = new Intent(OACurrentListActivity.this,RabbitWebViewActivity.class);
                    intent.putExtra("url",url);
                    // The row's title becomes the web page's title, where the add button uses a
                    // fixed "详情".
                    intent.putExtra("title",model.getTitle());
                    startActivity(intent);
                }
            });
        }

    }


}
