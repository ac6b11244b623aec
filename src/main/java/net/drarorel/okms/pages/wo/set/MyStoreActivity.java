/*
 * Lists the current user's saved courses in pages of 20, with pull-to-refresh and load-more.
 * getData sends the username and the current pageNo. On success it appends the page to arrayList,
 * advances pageNo and stores the server's total. A refresh resets pageNo to 1, so the next
 * response clears the list first. The adapter and view holder read arrayList directly, and tapping
 * an item opens CourseActivity with the course id and name.
 */
package net.drarorel.okms.pages.wo.set;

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

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.gzt.course.course.CourseMyStoreModel;
import net.drarorel.okms.pages.gzt.course.coursedetail.CourseActivity;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyStoreActivity extends BaseActivity {

    protected RecyclerView recyclerView;
    /**
     * Next page to request, starting at 1; it advances only after a page with content arrives.
     */
    protected int pageNo = 1;
    /**
     * Total count reported by the server; load-more stops once arrayList.size() equals it. It
     * stays 0 until the first page with content arrives.
     */
    protected int total = 0;
    protected ArrayList<CourseMyStoreModel> arrayList = new ArrayList<>();
    /**
     * Created lazily on the first response that carries content.
     */
    protected CourseListAdapter adapter;
    protected RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_my_store);

        initView();
        // The dialog is shown right after the request is queued; the response and failure
        // callbacks both dismiss it.
        getData();
        CommonUtil.ShowColleagueProgressDialog(this);
    }

    protected void initView() {
        baseHeader.setTitle("我的收藏");

        recyclerView = findViewById(R.id.course_my_store_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        refreshLayout = findViewById(R.id.course_my_store_list_refreshLayout);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The stop condition is equality. For example, with a total of 45, pages of 20, 20
                // and 5 bring the list to 45, and the next pull only finishes the loading
                // animation.
                if (arrayList.size() == total)
                    refreshlayout.finishLoadMore();
                else
                    getData();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response handler treat the next result as a fresh first
                // page and clear the old items.
                pageNo = 1;
                getData();
            }
        });
    }

    protected void getData() {
        Map<String, Object> map = new HashMap<>();
        map.put("username", OKMSApp.getInstance().user.getUserName());
        // Page size and page number are both sent as strings.
        map.put("pageSize", "20");
        map.put("pageNo", "" + pageNo);
        RetrofitUtils.getInstance().createClass(WHYapis.class).getMyStoreCourse(map).enqueue(new Callback<BaseBean<List<CourseMyStoreModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<CourseMyStoreModel>>> call, Response<BaseBean<List<CourseMyStoreModel>>> response) {
                CommonUtil.MissProgressDialog();
                // pageNo still holds the page just requested, because it is advanced only further
                // down. Page 1 means a first load or a refresh, so old items are cleared and both
                // refresh and load-more indicators are stopped.
                if (pageNo == 1) {
                    arrayList.clear();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMore();
                }

                // A missing body leaves the list and the paging state untouched.
                if (response.body() == null) {

                } else if (response.body().getContent() == null) {
                    toastS("暂未获取到数据");
                } else {
                    List<CourseMyStoreModel> list = response.body().getContent();

                    // Advanced only when content arrived, so a failed or content-less response
                    // makes the next request ask for the same page again.
                    pageNo++;
                    // The total is updated from every page, so the load-more check always uses the
                    // latest count.
                    total = response.body().getTotal();

                    arrayList.addAll(list);

                    // Checked after appending, so the toast appears only when the whole list is
                    // empty, such as a first page whose content list is empty.
                    if (arrayList.size() == 0) {
                        toastL("暂无数据");
                    }

                    // The adapter is attached once; later pages only call notifyDataSetChanged.
                    if (adapter == null) {
                        adapter = new CourseListAdapter();
                        recyclerView.setAdapter(adapter);
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<CourseMyStoreModel>>> call, Throwable t) {
                CommonUtil.MissProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Log.e("getCourse", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Items come straight from arrayList, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    protected class CourseListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(MyStoreActivity.this).inflate(R.layout.item_course, parent, false);

            return new CourseListViewHold(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((CourseListViewHold) holder).bindData(arrayList.get(position));
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }
    }

    protected class CourseListViewHold extends RecyclerView.ViewHolder {
        protected ImageView imageV;
        protected TextView titleTV;
        protected TextView nameTV;
        protected TextView timeTV;
        protected LinearLayout item;

        public CourseListViewHold(View itemView) {
            super(itemView);

            imageV = itemView.findViewById(R.id.course_list_item_imgV);
            titleTV = itemView.findViewById(R.id.course_list_item_title);
            nameTV = itemView.findViewById(R.id.course_list_item_author);
            timeTV = itemView.findViewById(R.id.course_list_item_time);
            item = itemView.findViewById(R.id.course_list_item);
        }

        public void bindData(final CourseMyStoreModel m) {
            // The stored image address is URL-decoded before Glide loads it.
            Glide.with(MyStoreActivity.this).load(URLDecoder.decode(m.getCourseImage())).into(imageV);

            // Null fields are skipped, which leaves the view's current text as it was.
            if (m.getCourseName() != null) {
                titleTV.setText(m.getCourseName());
            }

            if (m.getLecturer() != null) {
                nameTV.setText(m.getLecturer());
            }

            if (m.getCreatTime() != null) {
                // Only the first ten characters of the creation time are displayed.
                timeTV.setText(m.getCreatTime().substring(0, 10));
            }

            // Because m is final, the listener captures this item's model, and each rebind
            // replaces the previous listener.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyStoreActivity.this, CourseActivity.class);
                    // CourseActivity receives the course id under the "cid" key and its name under
                    // "courseName".
                    intent.putExtra("cid", m.getCourseId());
                    intent.putExtra("courseName", m.getCourseName());
                    startActivity(intent);
                }
            });
        }
    }
}
