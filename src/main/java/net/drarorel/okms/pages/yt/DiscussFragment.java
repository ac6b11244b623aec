/*
 * Shows the logged-in user's discussions in a pull-to-refresh list, one page at a time, and opens
 * DiscussActivity for a tapped row. onCreateView inflates the layout. initView then finds the
 * views, and initData attaches the adapter, loads page 1 with a progress dialog and installs the
 * refresh and load-more listeners. In loadDiscussData's callback, the refresh or load-more
 * animation is finished. A missing, failed or empty reply shows the empty text; otherwise the rows
 * are appended to items. items is one list shared by the fragment and YTCoordAdapter, so each
 * change to it is followed by a notify call. pageIndex and total change only when a reply brings
 * rows.
 */
package net.drarorel.okms.pages.yt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import net.drarorel.okms.pages.models.subscribe.WorkDiscussModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscussFragment extends Fragment {
    /**
     * Set in onAttach; the layout manager, adapter, Glide and toasts all use it, so the views are
     * built only after attach.
     */
    Context mContext;
    private RecyclerView recyclerView;
    private RefreshLayout ptrLayout;
    /**
     * Last page that returned rows. A request carries its page as a parameter, and the callback
     * copies it here only on success.
     */
    private int pageIndex = 1;
    /**
     * Fixed status filter sent with every request.
     */
    private int status = 3;
    /**
     * Row count from the last non-empty reply. Starting at 1 lets the first load-more check (1 >
     * 0) pass even if page 1 came back empty.
     */
    private int total = 1;
    /**
     * Page size, sent under the key pageNo.
     */
    private int pageNo = 10;
    View view;
    /**
     * Handed to YTCoordAdapter by reference, so the adapter reads this list directly and shows
     * whatever is added or cleared here.
     */
    private List<WorkDiscussModel> items = new ArrayList<>();
    private YTCoordAdapter adapter;
    private TextView textEmpty;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public DiscussFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        view = inflater.inflate(R.layout.fragment_discuss, container, false);
        // initView must run first, because initData uses recyclerView, ptrLayout and textEmpty.
        initView();
        initData();
        return view;
    }

    public void initView() {
        textEmpty = (TextView) view.findViewById(R.id.text_groups_coord_yt_empty);
        ptrLayout = (RefreshLayout) view.findViewById(R.id.ptr_group_coord_yt);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_group_coord_yt);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    public void initData() {
        // The adapter keeps items itself rather than a copy.
        adapter = new YTCoordAdapter(mContext, items);
        recyclerView.setAdapter(adapter);
        // Only this first load shows the dialog; refresh and load-more rely on the layout's own
        // indicators.
        loadDiscussData(pageIndex,true);
        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Blanks the list as soon as the user pulls. The page 1 callback clears again, so
                // rows never appear twice.
                items.clear();
                adapter.notifyDataSetChanged();
                // Resets the page so the next load-more after a refresh asks for page 2.
                pageIndex = 1;
                loadDiscussData(pageIndex, false);
            }
        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The next page is requested; pageIndex moves on only once that page returns
                // rows.
                // Stops once items holds the server total. Example: total 25 with 10 per page
                // loads pages 1 to 3, then 25 > 25 fails.
                if(total > items.size())
                    loadDiscussData(pageIndex + 1, false);
                else
                    ptrLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    public void loadDiscussData(final int pageIndex, boolean isShowDialog){

        // The dialog is dismissed in both callbacks.
        if(isShowDialog) CommonUtil.ShowColleagueProgressDialog(mContext);

        Map<String, Object> map = new HashMap<>();
        map.put("userId", OKMSApp.getInstance().user.getUserId());
        map.put("status",status);
        // Sends the parameter, not the field, so a load-more for page n+1 leaves the field at n
        // until that page succeeds.
        map.put("pageindex",pageIndex);
        map.put("pageNo",pageNo);
        map.put("searchText", "");

        RetrofitUtils.getInstance()
                .createClass(ZWJapis.class)
                .getWorkDiscussListData(map)
                .enqueue(new Callback<BaseBean<List<WorkDiscussModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<WorkDiscussModel>>> call, Response<BaseBean<List<WorkDiscussModel>>> response) {
                        // Dismissed before any check, so the early returns below still close the
                        // dialog.
                        CommonUtil.MissProgressDialog();

                        // A page 1 reply replaces everything and finishes both animations, since
                        // it may answer either the first load or a refresh.
                        if (pageIndex == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                            ptrLayout.finishRefresh();
                            ptrLayout.finishLoadMore();
                        } else
                            ptrLayout.finishLoadMore();

                        BaseBean<List<WorkDiscussModel>> baseBean = response.body();

                        // Retrofit gives a null body for a non-2xx HTTP status, so server errors
                        // end here with the empty text shown.
                        if(baseBean == null){
                            textEmpty.setVisibility(View.VISIBLE);
                            return;
                        }

                        if(!baseBean.isSuccess()){
                            textEmpty.setVisibility(View.VISIBLE);
                            return;
                        }

                        // Same object as baseBean.
                        List<WorkDiscussModel> list = response.body().getContent();
                        if(list == null){
                            textEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        // An empty page also stops here with total and pageIndex unchanged, so the
                        // next load-more asks for the same page again.
                        if(list.size() == 0){
                            textEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Taken from each successful reply, so the load-more check follows the
                        // server's current count.
                        total = baseBean.getTotal();
                        Log.e("total", total + "");
                        // Records the page just loaded. Example: the field is 1, load-more
                        // requests 2, and this line makes it 2, so the next request is 3.
                        DiscussFragment.this.pageIndex = pageIndex;
                        items.addAll(list);
                        addDatas();
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<WorkDiscussModel>>> call, Throwable t) {
                        // Failure leaves items, total and pageIndex as they were, so pulling again
                        // retries the same page.
                        Log.e("disucss",String.valueOf(t.getMessage()));
                        ptrLayout.finishRefresh();
                        ptrLayout.finishLoadMore();
                        CommonUtil.MissProgressDialog();
                    }
                });
    }

    /**
     * Used only after rows were appended: it hides the empty text and redraws the whole list.
     */
    private void addDatas() {
        textEmpty.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }


    /**
     * Draws each WorkDiscussModel with YTCoordHolder and starts DiscussActivity on tap, reading
     * the fragment's items list through array.
     */
    class YTCoordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<WorkDiscussModel> array;

        public YTCoordAdapter(Context context, List<WorkDiscussModel> arrayList) {
            this.context = context;
            this.array = arrayList;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_coord_yt, null);
            return new YTCoordHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position1) {

            // onCreateViewHolder only ever returns YTCoordHolder, so this check passes for every
            // holder.
            if (holder instanceof YTCoordHolder) {
                final YTCoordHolder ytCoordholder = (YTCoordHolder) holder;

                ytCoordholder.bindData(array.get(position1));

                // Statuses 1 and 4 map to 4, and anything else maps to 0; for example, 2 gives 0.
                // finalIntentStatus is only logged, and the intent carries the raw status.
                int status = array.get(position1).getStatus();
                int intentStatus = 0;
                if (status == 1) {
                    intentStatus = 4;
                } else if (status == 4) {
                    intentStatus = 4;
                } else {
                    intentStatus = 0;
                }
                final int finalIntentStatus = intentStatus;
                // The listener captures position1 from this bind and is replaced each time the row
                // is rebound.
                ytCoordholder.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            // A row without a literature id cannot open a discussion page, so only
                            // a toast appears, asking the user to contact the discussion owner.
                            if(array.get(position1).getLiteratureId() == null) {
                                Toast.makeText(mContext, "没有研讨主题，请联系研讨负责人", Toast.LENGTH_SHORT).show();
                            } else {
                                //进入研讨页面
                                Intent intent = new Intent(context, DiscussActivity.class);
                                // The page URL joins the user's serverIP with the row's
                                // literatureId and its id as did.
                                intent.putExtra("url", OKMSApp.getInstance().user.serverIP + "/discuss/discussMobile/DiscussJump?literatureId=" + array.get(position1).getLiteratureId() + "&did=" + array.get(position1).getId());
                                intent.putExtra("lid", array.get(position1).getLiteratureId());
                                intent.putExtra("did", array.get(position1).getId());
                                intent.putExtra("title",array.get(position1).getTitle());
                                Log.e("discussStatus",finalIntentStatus+"");
                                // Passed as a String; status 2 becomes "2".
                                intent.putExtra("status",""+array.get(position1).getStatus());
                                intent.putExtra("CreateUserId",array.get(position1).getCreateUserId());
                                context.startActivity(intent);
                            }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the shared items list, so after a refresh clears it the count is 0 until new
            // rows arrive.
            return array.size();
        }

    }

    /**
     * 生成研讨Item的样式
     */
    class YTCoordHolder extends RecyclerView.ViewHolder {

        /**
         * Click target for the whole row, used by onBindViewHolder.
         */
        private LinearLayout rlItem;
        private ImageView headerImage;
        private TextView textTitle;
        private TextView textTime;
        private TextView textAuthor;
        private TextView textSuggest;
        private TextView imageText;
        private ImageView iv_discuss_stautes;

        /**
         * Views are looked up once per holder, so rebinding only sets values.
         */
        public YTCoordHolder(View itemView) {
            super(itemView);
            headerImage = (ImageView) itemView.findViewById(R.id.question_seminar_imageView);
            textTitle = (TextView) itemView.findViewById(R.id.question_seminar_titleTextView);
            textTime = (TextView) itemView.findViewById(R.id.question_seminar_timeTextView);
            textAuthor = (TextView) itemView.findViewById(R.id.question_seminar_nameTextView);
            textSuggest = (TextView) itemView.findViewById(R.id.question_seminar_yjTextView);
            imageText = (TextView) itemView.findViewById(R.id.question_seminar_imageTextView);
            rlItem = (LinearLayout) itemView.findViewById(R.id.rl_gzt_coordDiscuss_item);
            iv_discuss_stautes = (ImageView) itemView.findViewById(R.id.iv_discuss_stautes);
        }

        private void bindData(WorkDiscussModel model) {
            // nextInt(0, 5) returns 0 to 4 and is drawn anew on every bind, so a row's avatar can
            // change when it is rebound.
            int num = ThreadLocalRandom.current().nextInt(0, 5);
            // The initial value matches case 0; num is always between 0 and 4, so the switch
            // always sets image.
            int image = R.drawable.questionseminar_image1;
            switch (num) {
                case 0:
                    image = R.drawable.questionseminar_image1;
                    break;
                case 1:
                    image = R.drawable.questionseminar_image2;
                    break;
                case 2:
                    image = R.drawable.questionseminar_image3;
                    break;
                case 3:
                    image = R.drawable.questionseminar_image4;
                    break;
                case 4:
                    image = R.drawable.questionseminar_image5;
                    break;
            }

            // Loads the chosen local drawable, cropped through CircleTransform.
            Glide.with(mContext)
                    .load(image).transform(new CircleTransform(mContext))
                    .into(headerImage);
            // Shows the title's first character over the avatar; "Budget" shows "B".
            imageText.setText(model.getTitle().subSequence(0, 1));
            textTitle.setText(model.getTitle());
            // Keeps the part before the first space when the text is longer than 9 characters, so
            // "yyyy-MM-dd HH:mm" shows as yyyy-MM-dd; shorter text shows nothing.
            if(model.getEndTime().length() > 9)
                textTime.setText(model.getEndTime().split(" ")[0]);
            else
                textTime.setText("");
            textAuthor.setText(model.getCreatrRealName());
            // The unit 条 is appended to the note count, so 5 shows as 5条.
            textSuggest.setText(model.getNoteCount() + "条");
            int status = model.getStatus();
            // Only statuses 1, 2 and 4 set an icon here; any other clears it.
            if(status == 1) {
                iv_discuss_stautes.setImageResource(R.drawable.video_status_no_start);
            } else if(status == 2){
                iv_discuss_stautes.setImageResource(R.drawable.video_status_on_going);
            } else if(status == 4){
                iv_discuss_stautes.setImageResource(R.drawable.video_status_have_end);
            } else {
                iv_discuss_stautes.setImageDrawable(null);
            }
        }
    }

}
