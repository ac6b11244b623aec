/*
 * Shows the knowledge stores as tabs, each with rows of databases, and starts keyword or graded
 * searches over them. On creation the store list is loaded through a view model, and its observer
 * builds the rows in dataHandle, fills the tabs and selects tab 0, which gathers every store's
 * rows. Selecting a tab refills the shared row list and the database codes in dbs, and asks for
 * that store's search fields when it has none. A second observer keeps those fields only when the
 * reply's message equals the current store id. A field picked in the header popup is shown in the
 * title, and its text decides the field name sent with a keyword search.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.BaseTabLayout;
import net.drarorel.okms.pages.base.interfaces.OnTabSelectListener;
import net.drarorel.okms.pages.gzt.search.searchResult.acitity.KnowledgeGradeSearchActivity;
import net.drarorel.okms.pages.gzt.search.searchResult.acitity.KnowledgeSearchResultActivity;
import net.drarorel.okms.pages.gzt.search.searchStore.adapter.KnowledgeSearchAdapter;
import net.drarorel.okms.pages.gzt.search.searchStore.adapter.PopwindAdapter;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkGetSearchFieldsBean;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkKnowLedgeBean;
import net.drarorel.okms.pages.gzt.search.searchStore.vm.KnowledgeStoreViewModel;
import net.drarorel.okms.pages.gzt.search.searchStore.vm.WorkGetNavigationBeanVM;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

/**
 * 知识馆搜索
 */
public class KnowledgeSearchActivity extends BaseActivity {

    /**
     * observeData replaces this instance with the activity-scoped view model, and only that one is
     * observed.
     */
    protected KnowledgeStoreViewModel knowledgeStoreViewModel = new KnowledgeStoreViewModel();
    /**
     * observeSearchItemsData replaces this instance with the activity-scoped view model in the
     * same way.
     */
    protected WorkGetNavigationBeanVM workGetNavigationBeanVM = new WorkGetNavigationBeanVM();
    protected EditText searchEditText;
    protected RelativeLayout knowledge_search_searchview;
    protected FrameLayout fl_knowledge_search;
    protected RelativeLayout gradeSearchView;
    protected Button gradeSearchBtn;
    protected RecyclerView recyclerView;
    protected TextView statusBtn;
    protected PopupWindow pop_select;
    /**
     * Stores from the last load, in tab order. It is null until the first reply, and the tab,
     * popup and button handlers index into it without a null check, so it must be loaded before
     * they run.
     */
    protected ArrayList<WorkKnowLedgeBean> models;
    /**
     * Rows handed to the adapter: store description strings and lists of database beans. The list
     * is cleared and refilled in place on each tab change.
     */
    protected ArrayList arrayList = new ArrayList();
    protected KnowledgeSearchAdapter adapter;
    /**
     * Id of the selected store. A search-field reply is kept only when its message equals this id
     * as text.
     */
    protected int currentStoreId;
    /**
     * Store ids as text, in the same order as models, so indexOf maps a reply's id back to its
     * model. dataHandle fills it.
     */
    protected ArrayList<String> storeId = new ArrayList<String>();
    /**
     * Database codes of the selected store, sent as the dbs extra. It is null on tab 0, which
     * spans all stores.
     */
    protected String dbs;

    private BaseTabLayout tabLayout;
    /**
     * The field popup sets this to "l" for its first row and "n" for its second. Other rows leave
     * it unchanged.
     */
    String sort = "";
    protected TextView knowledge_search_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_search);
        initView();
    }

    protected void initView() {
        baseHeader.setTitle("知识检索");
        tabLayout = new BaseTabLayout(this);
        // The view from the layout replaces the instance created on the line above. Only this one
        // is on screen and configured.
        tabLayout = (BaseTabLayout) findViewById(R.id.knowledge_search_tablayout);
        tabLayout.setTextSelectColor(getResources().getColor(R.color.d333333));
        tabLayout.setTextUnselectColor(getResources().getColor(R.color.d666666));
        tabLayout.setIndicatorWidth(18);
        knowledge_search_searchview = (RelativeLayout) findViewById(R.id.knowledge_search_searchview_statusBtn);
        knowledge_search_searchview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is rebuilt from the current store's fields and the title on each
                // click, before it is shown or dismissed.
                buildSortPopup();
                if (pop_select.isShowing()) {
                    pop_select.dismiss();
                } else {
                    // Reveals the overlay frame while the list is open. The popup's dismiss
                    // listener hides it again.
                    fl_knowledge_search.setVisibility(View.VISIBLE);
                    pop_select.showAsDropDown(v);
                }
            }
        });
        knowledge_search_title = (TextView) findViewById(R.id.knowledge_search_searchview_title);
        fl_knowledge_search = (FrameLayout) findViewById(R.id.fl_knowledge_search);
        searchEditText = (EditText) findViewById(R.id.knowledge_search_searchview_header_edit);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only a non-empty keyword is sent, and a string of spaces counts as
                    // non-empty.
                    if (searchEditText.getText().toString().length() > 0) {
                        // The last field named by the header title wins. If no field matches, the search goes out
                        // with "Subject". The extra key "filedName" must match the name the result
                        // screen reads.
                        String fileName = selectedFieldName();
                        Intent intent = new Intent(KnowledgeSearchActivity.this, KnowledgeSearchResultActivity.class);
                        intent.putExtra("keyword", searchEditText.getText().toString());
                        intent.putExtra("isGradeSearch", false);
                        intent.putExtra("dbs", dbs);
                        if (!TextUtils.isEmpty(fileName)) {
                            intent.putExtra("filedName", fileName);
                        } else {
                            intent.putExtra("filedName", "Subject");
                        }
                        startActivity(intent);
                        // Clears the box after the launch, so returning to this screen starts with
                        // it empty.
                        searchEditText.setText("");
                    } else {
                        OKMSApp.getInstance().toast("请输入要检索的关键词！");
                    }
                }
                // Returns false, so the action is not reported as consumed and the editor's own
                // handling still runs.
                return false;
            }
        });
        searchImageV = (ImageView) findViewById(R.id.knowledge_search_searchview_header_search);
        // This is the same launch as the keyboard search action. Any change to the extras must be
        // made in both places so the result screen gets the same input.
        searchImageV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEditText.getText().toString().length() > 0) {
                    String fileName = selectedFieldName();
                    Intent intent = new Intent(KnowledgeSearchActivity.this, KnowledgeSearchResultActivity.class);
                    intent.putExtra("keyword", searchEditText.getText().toString());
                    intent.putExtra("isGradeSearch", false);
                    intent.putExtra("dbs", dbs);
                    if (!TextUtils.isEmpty(fileName)) {
                        intent.putExtra("filedName", fileName);
                    } else {
                        intent.putExtra("filedName", "Subject");
                    }
                    startActivity(intent);
                    searchEditText.setText("");
                } else {
                    OKMSApp.getInstance().toast("请输入要检索的关键词！");
                }

            }
        });
        gradeSearchView = (RelativeLayout) findViewById(R.id.knowledge_search_gradeSearchView);
        recyclerView = (RecyclerView) findViewById(R.id.knowledge_search_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The observers go first because they swap the view model fields for the activity-scoped
        // instances. That way the load below runs on the instance whose data is observed. The
        // progress dialog shown here is dismissed in dataHandle.
        observeData();
        observeSearchItemsData();
        CommonUtil.ShowColleagueProgressDialog(this);
        knowledgeStoreViewModel.getKnowledgeStoreData();

        tabLayout.setIndicatorAnimEnable(false);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {


            @Override
            public void onTabSelect(int position) {
                // Rebuilds the shared row list in place for the chosen tab. selectIndex and
                // currentStoreId move with it, so the popup, the searches and the field reply all
                // refer to the same store.
                if (models.size() > 0) {
                    arrayList.clear();
                    selectIndex = position;
                    currentStoreId = models.get(position).getId();
                    // Tab 0 lists the rows of every store and sends no database filter. Other tabs
                    // show only their own rows and codes.
                    if (position == 0) {
                        for (int j = 0; j < models.size(); j++) {
                            arrayList.addAll(models.get(j).getArrayList());
                        }
                        dbs = null;
                    } else {
                        arrayList.addAll(models.get(position).getArrayList());
                        dbs = models.get(position).getDbCodes();
                    }
                    // The adapter is created once and reused; later tabs only give it the refilled
                    // list.
                    if (adapter == null) {
                        adapter = new KnowledgeSearchAdapter(KnowledgeSearchActivity.this);
                        recyclerView.setAdapter(adapter);
                    }
                    adapter.setArrayList(arrayList);


                    // Fields are fetched per store, on demand. If the user switches tabs before
                    // the reply arrives, the id check in observeSearchItemsData drops it. Coming
                    // back then requests the fields again, since the list is still empty.
                    if (models.get(position).getSearchItems().size() == 0) {
                        workGetNavigationBeanVM.getAbleSearchNavigation(models.get(position).getId());
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {
                // Reselecting a tab only logs, and the rows stay as they are.
                Log.d("Why", position + "");
            }
        });

        gradeSearchBtn = (Button) findViewById(R.id.knowledge_search_gradeSearch_btn);
        gradeSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Graded search needs the store's fields. While they are still loading, the user
                // gets a toast instead.
                if (models.get(selectIndex).getSearchItems().size() > 0) {
                    if (models.get(selectIndex).getSearchItems().size() > 0) {
                        Intent intent = new Intent(KnowledgeSearchActivity.this, KnowledgeGradeSearchActivity.class);
                        intent.putExtra("dbs", dbs);
                        // The field list is sent as parcelables, together with the same dbs filter
                        // a keyword search would use.
                        intent.putParcelableArrayListExtra("data", models.get(selectIndex).getSearchItems());
                        startActivity(intent);
                    }
                } else {
                    OKMSApp.getInstance().toast("检索字段配置中，请稍后再试！");
                }
            }
        });

    }


    /**
     * Builds a fresh list popup of the selected store's search fields. Fields whose text equals
     * the header title are marked checked, so the current choice is highlighted.
     */
    private void buildSortPopup() {
        final ListView view = new ListView(this);
        String trim = knowledge_search_title.getText().toString();
        List<WorkGetSearchFieldsBean> searchItemsList = new ArrayList<>();
        // A null field list gives an empty popup.
        if (models.get(selectIndex).getSearchItems() != null) {
            List searchItems = models.get(selectIndex).getSearchItems();
            if (searchItems.size() > 0) {
                for (final WorkGetSearchFieldsBean searchItem : (List<WorkGetSearchFieldsBean>) searchItems) {
                    Log.e("WorkGetNavigationBean", searchItem.toString());
                    // These are the same field objects held by the current store.
                    if (TextUtils.equals(trim, searchItem.getFieldText().getShowText())) {
                        searchItem.setCheck(true);
                    } else {
                        searchItem.setCheck(false);
                    }
                    searchItemsList.add(searchItem);
                }
            }
        }
        view.setDivider(null);
        final PopwindAdapter mAdapter = new PopwindAdapter(this, searchItemsList);
        view.setAdapter(mAdapter);

        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index counts along with the data so only the tapped row ends up checked. For
                // example, tapping position 2 of 4 clears rows 0, 1 and 3.
                int index = 0;
                for (WorkGetSearchFieldsBean workGetSearchFieldsBean : mAdapter.getDatas()) {
                    if (position == index) {
                        workGetSearchFieldsBean.setCheck(true);
                    } else {
                        workGetSearchFieldsBean.setCheck(false);
                    }
                    index++;
                }
                mAdapter.notifyDataSetChanged();
                switch (position) {
                    case 0:
                        sort = "l";
                        break;
                    case 1:
                        sort = "n";
                        break;
                }
                // The title now names the chosen field. selectedFieldName reads it back to choose
                // filedName for the next keyword search.
                knowledge_search_title.setText(mAdapter.getDatas().get(position).getFieldText().getShowText());

                pop_select.dismiss();
            }
        });

        // Focusable, full width and as tall as its rows. Every build assigns a new window to
        // pop_select.
        pop_select = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 0xffffff has an alpha of 0, so the background drawable is fully transparent.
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
                // Returning false lets each touch go on to the popup's normal handling.
                return false;
            }
        });
    }

    protected void observeSearchItemsData() {
        // This activity-scoped instance is the one getAbleSearchNavigation is later called on.
        workGetNavigationBeanVM = ViewModelProviders.of(this).get(WorkGetNavigationBeanVM.class);
        workGetNavigationBeanVM.workGetNavigationBeanVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean workGetNavigationBean) {
                // Null replies and replies without content are ignored.
                if (workGetNavigationBean == null || workGetNavigationBean.getContent() == null) return;
                // The reply's message carries the id of the store it answers. For example, with
                // currentStoreId 12 only a message "12" is kept, and it goes into the model at
                // storeId.indexOf("12").
                if (workGetNavigationBean.getMessage().equals("" + currentStoreId)) {
                    models.get(storeId.indexOf("" + currentStoreId)).setSearchItems((ArrayList) workGetNavigationBean.getContent());
                    Log.e("WorkGetNavigationBean", workGetNavigationBean.getContent().toString());
                }
            }
        });
    }

    protected void observeData() {
        // The load in initView runs on this instance, so this call must come before it.
        knowledgeStoreViewModel = ViewModelProviders.of(this).get(KnowledgeStoreViewModel.class);
        knowledgeStoreViewModel.knowledgeStoreViewModel.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                if (baseBean == null) return;
                Log.e("知识", baseBean.toString());
                // The content is taken as the store list. A null list reaches dataHandle, which
                // then only hides the progress dialog.
                models = (ArrayList<WorkKnowLedgeBean>) baseBean.getContent();
                dataHandle();

            }
        });
    }

    /**
     * The name of the current store's field whose text the header title shows, or "" when none
     * matches. With several matches the last one wins.
     */
    private String selectedFieldName() {
        List searchItems = models.get(selectIndex).getSearchItems();
        String fileName = "";
        for (int i = 0; i < searchItems.size(); i++) {
            if (TextUtils.equals(knowledge_search_title.getText().toString(), ((WorkGetSearchFieldsBean) searchItems.get(i)).getFieldText().getShowText())) {
                fileName = ((WorkGetSearchFieldsBean) searchItems.get(i)).getFieldName();
            }
        }
        return fileName;
    }

    /**
     * Turns each store's database list into display rows, then selects tab 0 and sets the tab
     * titles. Rows are appended to each store's own list, which tab changes later copy from.
     */
    protected void dataHandle() {
        if (models == null) {
            CommonUtil.MissProgressDialog();
            return;
        }

        if (models.size() > 0) {
            // No rows are built here for the first store, because its database list is cleared
            // first.
            models.get(0).setDbInfoList(null);
        }
        ArrayList<WorkKnowLedgeBean.DbInfoListBean> listBeans = new ArrayList<>();
        for (WorkKnowLedgeBean model : models) {
            storeId.add("" + model.getId());
            // listBeans is a scratch buffer. Each row copies it with addAll before it is cleared,
            // so the rows keep their items.
            listBeans.clear();
            if (model.getDbInfoList() != null && model.getDbInfoList().size() > 0) {
                // Each store's rows start with its description as a header entry.
                model.getArrayList().add(model.getDescript());
                // split the databases into rows of five
                int yushu = model.getDbInfoList().size() % 5;
                // For example, 12 databases give zhengshu 2 and yushu 2: two full rows of five and
                // one row of two.
                int zhengshu = model.getDbInfoList().size() / 5;
                for (int i = 0; i < zhengshu; i++) {
                    ArrayList aa = new ArrayList();
                    for (int j = 0; j < 5; j++) {
                        WorkKnowLedgeBean.DbInfoListBean dbInfoListBean = (WorkKnowLedgeBean.DbInfoListBean) model.getDbInfoList().get(i * 5 + j);
                        // Each database cell gets the store's image name from returnImageName.
                        dbInfoListBean.setShowImageName(returnImageName(model.getDescript()));
                        listBeans.add(dbInfoListBean);
                    }
                    aa.addAll(listBeans);
                    model.getArrayList().add(aa);
                    listBeans.clear();
                }
                if (yushu > 0) {
                    listBeans.clear();
                    ArrayList aa = new ArrayList();
                    for (int i = zhengshu * 5; i < zhengshu * 5 + yushu; i++) {
                        WorkKnowLedgeBean.DbInfoListBean dbInfoListBean = (WorkKnowLedgeBean.DbInfoListBean) model.getDbInfoList().get(i);
                        dbInfoListBean.setShowImageName(returnImageName(model.getDescript()));
                        listBeans.add(dbInfoListBean);
                    }
                    aa.addAll(listBeans);
                    model.getArrayList().add(aa);
                }
                // This case is a header plus two rows, with four items in the second row, meaning
                // nine databases. It gets a fifth "更多" cell that carries the store id in
                // showNameCode.
                if (model.getArrayList().size() == 3) {
                    if (((ArrayList) model.getArrayList().get(2)).size() == 4) {
                        WorkKnowLedgeBean.DbInfoListBean dbInfoListBean = new WorkKnowLedgeBean.DbInfoListBean();
                        dbInfoListBean.setShowImageName("localknowledge");
                        dbInfoListBean.setShowName("更多");
                        dbInfoListBean.setShowNameCode(model.getId());
                        ((ArrayList) model.getArrayList().get(2)).add(dbInfoListBean);
                    }
                }

                arrayList.addAll(model.getArrayList());
            }
        }

        // Selects tab 0 the way onTabSelect does for position 0: all stores' rows, no dbs filter,
        // and a field request when store 0 has no fields yet.
        if (models.size() > 0) {
            arrayList.clear();
            selectIndex = 0;
            currentStoreId = models.get(0).getId();
            for (int j = 0; j < models.size(); j++) {
                arrayList.addAll(models.get(j).getArrayList());
            }
            dbs = null;
            if (adapter == null) {
                adapter = new KnowledgeSearchAdapter(KnowledgeSearchActivity.this);
                recyclerView.setAdapter(adapter);
            }
            adapter.setArrayList(arrayList);

            if (models.get(0).getSearchItems().size() == 0) {
                workGetNavigationBeanVM.getAbleSearchNavigation(models.get(0).getId());
            }
        }

        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            strings.add(models.get(i).getDescript());
        }
        // Tab titles are the store descriptions in models order, so a tab position indexes models
        // directly.
        tabLayout.setTabData(strings);

        // Hides the dialog shown in initView once the rows are ready.
        CommonUtil.MissProgressDialog();
        if (adapter == null) {
            adapter = new KnowledgeSearchAdapter(KnowledgeSearchActivity.this);
            recyclerView.setAdapter(adapter);
        }
        adapter.setArrayList(arrayList);

    }

    /**
     * Tab position of the selected store, used as an index into models.
     */
    private int selectIndex = 0;

    private ImageView searchImageV;

    /**
     * Chooses a cell image name from the store description. One exact description gets its own
     * image name, and any other gets "localknowledge".
     */
    protected String returnImageName(String descript) {
        if (descript.equals("CNKI知识")) {
            return "cnkiknowledge";
        } else {
            return "localknowledge";
        }
    }
}
