/*
 * Shows paged search results for a keyword in the databases named by the "dbs" extra, in one of
 * two modes chosen by the "isGradeSearch" extra. Normal search sends keyword and field name;
 * grouped search splits a "&"-separated keyword into three parts and sends them separately. Both
 * modes share pageindex, isRelevant and arrayList: refresh and the sort buttons reset pageindex to
 * 1, load-more reuses it, and the observer clears the list on page 1, appends each page and then
 * advances pageindex.
 */
package net.drarorel.okms.pages.gzt.search.searchResult.acitity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collection;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.gzt.search.searchResult.adapter.KnowledgeSearchResultAdapter;
import net.drarorel.okms.pages.gzt.search.searchResult.m.KnowledgeSearchResultViewModel;
import net.drarorel.okms.pages.gzt.search.searchResult.m.WorkSearchResultBean;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

//检索结果
public class KnowledgeSearchResultActivity extends BaseActivity {

    //相关按钮
    protected Button relationBtn;
    //最新按钮
    protected Button lastBtn;
    //图片
    protected ImageView relationIv,lastIv;
    //分组检索
    protected Button gradeBtn;
    //刷新
    protected RefreshLayout refreshLayout;
    //列表
    protected RecyclerView recyclerView;
    //适配器
    protected KnowledgeSearchResultAdapter knowledgeSearchResultAdapter;
    //ViewModel
    protected KnowledgeSearchResultViewModel knowledgeSearchResultViewModel = new KnowledgeSearchResultViewModel();

    /**
     * Holds every page loaded so far; the adapter is always given this whole list.
     */
    protected ArrayList<WorkSearchResultBean> arrayList = new ArrayList<>();
    //搜索条件
    protected String keyword,gradeKeyword;
    /**
     * Next page to request: reset to 1 to start over, advanced only by the observer after a
     * successful non-null page.
     */
    protected int pageindex = 1;
    protected int total = 0;
    //检索的库
    protected String dbs;
    //判断是否为分组检索还是普通检索
    protected boolean isGradeSearch = false;
    //判断是相关还是最新排序
    protected boolean isRelevant = true;
    //标识检索字段
    private String filedName;

    //传递数据
    private ArrayList<Parcelable> dataArrList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_search_result);
        initView();
    }

    protected void initView() {
        baseHeader.setTitle("检索结果");
        relationBtn = findViewById(R.id.knowledge_search_result_relationBtn);
        lastBtn = findViewById(R.id.knowledge_search_result_lastBtn);
        gradeBtn = findViewById(R.id.knowledge_search_result_gradeSearchBtn);
        relationIv = findViewById(R.id.knowledge_search_result_selectionrelation);
        lastIv = findViewById(R.id.knowledge_search_result_selectionlast);
        //刷新
        refreshLayout = findViewById(R.id.knowledge_search_result_list_refreshLayout);
        //列表
        recyclerView = findViewById(R.id.knowledge_search_result_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //获取搜索条件
        keyword = getIntent().getStringExtra("keyword");
        //字段信息
        filedName = getIntent().getStringExtra("filedName");
        Log.e("keyword",keyword);
        //分组检索所需数据
        dataArrList = getIntent().getParcelableArrayListExtra("data");

        isGradeSearch = getIntent().getBooleanExtra("isGradeSearch",false);
        dbs = getIntent().getStringExtra("dbs");
        // The observer's first delivery, of any outcome, dismisses this dialog.
        CommonUtil.ShowColleagueProgressDialog(this);
        //监听数据
        observeData();
        // observeData has just bound the lifecycle-held ViewModel, so the first request below goes
        // to the instance being observed.
        if (isGradeSearch){
            //是分组检索
            gradeKeyword = keyword;
            // The "&"-separated keyword needs at least three parts, or getGradeData fails on
            // strings[2].
            getGradeData(gradeKeyword.split("&"));
            // For a keyword "x&y&z#w", the third part "z#w" is cut at '#', leaving "z" as the key
            // given to the adapter; the full string stays in gradeKeyword for later requests.
            keyword = keyword.split("&")[2].split("#")[0];
            Log.e("keyword",keyword+",,,,isGradSearch");
        }else {
            getData();
        }

        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 makes the observer clear arrayList, so a refresh replaces the list rather
                // than extending it.
                pageindex =1;
                if (isGradeSearch){
                    getGradeData(gradeKeyword.split("&"));
                }else {
                    getData();
                }
            }
        });
        //上拉加载监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // pageindex is left alone here; it already points at the page after the last one
                // received.
                if (isGradeSearch){
                    getGradeData(gradeKeyword.split("&"));
                }else {
                    getData();
                }
            }
        });
        //相关按钮点击事件
        relationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getData and getGradeData read isRelevant when building the sort, so it must be
                // set before autoRefresh fires the refresh listener.
                isRelevant = true;
                pageindex=1;
                lastIv.setVisibility(View.GONE);
                relationIv.setVisibility(View.VISIBLE);
                // autoRefresh triggers the refresh listener above, which sends the request with
                // the new sort.
                refreshLayout.autoRefresh();
                relationBtn.setTextColor(getResources().getColor(R.color.d333333));
                relationBtn.setTextSize(17);
                lastBtn.setTextColor(getResources().getColor(R.color.d666666));
                lastBtn.setTextSize(16);

            }
        });
        //最新按钮点击事件
        lastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRelevant = false;
                pageindex=1;
                lastIv.setVisibility(View.VISIBLE);
                relationIv.setVisibility(View.GONE);
                refreshLayout.autoRefresh();
                lastBtn.setTextColor(getResources().getColor(R.color.d333333));
                lastBtn.setTextSize(17);
                relationBtn.setTextColor(getResources().getColor(R.color.d666666));
                relationBtn.setTextSize(16);

            }
        });
        //分组检索按钮点击事件
        gradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KnowledgeSearchResultActivity.this,KnowledgeGradeSearchActivity.class);
                // The "data" list received from the caller is passed through unchanged to the
                // grouped-search page.
                intent.putParcelableArrayListExtra("data", dataArrList);
                startActivity(intent);
            }
        });
    }

    //普通检索
    protected void getData() {
        // "relevant" or "date desc", picked by the last sort button tapped; relevance is the
        // default.
        String sort = isRelevant?"relevant":"date desc";
        //连接远程接口获取数据
        knowledgeSearchResultViewModel.getKnowledgeSearchResultData(dbs,keyword,pageindex,sort,filedName);
    }

    //分组检索获取数据
    protected void getGradeData(String[] strings){

        String sort = isRelevant?"relevant":"date desc";
        //连接远程接口获取数据
        Log.e("keyword",strings[0]+",,,"+strings[1]+",,,"+strings[2]+",,,");
        // The three parts are sent in split order, with pageindex last.
        knowledgeSearchResultViewModel.getKnowledgeGradeSearchResultData(dbs,strings[0],strings[1],strings[2],sort,pageindex);
    }

    /**
     * 监听内容
     */
    protected void observeData() {
        //绑定生命周期监听数据
        knowledgeSearchResultViewModel = ViewModelProviders.of(this).get(KnowledgeSearchResultViewModel.class);
        //观察数据变化，更新数据
        knowledgeSearchResultViewModel.knowledgeSearchResultViewModel.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                // Dialog and both refresh animations are stopped before any check, so they end on
                // null, failure and success alike.
                CommonUtil.MissProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (baseBean==null){
                    return;
                }
                // On failure a toast is shown and both arrayList and pageindex stay as they were,
                // so load-more retries the same page.
                if (!baseBean.isSuccess()){
                    Toast.makeText(KnowledgeSearchResultActivity.this,"抱歉,没有检索到相关内容!",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (baseBean.getContent()==null) return;

                if (pageindex == 1) {
                    arrayList.clear();
                }
                // Advanced before the page is added: after page 1 arrives pageindex is 2, so the
                // next load-more asks for page 2.
                pageindex++;
                Log.e("basebean",baseBean.getContent().toString());
                // The content must be a collection of WorkSearchResultBean; this unchecked cast
                // fails at addAll otherwise.
                arrayList.addAll((Collection<WorkSearchResultBean>)baseBean.getContent());

                // The adapter is made on the first result that gets this far, so the list stays
                // without an adapter until then.
                if (knowledgeSearchResultAdapter==null){
                    knowledgeSearchResultAdapter = new KnowledgeSearchResultAdapter(KnowledgeSearchResultActivity.this);
                    recyclerView.setAdapter(knowledgeSearchResultAdapter);
                }
                knowledgeSearchResultAdapter.setSearchKey(keyword);
                knowledgeSearchResultAdapter.setArrayList(arrayList);
            }
        });
    }
}
