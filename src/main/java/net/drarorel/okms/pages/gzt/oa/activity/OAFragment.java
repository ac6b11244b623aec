/*
 * Shows one paged, optionally searchable list of OA records in a RecyclerView and opens a tapped
 * record's detail page in RabbitWebViewActivity. The owner must call setModel, and should call
 * setImageName, before the view is created, because initView reads the model's search settings and
 * list API, and every row's icon comes from imageName. Pull-to-refresh, search and clear reset
 * pageIndex to 1 and call getData, while load-more calls getData with the current pageIndex.
 * getData's callback appends each page to dataArray, which the adapter shares, and a sequence
 * counter discards responses from superseded requests.
 */
package net.drarorel.okms.pages.gzt.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import net.drarorel.okms.pages.gzt.RabbitWebViewActivity;
import net.drarorel.okms.pages.gzt.oa.m.OAConfigModel;
import net.drarorel.okms.pages.gzt.oa.m.OAListCurrentModel;
import net.drarorel.okms.util.CommonUtil;

public class OAFragment extends Fragment{
    /**
     * Supplies the list API, the search-bar flag and the placeholder; it is read in initView and
     * on every getData call, so it must be set first.
     */
    private OAConfigModel.OAModelBean.ListBean model;
    private LinearLayout searchView;
    private EditText searchEdit;
    private ImageView searchClear;
    private RecyclerView recyclerView;
    /**
     * Next page to request, starting at 1; it advances only after a successful response, so a
     * failed load-more retries the same page.
     */
    private int pageIndex=1;
    /**
     * Incremented by every getData call; each callback keeps its own copy, and only the callback
     * whose copy matches the latest value is applied.
     */
    private int requestSeq = 0;
    /**
     * Null until a search or clear sets it; it is passed unchanged with every page request, so
     * paging continues within the current search.
     */
    private String searchKey;
    /**
     * Item count reported by the server; only a positive reported value overwrites it.
     */
    private int total = 0;
    /**
     * Accumulates rows across pages; the adapter holds this same list, and its size drives
     * getItemCount.
     */
    private ArrayList dataArray = new ArrayList();
    private OAListAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Drawable field name used for every row's icon, resolved by reflection in
     * getImageByImageName.
     */
    private String imageName;
    private String title;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setModel(OAConfigModel.OAModelBean.ListBean model) {
        this.model = model;
    }


    public void setImageName(String imageName) {
        this.imageName = imageName;
        Log.e("imageName",imageName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_oa,container,false);
        initView(view);
        return view;
    }

    /**
     * Runs from onCreateView, so model must already be set; it also starts the first page load
     * behind a progress dialog.
     */
    public void initView(View view){
        searchView = (LinearLayout)view.findViewById(R.id.oa_fragment_searchView);
        searchEdit = (EditText)view.findViewById(R.id.oa_fragment_search_edit);
        searchClear = (ImageView)view.findViewById(R.id.oa_fragment_search_clear);
        recyclerView = (RecyclerView)view.findViewById(R.id.oa_fragment_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The search bar keeps its layout-defined visibility unless the model asks for it.
        if (model.isShowSearchBar()){
            searchView.setVisibility(View.VISIBLE);
            if (model.getSearchPlaceHolder() != null){
                searchEdit.setHint(model.getSearchPlaceHolder());
            }
        }
        refreshLayout = (RefreshLayout)view.findViewById(R.id.oa_fragment_list_refreshLayout);
        // Refresh restarts from page 1; the first-page branch in getData clears dataArray before
        // appending.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                getData();
            }
        });
        // Load-more keeps pageIndex, which the previous success already advanced to the next page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }
        });
        CommonUtil.ShowColleagueProgressDialog(getContext());
        getData();

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action key triggers a query, and an empty box is ignored;
                // returning false lets the editor's default action handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEdit.getText().toString().length() > 0){
                        searchKey = searchEdit.getText().toString();
                        pageIndex = 1;
                        CommonUtil.ShowColleagueProgressDialog(getContext());
                        getData();
                    }

                }
                return false;
            }
        });

        // Clearing sets the key to an empty string rather than null and reloads page 1.
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                searchEdit.setText("");
                searchKey = "";
                CommonUtil.ShowColleagueProgressDialog(getContext());
                getData();
            }
        });
        
    }


    public void getData(){
        // Example: a search fires seq 3, then a clear fires seq 4 before 3 returns; when 3's
        // response arrives, 3 differs from requestSeq 4, so it is dropped.
        final int seq = ++requestSeq;
        OAListCurrentModel.getOACurrentListData(model.getList_API(), pageIndex, searchKey, new OAListCurrentModel.OACurrentListCallBack() {
            @Override
            public void success(Object result) {
                if (seq != requestSeq){
                    return;
                }
                CommonUtil.MissProgressDialog();
                // For a first-page result, the old rows are cleared before the new ones are
                // appended, and both the refresh and load-more indicators are stopped.
                if (pageIndex == 1){
                    dataArray.clear();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // When the rows held equal the last known total, the refresh indicator is stopped
                // again; on a first page this compares the just-cleared list, so a total of 0
                // matches.
                if (dataArray.size() == total){
                    refreshLayout.finishRefresh();
                }
                // A Boolean false result signals failure: a toast is shown and pageIndex is left
                // unchanged.
                if (result.equals(false)){
                    OKMSApp.getInstance().toast("服务器出错，请稍后再试！");
                } else {
                    // Advanced before the data checks below, so a response with no data list still
                    // moves paging forward.
                    pageIndex ++;
                    HashMap hashMap = (HashMap)result;
                    // Example: total was 20 and a response reports 0; the check fails and total
                    // stays 20.
                    if ((int)hashMap.get("total") > 0){
                        total = (int)hashMap.get("total");
                    }
                    if (hashMap.get("data") == null){
                        return;
                    }
                    ArrayList arrayList = (ArrayList)hashMap.get("data");
                    if (arrayList == null){
                        return;
                    }
                    dataArray.addAll(arrayList);

                    // The adapter is created once, on the first successful page that carries data,
                    // and is reused after that.
                    if (adapter == null){
                        adapter = new OAListAdapter(getContext(),dataArray);
                        recyclerView.setAdapter(adapter);
                    }
                    adapter.setArrayList(dataArray);
                    adapter.notifyDataSetChanged();

                }
            }
        });
    }


    /**
     * Called by OAListActivity on a refresh event; it reloads from page 1 without showing a
     * progress dialog.
     */
    public void refreshData(){
        this.pageIndex = 1;
        getData();
    }

    /**
     * Binds rows from the list it was given; after setArrayList that is dataArray itself, which
     * getItemCount also counts.
     */
    private class OAListAdapter extends RecyclerView.Adapter{
        private ArrayList<OAListCurrentModel> arrayList;
        private Context context;

        public OAListAdapter(Context context,ArrayList<OAListCurrentModel> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        /**
         * Replaces the list and redraws; getData passes the same dataArray each time.
         */
        public void setArrayList(ArrayList arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view  = LayoutInflater.from(context).inflate(R.layout.item_oa_current_list,parent,false);
            return new OAListViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((OAListViewHolder) holder).bindData(arrayList.get(position));
        }

        @Override
        public int getItemCount() {
            return dataArray.size();
        }
    }


    private class OAListViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout itemLayout;
        private ImageView headerImageView;
        private TextView titleTV;
        private TextView timeTV;
        private TextView statusTV;
        public OAListViewHolder(@NonNull View view) {
            super(view);
            itemLayout = (RelativeLayout)view.findViewById(R.id.oa_current_itemLayout);
            headerImageView = (ImageView)view.findViewById(R.id.oa_current_item_headerImgV);
            titleTV = (TextView)view.findViewById(R.id.oa_current_item_titleTV);
            timeTV = (TextView)view.findViewById(R.id.oa_current_item_timeTV);
            statusTV = (TextView)view.findViewById(R.id.oa_current_item_statusTV);
        }

        /**
         * Each row shows the title, subtitle and status text plus the fragment-wide icon, and
         * tapping the row opens its detail page.
         */
        private void bindData(final OAListCurrentModel item){
            titleTV.setText(item.getTitle());
            timeTV.setText(item.getSubTitle());
            statusTV.setText(item.getStatus());
            headerImageView.setImageResource(getImageByImageName(imageName));
            // Each known status string gets its own color resource, and any other text reuses the
            // color of the first status. A null status leaves the text color as it was.
            if (item.getStatus() != null){
                if (item.getStatus().equals("未启动")){
                    statusTV.setTextColor(getResources().getColor(R.color.oa_wei_qi_dong_color));
                } else if (item.getStatus().equals("推进中")){
                    statusTV.setTextColor(getResources().getColor(R.color.oa_tui_jin_zhong_color));
                } else if (item.getStatus().equals("审核中")){
                    statusTV.setTextColor(getResources().getColor(R.color.oa_sheng_he_zhong_color));
                } else if (item.getStatus().equals("已审核")){
                    statusTV.setTextColor(getResources().getColor(R.color.oa_yi_sheng_he_color));
                } else if (item.getStatus().equals("已完成")){
                    statusTV.setTextColor(getResources().getColor(R.color.oa_yi_wan_cheng_color));
                } else if (item.getStatus().equals("已退回")){
                    statusTV.setTextColor(getResources().getColor(R.color.oa_yi_tui_hui_color));
                } else if (item.getStatus().equals("已终止")){
                    statusTV.setTextColor(getResources().getColor(R.color.oa_yi_zhong_zhi_color));
                } else {
                    statusTV.setTextColor(getResources().getColor(R.color.oa_wei_qi_dong_color));
                }
            }



            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url ;
                    // Rows with a null or empty detail URL do nothing on tap.
                    if (item.getDetailUrl() != null && !item.getDetailUrl().equals("")){
                        // The token and app parameters join with & when the URL already has a
                        // query, otherwise with ?; for example, with token T, detail?id=7 becomes
                        // detail?id=7&accesstoken=T&app=okms.
                        if (item.getDetailUrl().contains("?")){
                            url = item.getDetailUrl()+"&accesstoken="+OKMSApp.getInstance().user.getToken()+"&app=okms";
                        } else {
                            url = item.getDetailUrl()+"?accesstoken="+OKMSApp.getInstance().user.getToken()+"&app=okms";
                        }

                        if (url == null){
                            return;
                        }
                        // A row without a title is not opened; the title travels with the URL to
                        // RabbitWebViewActivity.
                        if (item.getTitle() == null){
                            return;
                        }


                        Intent intent = new Intent(getContext(),RabbitWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title",item.getTitle());
                        startActivity(intent);
                    }
                }
            });

        }
    }


    // Looks up a drawable resource id by its field name; -1 when no such drawable exists
    private int getImageByImageName(String imageName){
        // The id is read from the static field of R.drawable named imageName; any lookup failure,
        // including a null name, yields -1.
        try{
            Field field = R.drawable.class.getField(imageName);
            int resID = field.getInt(field);
            return resID;
        }catch(Exception e){
            return -1;
        }
    }

}
