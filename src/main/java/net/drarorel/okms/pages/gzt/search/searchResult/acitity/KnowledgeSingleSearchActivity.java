/*
 * Lets the user search one knowledge base, whose code and navigation id come from the intent.
 * Searchable fields are loaded through the lifecycle-held ViewModel into models; tapping the
 * selector rebuilds a popup over those fields with the one matching the current title checked, and
 * a pick updates the title. Pressing the keyboard's search action reads the checked field from the
 * last built popup list and opens KnowledgeSearchResultActivity with dbs, keyword and field name,
 * falling back to "Subject".
 */
package net.drarorel.okms.pages.gzt.search.searchResult.acitity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.gzt.search.searchStore.adapter.PopwindAdapter;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkGetSearchFieldsBean;
import net.drarorel.okms.pages.gzt.search.searchStore.vm.WorkGetNavigationBeanVM;
import net.drarorel.okms.retrofitdemon.BaseBean;

//知识库查询页面
public class KnowledgeSingleSearchActivity extends BaseActivity {

    protected TextView textView;
    protected int mId;
    /**
     * Sent to the result page as its "dbs" extra.
     */
    protected String code;//参数
    protected RelativeLayout knowledge_search_searchview;
    protected TextView knowledge_search_title;
    protected FrameLayout fl_knowledge_search;
    /**
     * Set by a popup pick: position 0 gives "l", position 1 gives "n", and any later position
     * leaves the previous value.
     */
    String sort = "";
    protected PopupWindow pop_select;
    /**
     * Placeholder until observeData replaces it with the instance whose LiveData is observed.
     */
    protected WorkGetNavigationBeanVM workGetNavigationBeanVM = new WorkGetNavigationBeanVM();
    /**
     * Rebuilt on every popup build; null until the popup is first built, in which case a search
     * uses "Subject".
     */
    private List<WorkGetSearchFieldsBean> popWindItemBeanBeans;

    /**
     * Holds the field beans themselves, so check flags set through the popup stay on these
     * objects.
     */
    protected List<WorkGetSearchFieldsBean> models = new ArrayList<>();//条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_single_search);
        initView();
    }

    protected void initView() {
        Intent intent = getIntent();
        baseHeader.setTitle(intent.getStringExtra("title"));
        mId = intent.getIntExtra("id",0);
        code=intent.getStringExtra("code");
        Log.e("mId","---------->"+mId);
        textView = findViewById(R.id.knowledge_search_searchview_header_edit);
        knowledge_search_title = findViewById(R.id.knowledge_search_searchview_title);//检索字段标题
        fl_knowledge_search = findViewById(R.id.fl_knowledge_single_search);
        knowledge_search_searchview = findViewById(R.id.knowledge_search_searchview_statusBtn);

        knowledge_search_searchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt from the current models and title on each tap, so fields that arrived
                // after the last tap are included.
                buildSortPopup();
                if (pop_select.isShowing()) {
                    pop_select.dismiss();
                } else {
                    // The overlay frame is shown with the popup and hidden again by the popup's
                    // dismiss listener.
                    fl_knowledge_search.setVisibility(View.VISIBLE);
                    pop_select.showAsDropDown(v);
                }
            }
        });

        //通过键盘回车键来搜索
        textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other IME actions do nothing; returning false lets the default handling of the
                // action go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //条件
                    String fieldName="";
                    if(popWindItemBeanBeans!=null){
                        int size = popWindItemBeanBeans.size();
                        if(size>0){
                            // If several items are checked, the last one in list order decides the
                            // field name.
                            for (int i = 0; i < size; i++) {
                                if(popWindItemBeanBeans.get(i).isCheck()){
                                    fieldName= popWindItemBeanBeans.get(i).getFieldName();
                                }
                            }
                        }
                    }
                    Intent intent = new Intent(KnowledgeSingleSearchActivity.this,KnowledgeSearchResultActivity.class);
                    intent.putExtra("dbs",code);
                    intent.putExtra("keyword", textView.getText().toString());
                    // An empty field name, whether nothing is checked or the checked item has
                    // none, falls back to "Subject"; the key "filedName" is spelled as the result
                    // page reads it.
                    if(!TextUtils.isEmpty(fieldName)){
                        intent.putExtra("filedName", fieldName);
                    }else {
                        intent.putExtra("filedName", "Subject");
                    }
                    startActivity(intent);
                }
                return false;
            }
        });
        //监听数据变化
        observeData();
        //获取数据
        workGetNavigationBeanVM.getAbleSearchNavigation(mId);
    }

    /**
     * 监听内容
     */
    protected void observeData() {
        //绑定生命周期监听数据
        workGetNavigationBeanVM = ViewModelProviders.of(this).get(WorkGetNavigationBeanVM.class);
        //观察数据变化，更新数据
        workGetNavigationBeanVM.workGetNavigationBeanVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean workGetNavigationBeanBaseBean) {
                // A null delivery leaves models as it was; null content becomes an empty list so
                // buildSortPopup can iterate.
                if(workGetNavigationBeanBaseBean!=null){
                    Log.e("导航", workGetNavigationBeanBaseBean.toString());
                    List<WorkGetSearchFieldsBean> content = (List<WorkGetSearchFieldsBean>) workGetNavigationBeanBaseBean.getContent();
                    models = content != null ? content : new ArrayList<WorkGetSearchFieldsBean>();
                }
            }
        });
    }

    private void buildSortPopup() {
        ListView listView = new ListView(this);
        String showText = knowledge_search_title.getText().toString();
        popWindItemBeanBeans = new ArrayList<>();
        List<WorkGetSearchFieldsBean> popWindItemBeans = models;
        if (popWindItemBeans.size() > 0) {
            for (WorkGetSearchFieldsBean item : popWindItemBeans) {
                Log.e("WorkGetNavigationB",item.toString());
                // The item whose show text equals the current title is checked, so reopening the
                // popup marks the last pick; with no match nothing is checked.
                if (TextUtils.equals(showText, item.getFieldText().getShowText())) {
                    item.setCheck(true);
                } else {
                    item.setCheck(false);
                }
                popWindItemBeanBeans.add(item);
            }
        }

        listView.setDivider(null);

        final PopwindAdapter mAdapter = new PopwindAdapter(KnowledgeSingleSearchActivity.this, popWindItemBeanBeans);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int count = 0;
                // count follows the index, so only the item at the tapped position ends up
                // checked.
                for (WorkGetSearchFieldsBean item : mAdapter.getDatas()) {
                    if (position == count) {
                        item.setCheck(true);
                    } else {
                        item.setCheck(false);
                    }
                    count++;
                }
                mAdapter.notifyDataSetChanged();
                if (position == 0) {
                    sort = "l";
                } else {
                    if (position == 1) {
                        sort = "n";
                    }
                }
                // The new title is what the next buildSortPopup compares against when choosing the
                // checked item.
                knowledge_search_title.setText(mAdapter.getDatas().get(position).getFieldText().getShowText());
                pop_select.dismiss();
            }
        });
        // The last argument makes the popup focusable, so it takes input while open.
        pop_select = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 0xffffff has zero alpha, so the background drawable is fully transparent.
        pop_select.setBackgroundDrawable(new ColorDrawable(0xffffff));
        pop_select.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fl_knowledge_search.setVisibility(View.GONE);
            }
        });
        pop_select.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
    }
}
