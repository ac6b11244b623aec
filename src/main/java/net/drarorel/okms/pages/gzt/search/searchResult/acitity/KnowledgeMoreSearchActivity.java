/*
 * Shows a second-level page listing one navigation group's databases, fetched by the id passed in
 * the intent. The flow runs from initView through observeData, which binds the lifecycle-held
 * ViewModel, and then the request; results come back through LiveData to dataHandle. dataHandle
 * turns the bean into a title row followed by rows of up to five entries, tagging each entry with
 * an image name derived from the title, and gives the list to the adapter.
 */
package net.drarorel.okms.pages.gzt.search.searchResult.acitity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.gzt.search.searchStore.adapter.KnowledgeMoreAdapter;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkGetNavigationBean;
import net.drarorel.okms.pages.gzt.search.searchStore.vm.MoreNavigationModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

//更多检索页面
public class KnowledgeMoreSearchActivity extends BaseActivity {
    protected TextView textView;
    protected int mId;
    //二级页面recyclerView
    protected RecyclerView recyclerView;
    //二级页面适配器
    protected KnowledgeMoreAdapter adapter;
    /**
     * Placeholder only: observeData replaces it with the ViewModelProviders instance, whose
     * LiveData is the one observed.
     */
    protected MoreNavigationModel moreNavigationModel = new MoreNavigationModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_more_search);
        initView();
    }

    protected void initView() {
        Intent intent = getIntent();
        baseHeader.setTitle(intent.getStringExtra("title"));
        // Falls back to 0 when the caller put no "id" extra.
        mId = intent.getIntExtra("id",0);
        Log.e("mId","---->"+mId);
        //功能列表
        recyclerView = findViewById(R.id.knowledge_more_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //功能适配器
        if(adapter==null){
            adapter = new KnowledgeMoreAdapter(this);
            recyclerView.setAdapter(adapter);
        }

        //监听数据
        observeData();
        //获取数据
        moreNavigationModel.getMoreNavigation(mId);
    }

    /**
     * Must run before getMoreNavigation in initView, because it swaps the field to the observed
     * ViewModel; a request sent on the placeholder would post to LiveData nobody watches.
     */
    protected void observeData() {
        moreNavigationModel = ViewModelProviders.of(this).get(MoreNavigationModel.class);
        moreNavigationModel.moreNavigationModel.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean workGetNavigationBeanBaseBean) {
                Log.e("更多", workGetNavigationBeanBaseBean.toString());
                //更多页面数据
                WorkGetNavigationBean workGetNavigationBean = (WorkGetNavigationBean) workGetNavigationBeanBaseBean.getContent();
                Log.e("WorkGetNavigationBean",String.valueOf(workGetNavigationBean));
                dataHandle(workGetNavigationBean);
            }
        });
    }

    /**
     * Builds the adapter rows: the descript first, then dbInfoList split into lists of 5. For
     * example, 12 entries give b=2 and a=2, so the rows are [descript, 5 items, 5 items, 2 items].
     * Rows replace the contents of baseBean's own list, which is then handed to the adapter.
     */
    protected void dataHandle(WorkGetNavigationBean baseBean){
        if (baseBean==null)return;
        //数据处理
        List<Object> objects = new ArrayList<>();
        objects.clear();
        // Clearing the bean's own list first keeps a repeated delivery of the same bean from
        // appending the rows a second time.
        baseBean.getArrayList().clear();
        //先把标题存入第一个元素
        baseBean.getArrayList().add(baseBean.getDescript());
        //判断是否可以整除
        int a = baseBean.getDbInfoList().size()%5;
        int b = baseBean.getDbInfoList().size()/5;
        // b full groups are copied by index i*5+j, so group 1 holds entries 5 to 9.
        for (int i = 0; i < b; i++) {
            //对list进行实例化
            List<Object> inList = new ArrayList<>();
            //每组5条
            for (int j = 0; j < 5; j++) {
                WorkGetNavigationBean.DbInfoListBean dbInfoListBean = baseBean.getDbInfoList().get(i*5+j);
                dbInfoListBean.setShowImageName(returnImageName(baseBean.getDescript()));
                objects.add(dbInfoListBean);
            }
            // inList takes a copy before objects is cleared, so the stored row keeps its five
            // entries.
            inList.addAll(objects);
            baseBean.getArrayList().add(inList);
            //不要忘记清空
            objects.clear();
        }
        //判断不能整除的情况
        if (a>0){
            //清空
            objects.clear();
            List<Object> outList = new ArrayList<>();
            // The remainder covers indices b*5 to b*5+a-1; with 12 entries that is 10 and 11.
            for (int i = b*5; i < (b*5+a); i++) {
                WorkGetNavigationBean.DbInfoListBean dbInfoListBean = baseBean.getDbInfoList().get(i);
                dbInfoListBean.setShowImageName(returnImageName(baseBean.getDescript()));
                objects.add(dbInfoListBean);
            }
            outList.addAll(objects);
            baseBean.getArrayList().add(outList);
        }
        CommonUtil.MissProgressDialog();
        // Covers a subclass whose initView did not create the adapter.
        if (adapter==null){
            adapter = new KnowledgeMoreAdapter(this);
            recyclerView.setAdapter(adapter);
        }
        adapter.setArrayList(baseBean.getArrayList());
    }

    //返回图片名字
    protected String returnImageName(String name) {
        // Only this exact descript value maps to the first image name; every other descript,
        // including null-free variants with other spelling, gets "localknowledge".
        if (name.equals("CNKI知识")) {
            return "cnkiknowledge";
        } else {
            return "localknowledge";
        }
    }
}
