/*
 * Shows a paged list of discussion topics for the current user, fetched through Retrofit, with
 * pull-to-refresh, load-more and a search shortcut in the title bar. onCreate builds the views,
 * then initData attaches the adapter and requests page 1. The refresh and load-more listeners move
 * pageIndex and call loadDiscussData, whose callback appends rows to items. items is the same list
 * object the adapter holds, so every change to it reaches the screen after notifyDataSetChanged.
 * The total from the last successful response decides whether load-more asks for another page, and
 * rollBackPage undoes a page advance when a later page fails or comes back empty.
 */
package net.drarorel.okms.pages.gzt.Seminar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.home.search.HomeSearchTypeActivity;
import net.drarorel.okms.pages.models.subscribe.WorkDiscussModel;
import net.drarorel.okms.pages.yt.DiscussActivity;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 协同研讨页面
 */
public class SynergyDiscussActivity extends BaseActivity {
    
    /**
     * Hidden once any page of data has arrived; nothing in this class shows it again.
     */
    private TextView textEmpty;
    /**
     * Drives both pull-to-refresh and load-more; every response path finishes the matching gesture
     * so its indicator stops.
     */
    private RefreshLayout ptrLayout;
    private RecyclerView recyclerView;
    private YTCoordAdapter adapter;
    /**
     * 1-based number of the most recently requested page: advanced by load-more, reset by refresh
     * and stepped back by rollBackPage.
     */
    private int pageIndex = 1;
    /**
     * Sent unchanged as the status argument of every list request; the local status in bindData is
     * the row's own value, not this field.
     */
    private int status = 3; //加载的状态
    /**
     * Item count reported by the server in the last successful non-empty response; load-more
     * compares it with items.size().
     */
    private int total = 1;
    /**
     * Sent unchanged as the pageNo argument of every request.
     */
    private int pageNo = 10;
    /**
     * 加载的研讨主题数据
     */
    private List<WorkDiscussModel> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synergy_discuss);
        // initView must run first, because initData uses recyclerView and ptrLayout, which
        // initView looks up.
        initView();
        initData();
    }

    public void initView() {
        textEmpty = findViewById(R.id.text_groups_coord_yt_empty);
        ptrLayout = findViewById(R.id.ptr_group_coord_yt);
        recyclerView = findViewById(R.id.recycler_group_coord_yt);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // baseHeader comes from BaseActivity; the search action opens the type search screen at
        // level 1, with an empty key and the discuss type.
        baseHeader.setTitle("协同研讨");
        //搜索按钮
        baseHeader.addAction(new TitleBar.ImageAction(R.drawable.home_search) {
            @Override
            public void performAction(View view) {
                Intent it = new Intent(SynergyDiscussActivity.this, HomeSearchTypeActivity.class);
                it.putExtra("level", 1);
                it.putExtra("searchKey", "");
                it.putExtra("type", "discuss");
                startActivity(it);
            }
        });
    }

    public void initData() {
        // The adapter is handed items itself rather than a copy, so the callbacks below only need
        // to change items and call notify.
        adapter = new YTCoordAdapter(this, items);
        recyclerView.setAdapter(adapter);

        // Runs after setAdapter because the response callback calls adapter.notifyDataSetChanged;
        // this first load is the only one that shows the progress dialog.
        loadDiscussData(pageIndex, true);

        ptrLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Rows are cleared at once, so the list stays empty while the new page 1 loads;
                // the callback clears again for page 1 anyway.
                items.clear();
                adapter.notifyDataSetChanged();
                // Reset before the request, so a failed refresh is never rolled back, since
                // rollBackPage ignores page 1.
                pageIndex = 1;
                loadDiscussData(pageIndex, false);
            }
        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the check. Example: total is 23 and 20 items are
                // held, so page 3 is requested; once 23 items are held, the layout is told there
                // is no more data.
                pageIndex++;
                if (total > items.size()) {
                    loadDiscussData(pageIndex, false);
                } else {
                    ptrLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    /**
     * 加载研讨主题数据
     *  @param pageIndex 加载当前页面的索引
     * @param isNeedLoading 是否需要加载动画
     */
    public void loadDiscussData(int pageIndex, boolean isNeedLoading) {
        // Every callback path dismisses the dialog, even when it was not shown here.
        if (isNeedLoading) {
            CommonUtil.ShowColleagueProgressDialog(this);
        }
        // Request arguments: the current user's id, the fixed status filter, the requested page,
        // pageNo and an empty search text.
        Map<String, Object> args = new HashMap<>();
        args.put("userId", OKMSApp.getInstance().user.getUserId());
        args.put("status", status);
        args.put("pageindex", pageIndex);
        args.put("pageNo", pageNo);
        args.put("searchText", "");
        RetrofitUtils.getInstance()
                .createClass(ZWJapis.class)
                .getWorkDiscussListData(args)
                .enqueue(new Callback<BaseBean<List<WorkDiscussModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<WorkDiscussModel>>> call, Response<BaseBean<List<WorkDiscussModel>>> response) {
                        // Inside this callback pageIndex is the method parameter, not the field,
                        // so the page-1 branch tests the page that was requested, even if the
                        // field has moved since.
                        CommonUtil.MissProgressDialog();
                        // A page-1 reply replaces the list: old rows are dropped here, before the
                        // new ones are appended below.
                        if (pageIndex == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                        } else {
                            ptrLayout.finishLoadMore();
                        }
                        BaseBean<List<WorkDiscussModel>> result = response.body();
                        // A missing body or a failed result steps the page back and shows the base
                        // class's notOpenBG view; rows already loaded stay in the list.
                        if (result == null) {
                            rollBackPage(pageIndex);
                            notOpenBG.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (!result.isSuccess()) {
                            rollBackPage(pageIndex);
                            notOpenBG.setVisibility(View.VISIBLE);
                            return;
                        }
                        List<WorkDiscussModel> tempList = response.body().getContent();
                        // A null or empty content list also steps the page back, so the next
                        // load-more asks for the same page again, and it shows noDataBG.
                        if (tempList == null) {
                            rollBackPage(pageIndex);
                            noDataBG.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (tempList.size() == 0) {
                            rollBackPage(pageIndex);
                            noDataBG.setVisibility(View.VISIBLE);
                            return;
                        }
                        // total changes only here, on a non-empty page, so an empty or failed
                        // reply keeps the previous count.
                        total = result.getTotal();
                        Log.e("total", total+"");
                        // Appended rather than replaced: earlier pages stay in items, and for page
                        // 1 the list was emptied above.
                        items.addAll(tempList);
                        addDatas();
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<WorkDiscussModel>>> call, Throwable t) {
                        Log.e("disucss", String.valueOf(t.getMessage()));
                        // On a network failure the page is stepped back and both gestures and the
                        // dialog are closed; no empty-state view is changed.
                        rollBackPage(pageIndex);
                        ptrLayout.finishRefresh();
                        ptrLayout.finishLoadMore();
                        CommonUtil.MissProgressDialog();
                    }
                });
    }

    /**
     * Called after each successful page; hides the empty text and redraws the whole list.
     */
    private void addDatas() {
        textEmpty.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Undoes a page advance for a request that added no rows. The field changes only when the
     * request was for a page after 1 and the field still holds that page. Example: load-more moves
     * the field to 3 and page 3 fails, so the field goes back to 2; if a refresh had reset it to 1
     * in the meantime, it stays 1.
     */
    private void rollBackPage(int requested) {
        if (requested > 1 && pageIndex == requested) {
            pageIndex--;
        }
    }

    /** 
     * 研讨列表项的ViewHolder
     */
    class YTCoordHolder extends RecyclerView.ViewHolder {
        private ImageView headerImage;
        private TextView textTitle;
        private TextView textTime;
        private TextView textAuthor;
        private TextView textSuggest;
        private TextView imageText;
        /**
         * Root view of the row; onBindViewHolder sets its click listener.
         */
        private LinearLayout rlItem;
        //状态图片
        private ImageView iv_discuss_stautes;

        public YTCoordHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.question_seminar_imageView);
            textTitle = itemView.findViewById(R.id.question_seminar_titleTextView);
            textTime = itemView.findViewById(R.id.question_seminar_timeTextView);
            textAuthor = itemView.findViewById(R.id.question_seminar_nameTextView);
            textSuggest = itemView.findViewById(R.id.question_seminar_yjTextView);
            imageText =  itemView.findViewById(R.id.question_seminar_imageTextView);
            //绑定列表Item
            rlItem = itemView.findViewById(R.id.rl_gzt_coordDiscuss_item);
            iv_discuss_stautes = itemView.findViewById(R.id.iv_discuss_stautes);
        }

        /**
         * Fills one row. The title must be non-empty and the end time non-null, because both are
         * read without checks. An end time longer than nine characters that has no space is shown
         * whole, since split then returns it as the only element.
         */
        private void bindData(WorkDiscussModel rowsBean) {
            //随机生成研讨主题的 彩色头像
            int index = ThreadLocalRandom.current().nextInt(0, 5);
            int resID = R.drawable.questionseminar_image1;
            switch (index) {
                case 0:
                    resID = R.drawable.questionseminar_image1;
                    break;
                case 1:
                    resID = R.drawable.questionseminar_image2;
                    break;
                case 2:
                    resID = R.drawable.questionseminar_image3;
                    break;
                case 3:
                    resID = R.drawable.questionseminar_image4;
                    break;
                case 4:
                    resID = R.drawable.questionseminar_image5;
                    break;
            }
            // Glide loads the chosen drawable into the header image with CircleTransform applied.
            Glide.with(SynergyDiscussActivity.this).load(resID).transform(new CircleTransform(SynergyDiscussActivity.this)).into(headerImage);
            //头像上显示标题首字
            imageText.setText(rowsBean.getTitle().subSequence(0,1));
            //设置研讨主题
            textTitle.setText(rowsBean.getTitle());
            //取出日期中的日月年 不取时分秒
            if (rowsBean.getEndTime().length() > 9) {//设置修改日期时间
                // Only values longer than nine characters are cut down to the part before the
                // first space. Shorter ones clear the time text.
                textTime.setText(rowsBean.getEndTime().split(" ")[0]);
            } else {
                textTime.setText("");
            }
            //文本设置发布人姓名
            textAuthor.setText(rowsBean.getCreatrRealName());//创建人真实姓名
            //文本设置评论人数
            textSuggest.setText(rowsBean.getNoteCount() + "条");
            //设置研讨主题开始 进行 与结束的状态
            int status = rowsBean.getStatus();
            // Only statuses 1, 2 and 4 set an image; any other clears it.
            if (status == 1) {
                iv_discuss_stautes.setImageResource(R.drawable.video_status_no_start);
            } else if (status == 2) {
                iv_discuss_stautes.setImageResource(R.drawable.video_status_on_going);
            }else if (status == 4) {
                iv_discuss_stautes.setImageResource(R.drawable.video_status_have_end);
            } else {
                iv_discuss_stautes.setImageDrawable(null);
            }
        }


    }

    /**
     * 研讨列表适配器，处理每个研讨 Item 的点击事件
     */
    class YTCoordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Used to inflate rows and to build and start the discuss intent.
         */
        private Context context;
        /**
         * The same list as the activity's items, so getItemCount follows its clears and appends.
         */
        private List<WorkDiscussModel> array;

        public YTCoordAdapter(Context context, List<WorkDiscussModel> array) {
            this.context = context;
            this.array = array;
        }

        /**
         * There is a single view type, so every holder is a YTCoordHolder. The row is inflated
         * without a parent, and RecyclerView attaches the view itself.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //初始化整个列表的视图 （inflate） 方式
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_coord_yt, null);
            return new YTCoordHolder(view);//创建ViewHolder对象返回
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holds for every holder from onCreateViewHolder; the cast gives access to bindData
            // and rlItem.
            if (holder instanceof YTCoordHolder) {
                YTCoordHolder viewHolder = (YTCoordHolder) holder;
                //绑定数据
                viewHolder.bindData(array.get(position));

                int status = array.get(position).getStatus();
                //status为1或4时 传入已结束的状态
                int finalIntentStatus = 0;
                if (status == 1 || status == 4) {
                    finalIntentStatus = 4;
                }

                final int finalIntentStatus1 = finalIntentStatus;
                // The listener keeps the bound position and reads array at that index only when
                // clicked, so it uses whichever row sits there at click time.
                viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //没有研讨主题时弹窗提示
                        if (array.get(position).getLiteratureId() == null) {
                            // A row without a literature id only shows a toast and opens nothing.
                            Toast.makeText(SynergyDiscussActivity.this, "没有研讨主题，请联系研讨负责人", Toast.LENGTH_SHORT).show();
                        } else {

                            // The URL joins the user's serverIP, the jump path, and the topic's
                            // literature id and id as query parameters. The same ids, the title,
                            // the creator id and the raw status as a string are also passed as
                            // extras.
                            Intent it = new Intent(context, DiscussActivity.class);
                            it.putExtra("url", OKMSApp.getInstance().user.serverIP + "/discuss/discussMobile/DiscussJump?literatureId=" + array.get(position).getLiteratureId() + "&did=" + array.get(position).getId());
                            it.putExtra("lid", array.get(position).getLiteratureId());
                            it.putExtra("did", array.get(position).getId());
                            it.putExtra("title", array.get(position).getTitle());
                            Log.e("discussStatus", finalIntentStatus1 + "");
                            it.putExtra("status", array.get(position).getStatus() + "");
                            it.putExtra("CreateUserId", array.get(position).getCreateUserId());
                            context.startActivity(it);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so once refresh clears items and notifies, the list shows no
            // rows.
            return array.size();
        }
    }
}
