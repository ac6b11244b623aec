/*
 * Shows a paged list of a group's files that can be filtered by label tabs, with pull-to-refresh
 * and load-more. onCreate reads the group id, wires the views and two LiveData observers in
 * initView, then asks GroupPageVM for the labels and the first page of items. The fields
 * pageIndex, labelId, items and total are shared state: tab changes and refresh clear items and
 * reset pageIndex to 1 before reloading, load-more raises pageIndex while fewer rows than total
 * are held, and the item observer appends each returned page. Tapping a row opens its document in
 * a web view with an access token appended.
 */
package net.drarorel.okms.pages.qz.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.gzt.RabbitWebViewActivity;
import net.drarorel.okms.pages.models.qz.GroupDataItemModel;
import net.drarorel.okms.pages.models.qz.GroupDataLabelModel;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.AppUtil;

/**
 * 群组-资料列表Actiivy
 */
public class GroupDataActivity extends BaseActivity {

    private TabLayout               tabLayout;
    private RefreshLayout ptrLayout;
    private RecyclerView            recyclerView;
    private TextView                textEmpty;

    /**
     * Holds the two LiveData streams that deliver labels and item pages. It is obtained in
     * initView, so getLabelData and getListData only work after initView has run.
     */
    private GroupPageVM groupPageVM;

    /**
     * Group id from the intent extra "ID"; it stays "" when there is no intent, and requests are
     * still sent with it.
     */
    private String               groupId          = "";
    /**
     * Page number sent with each item request, starting at 1 and reset to 1 on refresh or tab
     * change.
     */
    private int                  pageIndex        = 1;
    /**
     * All rows loaded so far for the current label, across pages. The adapter shows a copy of it,
     * so changes here appear only after setList.
     */
    private List<GroupDataItemModel> items            = new ArrayList<>();
    private HashMap<String, String>  labels;
    /**
     * Label id sent with item requests; the "全部" tab sets it back to "", the id of that synthetic
     * tab.
     */
    private String               labelId          = "";
    /**
     * Stays null until the first non-empty page arrives, and tab selection reloads only once it
     * exists.
     */
    private GroupDataAdapter     dataAdapter;

    /**
     * Row count the server reported in the latest item response, compared with items.size() to
     * decide whether load-more fetches another page.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_data);
        if (getIntent() != null) {
            // The default "" keeps groupId non-null when the extra is missing.
            groupId = getIntent().getExtras().getString("ID", "");
        } else {
            ToastUtil.show(this, "群组信息获取失败", Toast.LENGTH_SHORT);
        }
        // initView must come first because it creates groupPageVM and the observers that receive
        // the responses to the next two requests.
        initView();

        getLabelData();
        getListData();
    }

    void initView() {
        tabLayout = findViewById(R.id.tab_layout_group_data);

        ptrLayout = (RefreshLayout) findViewById(R.id.ptr_group_data);
        textEmpty = findViewById(R.id.text_groups_data_empty);
        recyclerView = findViewById(R.id.recycler_group_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        baseHeader.setTitle("群组资料");
        // Selected tabs get 18sp text and a visible underline view, and unselected tabs get 16sp
        // and an invisible one.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (dataAdapter != null) {
                    if (tab.getTag() != null) {
                        // The tag is the label ID set in addTabMark.
                        labelId = tab.getTag().toString();
                        // Clearing and pushing the empty list before the request stops the
                        // previous label's rows from staying above the new label's pages.
                        items.clear();
                        pageIndex = 1;
                        if (dataAdapter != null) {
                            dataAdapter.setList(items);
                        }
                        getListData();
                    }
                }
                // The custom view is the item_group_data_tab layout set in addTabMark.
                View tabView = tab.getCustomView();
                TextView textView = (TextView) tabView.findViewById(R.id.text_group_data_tab);
                View view = tabView.findViewById(R.id.view_group_data_tab);
                textView.setTextSize(18);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView textView = (TextView) tabView.findViewById(R.id.text_group_data_tab);
                View view = tabView.findViewById(R.id.view_group_data_tab);
                textView.setTextSize(16);
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh keeps the current labelId and reloads from page 1.
                items.clear();
                pageIndex = 1;
                if (dataAdapter != null) {
                    dataAdapter.setList(items);
                }
                getListData();
            }
        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // Example: with total 25 and 20 rows held, pageIndex goes from 2 to 3 and that
                // page is requested; with 25 held, only the spinner is stopped.
                if (items.size() < total) {
                    pageIndex++;
                    getListData();
                } else {
                    ptrLayout.finishLoadMore();
                }
            }
        });

        // ViewModelProviders ties the view model to this activity's lifecycle, so it is kept
        // across configuration changes.
        groupPageVM = ViewModelProviders.of(this).get(GroupPageVM.class);
        groupPageVM.dataLabelGroupVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean bean) {
                if (bean != null) {
                    List<GroupDataLabelModel> labels = (List<GroupDataLabelModel>) bean.getContent();
                    if (labels != null && labels.size() > 0) {
                        // A synthetic "全部" tab with an empty ID is added before the real labels,
                        // so it comes first and asks for unfiltered items.
                        addTabMark(new GroupDataLabelModel("", "全部", ""));
                        for (GroupDataLabelModel model : labels) {
                            addTabMark(model);
                        }
                        tabLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The tab bar is hidden when the label response is null or holds no
                        // labels.
                        tabLayout.setVisibility(View.GONE);
                    }
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            }
        });
        groupPageVM.dataItemGroupVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean bean) {
                // Both spinners are stopped, since either refresh or load-more may have sent the
                // request.
                ptrLayout.finishRefresh();
                ptrLayout.finishLoadMore();
                if (bean != null) {
                    // total is updated from every non-null response, even one with no rows.
                    total = bean.getTotal();
                    List<GroupDataItemModel> datas = (List<GroupDataItemModel>) bean.getContent();
                    if (datas != null && datas.size() > 0) {
                        // Pages are appended, not swapped in; any reset happens before the request
                        // is sent.
                        items.addAll(datas);
                        textEmpty.setVisibility(View.GONE);
                        // The first non-empty page creates the adapter, and later pages hand it
                        // the whole accumulated list to copy.
                        if (dataAdapter == null) {
                            dataAdapter = new GroupDataAdapter(GroupDataActivity.this, items);
                            recyclerView.setAdapter(dataAdapter);
                        } else {
                            dataAdapter.setList(items);
                        }
                    } else {
                        // The empty message appears only when nothing is loaded, so an empty later
                        // page keeps the rows already shown.
                        if (items.size() <= 0) {
                            textEmpty.setVisibility(View.VISIBLE);
                            textEmpty.setText("文件列表为空");
                        }
                    }
                } else {
                    if (items.size() <= 0) {
                        textEmpty.setVisibility(View.VISIBLE);
                        textEmpty.setText("文件列表为空");
                    }
                }
            }
        });
    }

    /**
     * Builds one tab from a label: inflates the custom tab view, shows Name and stores ID as the
     * tag that onTabSelected reads back. The "全部" tab's text view is marked selected.
     */
    private void addTabMark(GroupDataLabelModel labelModel) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.item_group_data_tab);
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.text_group_data_tab);
        if (labelModel.Name.equals("全部")) {
            textView.setSelected(true);
        }
        textView.setText(labelModel.Name);
        tab.setTag(labelModel.ID);
        tabLayout.addTab(tab);
    }

    /**
     * Results arrive through the dataLabelGroupVM observer, not as a return value.
     */
    void getLabelData() {
        groupPageVM.getGroupDataLabelList(groupId);
    }

    /**
     * Sends the current groupId, pageIndex and labelId; the page arrives through the
     * dataItemGroupVM observer.
     */
    void getListData() {
        groupPageVM.getGroupDataItemList(groupId, pageIndex, labelId);
    }

    /**
     * Plain holder of six string fields with getters and setters.
     */
    class GroupDataItem {
        private String title;
        private String format;
        private String labels;
        private String url;
        private String creator;
        private String time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public String getLabels() {
            return labels;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCreator() {
            return creator;
        }

        public void setCreator(String creator) {
            this.creator = creator;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * Displays labelItems, its own copy of rows; allItems keeps a reference to the list passed to
     * the constructor.
     */
    class GroupDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context             context;
        private List<GroupDataItemModel> labelItems = new ArrayList<>();
        private List<GroupDataItemModel> allItems;
        private String              tabLabel;

        public GroupDataAdapter(Context context, List<GroupDataItemModel> alllist) {
            this.context = context;
            this.allItems = alllist;
            // Copied, so later changes to the passed list only show after setList or setLabel.
            labelItems.addAll(allItems);
        }

        /**
         * "全部" shows every row from allItems; any other label keeps only the rows whose
         * groupLabels contain it.
         */
        public void setLabel(String label) {
            labelItems.clear();
            this.tabLabel = label;
            if (tabLabel.equals("全部")) {
                labelItems.addAll(allItems);
            } else {
                convertFromLabel();
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces the shown rows with a copy of the given list and redraws all rows.
         */
        public void setList(List<GroupDataItemModel> items){
            labelItems.clear();
            labelItems.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_data_list, null);
            return new GroupDataHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GroupDataHolder) {
                GroupDataItemModel groupDataItem = labelItems.get(position);
                ((GroupDataHolder) holder).bindData(groupDataItem);
            }
        }

        @Override
        public int getItemCount() {
            return labelItems.size();
        }

        /**
         * Reads the activity's items list and adds each row whose groupLabels contains tabLabel.
         */
        private void convertFromLabel() {
            for (GroupDataItemModel groupDataItem : items) {
                if (groupDataItem.groupLabels.contains(tabLabel)) {
                    labelItems.add(groupDataItem);
                }
            }
        }
    }

    /**
     * Caches the row's views and binds one GroupDataItemModel into them.
     */
    class GroupDataHolder extends RecyclerView.ViewHolder {
        private ImageView       imagePic;
        private TextView        textTitle;
        private TextView        textName;
        private TextView        textTime;
        View view;

        public GroupDataHolder(View itemView) {
            super(itemView);
            imagePic = itemView.findViewById(R.id.image_group_data_pic);
            textTitle = itemView.findViewById(R.id.text_group_data_title);
            textName = itemView.findViewById(R.id.text_group_data_name);
            textTime = itemView.findViewById(R.id.text_group_data_time);
            view = itemView;
        }

        public void bindData(GroupDataItemModel groupDataItem) {
            // The icon resource is chosen from the file format by
            // RabbitChatActivity.selectFileIcon.
            int icon = RabbitChatActivity.selectFileIcon(groupDataItem.Format);
            imagePic.setImageResource(icon);
            textTitle.setText(groupDataItem.Title);
            textName.setText(groupDataItem.Creator);
            String time = groupDataItem.PostTime;
            StringBuffer buffer = new StringBuffer();
            // For a PostTime shaped "YYYY-MM-DD hh:mm:ss", the substrings at 0–4, 5–7, 8–10 and
            // 11–16 give year, month, day and hh:mm, shown as "创建于YYYY年MM月DD日  hh:mm". A value of
            // 16 or fewer characters leaves the text blank.
            if (time.length() > 16) {
                buffer.append("创建于");
                buffer.append(time.substring(0, 4));
                buffer.append("年");
                buffer.append(time.substring(5, 7));
                buffer.append("月");
                buffer.append(time.substring(8, 10));
                buffer.append("日");
                buffer.append("  ");
                buffer.append(time.substring(11, 16));
            }
            textTime.setText(buffer.toString());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Formats containing "xls" and rows without a Description are not opened; a
                    // toast is shown instead.
                    if (groupDataItem.Format.toLowerCase().contains("xls") || groupDataItem.Description == null || groupDataItem.Description.length() == 0) {
                        ToastUtil.show(GroupDataActivity.this, "文献格式不支持，无法打开", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Description is used as the page URL, and the user's web-view parameter name
                    // and the OAuth token are joined on with "&", so Description is expected to
                    // hold a query string already.
                    String url = groupDataItem.Description + "&" + OKMSApp.getInstance().user.getWebViewPara() + "=" + AppUtil.getOAuthAccessToken();
                    Intent intent = new Intent(GroupDataActivity.this, RabbitWebViewActivity.class);
                    // The URL and the row title are passed on as the "url" and "title" extras.
                    intent.putExtra("url", url);
                    intent.putExtra("title", groupDataItem.Title);
                    startActivity(intent);
                }
            });
        }
    }
}
