/*
 * Lists courses page by page from a search service, with keyword search, pull-to-refresh,
 * load-more and an optional category filter. getData builds the query from pageNo, the keyword
 * and, when isNavigation is set, the category in result. Its callback appends results to
 * arrayList, advances pageNo and refreshes CourseListAdapter, which reads arrayList directly.
 * Refresh and a new search reset pageNo to 1, so the next response replaces the list instead of
 * appending to it. Tapping the navigation icon fetches the category tree and opens
 * CourseNavigateActivity, whose answer arrives in onActivityResult, sets the filter and triggers a
 * refresh.
 */
package net.drarorel.okms.pages.gzt.course.courselist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.gzt.course.course.CourseNavigationModel;
import net.drarorel.okms.pages.gzt.course.coursedetail.CourseActivity;
import net.drarorel.okms.pages.home.home.bean.HomeSearchLessonModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.FindUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseListActivity extends BaseActivity {

    protected RecyclerView recyclerView;

    protected RefreshLayout refreshLayout;
    protected ImageView  naviImageV,searchImageV;
    protected RelativeLayout searchLayout;
    protected EditText searchEdit;

    /**
     * Next page to request. It starts at 1 and is set back to 1 by refresh and search. It only
     * advances after a response that carries content, so a failed or empty response makes the next
     * load-more retry the same page.
     */
    protected int pageNo = 1;
    /**
     * Item count reported by the last response; load-more stops once arrayList holds exactly this
     * many items.
     */
    protected int total = 0;

//    存放课程数据
    protected ArrayList<HomeSearchLessonModel> arrayList = new ArrayList<>();
    protected CourseListAdapter adapter;

    /**
     * Request code for CourseNavigateActivity; onActivityResult compares against the literal 1,
     * which matches this value.
     */
    protected int courseNavigate = 1;
    /**
     * Category id picked in CourseNavigateActivity. It is sent as cls only while isNavigation is
     * true, and it is 0 before any pick.
     */
    protected int result;
    protected boolean getAll = false;
    /**
     * True after a specific category is picked. It is false at start and after a see-all result,
     * and then cls is sent empty.
     */
    protected boolean isNavigation = false;
    /**
     * This is the keyword of the query whose pages are being loaded.
     */
    protected String searchKw = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        initView();
    }

    protected void initView(){

        baseHeader.setTitle("学习培训");

        //找到recyclerView
        recyclerView = findViewById(R.id.course_list_recyclerView);
        recyclerView.setLayoutManager( new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.course_list_refreshLayout);

        searchLayout = findViewById(R.id.course_list_search_layout);
        searchEdit = findViewById(R.id.course_home_search_edit);
        // Loads the first page with no category and the empty search box. Retrofit delivers the
        // callback on the main thread after initView returns, so the dialog shown on the next line
        // is still dismissed by it.
        getData(result, searchEdit.getText().toString());

        CommonUtil.ShowColleagueProgressDialog(this);

        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always drops the keyword and reloads page 1 with the current category.
                // Clearing the box first makes the call below pass an empty keyword.
                pageNo = 1;
                searchEdit.setText("");

                getData(result, searchEdit.getText().toString());
            }
        });
        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example with total 45 and pageSize 20: loads leave 20, then 40, then 45 items,
                // and the fourth pull ends here without a request.
                if (arrayList.size() == total){
                    //当加载至末尾停止
                    refreshLayout.finishLoadMore();
                    return;
                }
                // Reuses searchKw so later pages match the query that produced the first page.
                getData(result, searchKw);
            }
        });

        naviImageV = findViewById(R.id.course_list_navi);
        searchImageV = findViewById(R.id.course_home_search_list);

        naviImageV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCourseNavigation();
                Log.d("why", "onClick: ");
            }
        });

        //搜索框的 点击搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action with non-empty text starts a search. Returning
                // false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchEdit.getText().toString().length() > 0) {
                    // Clearing before the request empties the screen at once. The pageNo of 1 then
                    // makes onResponse treat the answer as a fresh first page.
                    arrayList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    pageNo = 1;
                    getData(result, searchEdit.getText().toString());
                }
                return false;
            }
        });

    }

    //获取课程列表数据
    protected void getData(int navigation, String kw){
        // Remembered so that load-more requests continue the same query.
        searchKw = kw;
        Map<String, Object> mMap = new HashMap<String, Object>();
        mMap.put("username", OKMSApp.getInstance().user.getUserName());
        // A null or empty keyword is sent as an empty kw.
        if (kw == null || kw.length() <= 0){
            mMap.put("kw","");
        }else {
            mMap.put("kw",kw);
        }
        if (isNavigation){
            mMap.put("cls",""+navigation);
        }else {
            mMap.put("cls","");
        }
        mMap.put("order","");
        // pageNo is sent as a number, while pageSize is fixed at the string 20.
        mMap.put("pageNo",pageNo);
        mMap.put("pageSize","20");

        ZWJapis apis = RetrofitUtils.getInstance().createClass(ZWJapis.class);
        Call<BaseBean<List<HomeSearchLessonModel>>> call = apis.getSearchLessonListData(mMap);

        // Captured for the callback so the adapter gets the keyword of this request, even if
        // searchKw has changed by the time the response arrives.
        String searchKey = kw;

        call.enqueue(new Callback<BaseBean<List<HomeSearchLessonModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<HomeSearchLessonModel>>> call, Response<BaseBean<List<HomeSearchLessonModel>>> response) {
                CommonUtil.MissProgressDialog();
                // If pageNo is still 1, this answers a refresh or a new search, so old items are
                // dropped and both indicators stop. Later pages only stop load-more. This runs
                // before the body checks, so the indicators stop even when nothing is added.
                if (pageNo == 1){
                    arrayList.clear();
                    //当刷新结束，刷新加载状态
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }else {
                    refreshLayout.finishLoadMore();
                }
                if (response.body() == null){
                    return;
                }
                if (response.body().getContent() == null){
                    toastS("暂未获取到数据");
                    return;
                }
                List<HomeSearchLessonModel> mList = response.body().getContent();
                // This is the only place pageNo advances, and only after content has arrived.
                pageNo++;
                total = response.body().getTotal();
                arrayList.addAll(mList);

                // Toasts only when the whole list is empty, for example a first page with no
                // matches.
                if (arrayList.size() == 0){
                    toastL("暂无数据");
                }

                // The adapter is created on the first successful response. Later responses reuse
                // it and just notify, since it reads arrayList directly.
                if (adapter == null) {
                    adapter = new CourseListAdapter();
                    recyclerView.setAdapter(adapter);
                }
                adapter.setSearchKey(searchKey);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean<List<HomeSearchLessonModel>>> call, Throwable t) {
                CommonUtil.MissProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Log.e("getCourse", String.valueOf(t.getMessage()));

            }
        });
    }

    //获取课程导航数据
    protected void getCourseNavigation(){
        WHYapis apis = RetrofitUtils.getInstance().createClass(WHYapis.class);
        Call<BaseBean<List<CourseNavigationModel>>>  call = apis.getCourserCatrgory();
        call.enqueue(new Callback<BaseBean<List<CourseNavigationModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<CourseNavigationModel>>> call, Response<BaseBean<List<CourseNavigationModel>>> response) {
                Log.d("why", "onResponse: "+response.body());
                // Null bodies or content return silently and failures only log, so the navigation
                // screen opens only when a category list arrives.
                if (response.body() == null){
                    return;
                }
                if (response.body().getContent() == null){
                    return;
                }
                List<CourseNavigationModel> navigationList = response.body().getContent();
                for (int i = 0; i< navigationList.size(); i++){
                    Log.d("why", "onResponse: "+navigationList.get(i).toString());
                }

                Intent intent = new Intent(CourseListActivity.this, CourseNavigateActivity.class);
                // The list travels as a Serializable extra under courseNavigations, which
                // CourseNavigateActivity's getDate reads back. The screen is started for a result
                // with request code courseNavigate.
                intent.putExtra("courseNavigations",(Serializable) navigationList);
                startActivityForResult(intent, courseNavigate);
            }

            @Override
            public void onFailure(Call<BaseBean<List<CourseNavigationModel>>> call, Throwable t) {
                Log.d("why", "Error:" +t.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 is what every choice in CourseNavigateActivity sets, so a back press
        // leaves the filter untouched. A see-all result has no navigation extra, so result becomes
        // 0, isNavigation turns false and cls is sent empty.
        if (requestCode == 1 && resultCode == 3){
            result = data.getIntExtra("navigation",0);
            getAll = data.getBooleanExtra("all", false);
            if (getAll){
                isNavigation = false;
            }else {
                isNavigation = true;
            }

            // autoRefresh goes through the refresh listener, which resets pageNo, clears the
            // search box and loads page 1 with the new filter.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 适配器
     */
    protected class CourseListAdapter extends RecyclerView.Adapter{
        String searchKey;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(CourseListActivity.this).inflate(R.layout.item_course,parent,false);
            CourseListActivity.CourseListViewHold courseListViewHold = new CourseListActivity.CourseListViewHold(v);
            return courseListViewHold;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CourseListActivity.CourseListViewHold courseListViewHold = (CourseListActivity.CourseListViewHold)holder;
            courseListViewHold.bindData(arrayList.get(position), searchKey);
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public void setSearchKey(String key){
            searchKey = key;
        }
    }

    /**
     * 课程信息Item
     */
    protected class CourseListViewHold extends RecyclerView.ViewHolder{
        protected ImageView imageV;
        protected TextView titleTV,nameTV,timeTV;
        protected LinearLayout item;

        public CourseListViewHold(@NonNull View itemView) {
            super(itemView);

            imageV = itemView.findViewById(R.id.course_list_item_imgV);
            titleTV = itemView.findViewById(R.id.course_list_item_title);
            nameTV = itemView.findViewById(R.id.course_list_item_author);
            timeTV = itemView.findViewById(R.id.course_list_item_time);
            item = itemView.findViewById(R.id.course_list_item);

        }

        public void bindData(HomeSearchLessonModel model, String key){
            // The stored image address is URL-decoded before Glide loads it.
            String url = URLDecoder.decode(model.getCourseImage());
            Glide.with(CourseListActivity.this).load(url).into(imageV);

            // The title text is built by FindUtil.findSearch from the course name and the search
            // key, with Color.RED.
            titleTV.setText(FindUtil.findSearch(Color.RED, model.getCourseName(), key));
            nameTV.setText(model.getLecturer());
            // Shows only the first 10 characters of the creation time; substring throws if the
            // value is shorter than that.
            timeTV.setText(model.getCreatTime().substring(0,10));

            //添加点击跳转到课程详情
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CourseListActivity.this, CourseActivity.class);
                    intent.putExtra("cid",model.getCourseId());
                    intent.putExtra("courseName",model.getCourseName());
                    startActivity(intent);
                }
            });
        }
    }
}
