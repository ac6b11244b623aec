/*
 * Lets the user edit their common OA menus. The screen receives the full menu configuration
 * through the "mOaConfigModels" extra and flattens it into group headers and entries. Entries
 * already in the "常用应用" group are hidden in their own groups, and the data goes to
 * WorkMenuMannageAdapter in a four-column grid with drag sorting. Tapping "完成" joins the IDs of
 * the adapter's selected entries with commas and saves them through WorkMenuMannageVM. The
 * observer registered in initNet closes the progress dialog, shows a toast and, on success, posts
 * an EventBus refresh event.
 */
package net.drarorel.okms.pages.gzt.oa.menumanage;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.DividerItemDecoration;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.gzt.oa.m.OAConfigModel;
import net.drarorel.okms.pages.gzt.oa.menumanage.adapter.WorkMenuMannageAdapter;
import net.drarorel.okms.pages.gzt.oa.menumanage.bean.WorkMenuBean;
import net.drarorel.okms.pages.gzt.oa.menumanage.helper.ItemDragHelperCallback;
import net.drarorel.okms.pages.gzt.oa.menumanage.model.WorkMenuMannageVM;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 管理我的常用菜单
 */
public class WorkMenuMannageAcitivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private WorkMenuMannageAdapter adapter;
    private List<OAConfigModel> mOaConfigModels;
    /**
     * Assigned in initNet; the "完成" action reads it only when tapped, which is after onCreate has
     * run both init and initNet.
     */
    private WorkMenuMannageVM workMenuMannageVM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_menu_mannage);
        baseHeader.setTitle("常用业务");
        baseHeader.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                // Builds a comma-separated ID list: selected IDs "a", "b" give "a,b", and an empty
                // selection sends an empty string. A null ID would be appended as the text "null".
                List<OAConfigModel.OAModelBean> selectList = adapter.getSelectLists();
                String param = "";
                if (selectList.size() == 0) {
                    param = "";
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectList.size(); i++) {
                        sb.append(selectList.get(i).getID()).append(",");
                    }
                    // The non-empty branch always leaves exactly one trailing comma, which this
                    // substring drops.
                    param = sb.toString().substring(0, sb.toString().length()-1);
                }
                // The dialog opened here is closed in the saveOaNavconfigsVM observer, whether the
                // save succeeds or fails.
                CommonUtil.ShowColleagueProgressDialog(WorkMenuMannageAcitivity.this);
                workMenuMannageVM.saveOaNavconfigs(param);
            }
        });
        mRecyclerView = findViewById(R.id.recycler_view);

        init();

        initNet();
    }

    private void initNet() {
        // ViewModelProviders scopes the ViewModel to this activity, so the same instance survives
        // configuration changes.
        workMenuMannageVM = ViewModelProviders.of(this).get(WorkMenuMannageVM.class);
        // Observing with this activity as LifecycleOwner delivers results only while the activity
        // is at least started and drops the observer when it is destroyed.
        workMenuMannageVM.saveOaNavconfigsVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                CommonUtil.MissProgressDialog();
                if (baseBean.isSuccess()) {
                    //更新用户常用菜单成功，通知首页重新请求数据
                    Toast.makeText(WorkMenuMannageAcitivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventBusUtil(HomeDataModel.refresh_otherFragment_data, "EnterHomeAndRequest"));
                } else {
                    Toast.makeText(WorkMenuMannageAcitivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void init() {
        // Expects an ArrayList of OAConfigModel under the key "mOaConfigModels".
        mOaConfigModels = (ArrayList<OAConfigModel>) getIntent().getSerializableExtra("mOaConfigModels");
        // Set to the common group's entries below; it becomes null if that group's OAModel is
        // null, hence the null checks that follow.
        List<OAConfigModel.OAModelBean> commonOAmodels = new ArrayList<>();
        // datas receives the common entries for the adapter, datas1 the visible items, and
        // mOaConfigModels2 every header and entry in flat order. hashMap maps each group title to
        // its header.
        List<WorkMenuBean> datas = new ArrayList<>();
        List<WorkMenuBean> datas1 = new ArrayList<>();
        HashMap<String, WorkMenuBean> hashMap = new HashMap<>();
        List<WorkMenuBean> mOaConfigModels2 = new ArrayList<>();
        // When several groups carry the common title, the last one found wins.
        for (int i = 0; i < mOaConfigModels.size(); i++) {
            if (TextUtils.equals(mOaConfigModels.get(i).getTitle(), "常用应用")) {
                commonOAmodels = mOaConfigModels.get(i).getOAModel();
            }
        }
        List<OAConfigModel> temp = new ArrayList<>();
        // temp copies only references, so adding entries to a group's list below also changes the
        // groups held in mOaConfigModels.
        temp.addAll(mOaConfigModels);
        if (commonOAmodels != null) {
            for (int i = 0; i < commonOAmodels.size(); i++) {
                OAConfigModel.OAModelBean oa = commonOAmodels.get(i);
                for (int j = 0; j < temp.size(); j++) {
                    String title = temp.get(j).getTitle();
                    if (oa != null && title != null) {
                        // Each common entry is appended to the group named by its OriginGroup,
                        // unless already there, so it also appears there, hidden.
                        if (TextUtils.equals(title, oa.getOriginGroup())) {
                            // contains relies on equals, which OAModelBean does not override, so
                            // an entry counts as already present only when the same object is in
                            // the list.
                            if (temp.get(j).getOAModel() != null && !temp.get(j).getOAModel().contains(oa)) {
                                temp.get(j).getOAModel().add(oa);
                            }
                        }
                    }
                }
            }
        }
        //要显示的是否隐藏的转ture（true表示不显示）
        int count = 0;
        for (int i = 0; i < temp.size(); i++) {
            OAConfigModel ss = temp.get(i);
            // The common group gets no header of its own; its entries reach the adapter through
            // datas.
            if (ss.getTitle() != null && TextUtils.equals(ss.getTitle(), "常用应用")) {
                continue;
            }
            WorkMenuBean menuBean = new WorkMenuBean();
            // Both setTitle overloads are used: the boolean one with true for headers (false for
            // entries) and the String one for the group name.
            menuBean.setTitle(true);
            menuBean.setTitle(ss.getTitle());
            // Keyed by group title, so a later group with a duplicate title replaces the earlier
            // header in the map.
            hashMap.put(menuBean.getTitle(), menuBean);
            // count numbers headers and entries consecutively: group A with two entries, then
            // group B, gives A=0, its entries 1 and 2, and B=3.
            menuBean.setIndex(count);
            mOaConfigModels2.add(menuBean);
            count++;
            int groupSize = 0;
            for (int i1 = 0; i1 < ss.getOAModel().size(); i1++) {
                WorkMenuBean menuBean1 = new WorkMenuBean();
                menuBean1.setTitle(false);
                menuBean1.setIndex(count);
                count++;
                menuBean1.setOAModelBean(ss.getOAModel().get(i1));
                boolean contains = false;
                if (commonOAmodels != null) {
                    for (int j = 0; j < commonOAmodels.size(); j++) {
                        // Matching here is by Title rather than by object, so an entry is hidden
                        // whenever any common entry has the same non-null title, including the
                        // copies appended above.
                        if (menuBean1.getOAModelBean() != null && commonOAmodels.get(j) != null && menuBean1.getOAModelBean().getTitle() != null && commonOAmodels.get(j).getTitle() != null) {
                            if (TextUtils.equals(menuBean1.getOAModelBean().getTitle(), commonOAmodels.get(j).getTitle())) {
                                contains = true;
                                break;
                            }
                        }
                    }
                }
                menuBean1.setHide(contains);
                mOaConfigModels2.add(menuBean1);
                // groupSize counts only entries left visible in their group.
                if (!contains) {
                    groupSize += 1;
                }
            }
            menuBean.setGroupSize(groupSize);
            // A header hides once all its entries are in common: three entries with two common
            // give groupSize 1 and a visible header, while two of two give 0 and a hidden one.
            if (groupSize > 0) {
                menuBean.setHide(false);
            } else {
                menuBean.setHide(true);
            }
        }

        // For each common entry in order, collects every flat item with the same title, so a title
        // present in two groups adds two items to datas.
        if (commonOAmodels != null) {
            for (int i = 0; i < commonOAmodels.size(); i++) {
                String title = commonOAmodels.get(i).getTitle();
                for (int j = 0; j < mOaConfigModels2.size(); j++) {
                    if (mOaConfigModels2.get(j) == null) {
                        continue;
                    }
                    if (mOaConfigModels2.get(j).getOAModelBean() == null) {
                        continue;
                    }
                    if (mOaConfigModels2.get(j).getOAModelBean().getTitle() == null) {
                        continue;
                    }
                    if (TextUtils.equals(title, mOaConfigModels2.get(j).getOAModelBean().getTitle())) {
                        datas.add(mOaConfigModels2.get(j));
                    }
                }
            }
        }
        //只保留未隐藏的项
        for (WorkMenuBean qq : mOaConfigModels2) {
            if (qq.isHide()) {
                continue;
            }
            datas1.add(qq);
        }

        // Four columns; the span lookup below decides how many columns each item fills.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(layoutManager);
        //设置分割线
        DividerItemDecoration.Builder itemBuild = new DividerItemDecoration.Builder(this);
        itemBuild.horSize(1)//水平线宽度
                .verSize(1)//垂直线高度
                .color(R.color.work_menu_mannage_divier_color)//分割线颜色
                .showLastDivider(true)
                .build();
        DividerItemDecoration mItemDecorator = new DividerItemDecoration(itemBuild);
        mRecyclerView.addItemDecoration(mItemDecorator);

        //拖拽排序
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecyclerView);

        // The flat items are the same WorkMenuBean objects in datas, datas1, mOaConfigModels2 and
        // hashMap, so a change the adapter makes to one item shows in every list.
        adapter = new WorkMenuMannageAdapter(this, helper, datas, datas1, mOaConfigModels2, hashMap);
        // Attached after the adapter exists because the lookup calls adapter.getItemViewType. View
        // types 1 and 3 take one of four columns, four per row, and any other type fills a whole
        // row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int sss = adapter.getItemViewType(position);
                //类型1和3占一格，其余占整行
                if (sss == 1 || sss == 3) {
                    return 1;
                } else {
                    return 4;
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }
}
