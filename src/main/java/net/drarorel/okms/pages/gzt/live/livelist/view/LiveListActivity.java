/*
 * Shows a paged, searchable list of live sessions loaded from the server, and lets the user open a
 * session, delete one they created, or go to the create screen. initView wires the title action,
 * pull-to-refresh, load-more, the search box and the camera permission request, then loads the
 * first page. getData sends the current pageNo and an optional key, appends the returned page to
 * arrayList, advances pageNo, and builds the adapter once, on the first successful body.
 * arrayList, pageNo and total are shared by the listeners, the adapter and the view holder, so
 * setting pageNo to 0 makes the next response replace the rows instead of appending to them. After
 * a successful delete, or a matching result from the create screen, the list is reloaded through
 * refreshLayout.autoRefresh.
 */
package net.drarorel.okms.pages.gzt.live.livelist.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.WHYapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.gzt.course.coursedetail.CourseCommenDialog;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveSearchListModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.FindUtil;
import net.drarorel.okms.util.PermissionUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveListActivity extends BaseActivity {
    /**
     * Request code for the create screen, checked again in onActivityResult so that only results
     * coming back from that launch refresh the list.
     */
    private static int CREATE_LIVE_REQUEST_CODE = 100;

    /**
     * Zero-based index of the next page to request. It is incremented after each successful
     * response with a body, and a response that arrives while it is 0 clears arrayList before
     * adding its rows.
     */
    protected int pageNo = 0;
    /**
     * Server-reported total for the current query, refreshed on every page. Load-more compares it
     * with arrayList.size(): with a total of 45 and pages of 20, the sizes after each load are 20,
     * 40 and 45, and at 45 no further request is sent.
     */
    protected int total = 0;
    protected ArrayList<LiveSearchListModel> arrayList = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected LiveListAdapter adapter;
    protected RefreshLayout refreshLayout;
    private EditText searchEdit;
    private OKMSApp okmsApp;
    /**
     * Set to true only when the camera permission callback reports it granted, and nothing here
     * resets it. An item tap opens the live screen only while it is true.
     */
    protected boolean hasPermission=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_list);
        initView();
    }

    protected void initView() {

        baseHeader.setTitle("视频会议");

        // The create screen is started for a result, so a new session shows up in the list once
        // onActivityResult sees result code 100.
        baseHeader.addAction(new TitleBar.ImageAction(R.drawable.ic_live_create_launch) {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(LiveListActivity.this, LiveCreateActivity.class);
                startActivityForResult(intent, CREATE_LIVE_REQUEST_CODE);
            }
        });

        recyclerView = findViewById(R.id.live_list_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchEdit = findViewById(R.id.et_live_search_list);
        refreshLayout = findViewById(R.id.live_list_refreshLayout);
        okmsApp = OKMSApp.getInstance();

        // First load with an empty key, so no "key" parameter is sent. The progress dialog is
        // dismissed in onResponse, on both successful and unsuccessful HTTP status, and in
        // onFailure.
        getData("");
        // The dialog is shown after the request is queued. Retrofit delivers enqueue callbacks on
        // the main thread, so the dismiss calls cannot run before onCreate returns and this show
        // has happened.
        CommonUtil.ShowColleagueProgressDialog(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts again from page 0 and empties the search box, so the request
                // carries no key. The old rows stay on screen until the response clears them.
                pageNo = 0;
                searchEdit.setText("");
                getData(searchEdit.getText().toString());
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // When every row of the total is loaded, only the load-more spinner is stopped.
                // Otherwise the next page is requested with the key the adapter last displayed, so
                // paging continues the same search even if the box text has been edited since.
                if (arrayList.size() == total) {
                    refreshlayout.finishLoadMore();
                } else {
                    getData(adapter.searchKey);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search clears the rows at once and restarts from page 0, so the results of
                    // the new key are never appended to those of the old one.
                    arrayList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    pageNo = 0;
                    getData(searchEdit.getText().toString());
                }
                // Returning false leaves the event unconsumed, so the editor's own handling of the
                // action still runs.
                return false;
            }
        });

        //动态申请相机权限
        requsetPermissions(this);
    }

    /**
     * 权限申请
     */
    public void requsetPermissions(Activity activity) {
        // The callback runs once for each permission result. A denial that still allows a
        // rationale requests the permission again through this same method. A permanent denial
        // shows the settings dialog, and hasPermission keeps its current value.
        PermissionUtil.getInstance().requsetPermissions(activity, new PermissionUtil.permissionNotifyListener() {
            @Override
            public void onPermission(Permission permission) {
                //检查是否拥有权限
                if (permission.shouldShowRequestPermissionRationale || permission.granted) {
                    if (permission.granted) {
                        hasPermission=true;
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        //被拒绝但未勾选不再询问，重新申请
                        requsetPermissions(activity);
                    }
                } else {
                    //永久拒绝,弹出提示框
                    PermissionUtil.getInstance().showMissingPermissionDialog(activity, "相机权限被禁止，请前往设置页面开启权限");
                }
            }
        }, Manifest.permission.CAMERA);
    }


    /**
     * Builds the request as a map of strings, with a fixed page size of 20, and adds "key" only
     * when it is non-empty. For example, pageNo 2 and key "abc" give userName, pageNo "2",
     * pageSize "20" and key "abc".
     */
    protected void getData(String key) {
        Map map = new HashMap<>();
        map.put("userName", okmsApp.user.getUserName());
        map.put("pageNo", "" + pageNo);
        map.put("pageSize", "20");
        if (key.length() > 0) {
            map.put("key", key);
        }
        RetrofitUtils.getInstance().createClass(WHYapis.class).getLiveSearchList(map).enqueue(new Callback<BaseBean<List<LiveSearchListModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<LiveSearchListModel>>> call, Response<BaseBean<List<LiveSearchListModel>>> response) {
                if (!response.isSuccessful()) {
                    CommonUtil.MissProgressDialog();
                    toastS(response.message());
                    return;
                }
                CommonUtil.MissProgressDialog();
                // When the body is null, only the dialog is dismissed; the rows, pageNo and total
                // stay as they were.
                if (response.body() != null) {
                    // pageNo 0 marks the first page of a new load, so the old rows are dropped
                    // here and both the refresh and load-more indicators are stopped.
                    if (pageNo == 0) {
                        arrayList.clear();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    List<LiveSearchListModel> liveSearchListModels = response.body().getContent();
                    // pageNo is advanced for every page applied, so the next load-more asks for
                    // the following page. total is overwritten with each response.
                    pageNo++;
                    total = response.body().getTotal();
                    arrayList.addAll(liveSearchListModels);
                    // The adapter and its click listener are created only once. The listener reads
                    // arrayList when the click happens, so it always sees the current rows.
                    if (adapter == null) {
                        adapter = new LiveListAdapter();
                        recyclerView.setAdapter(adapter);
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // A null row, or a missing camera permission, makes the tap do
                                // nothing. Otherwise the clicked model is passed to LiveActivity
                                // under the extra "livemodel".
                                if (arrayList.get(position) != null){
                                    //没有相机权限则不进入直播
                                    if (!hasPermission){
                                        return;
                                    }

                                    Intent intent = new Intent(LiveListActivity.this, LiveActivity.class);
                                    intent.putExtra("livemodel", arrayList.get(position));
                                    startActivity(intent);
                                }

                            }

                            @Override
                            public void onDeleteViewClick(int position, View view) {
                                initDialog(position);
                            }
                        });
                    }
                    // The key is stored with each response, so name highlighting and the next
                    // load-more both use the key of the data actually shown.
                    adapter.setSearchKey(key);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<LiveSearchListModel>>> call, Throwable t) {
                // On a network failure the dialog and both indicators are stopped. pageNo is
                // unchanged, so a retry asks for the same page again.
                CommonUtil.MissProgressDialog();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                toastS("加载失败，请检查网络");
                Log.e("getVideo", String.valueOf(t.getMessage()));
            }
        });
    }


    //直播删除弹框
    private void initDialog(int position) {
        // The dialog keeps the row position it was opened for; confirming deletes that row and
        // then closes the dialog.
        LiveDeleteDialog dialog = new LiveDeleteDialog(this);
        dialog.setOnClickBottomListener(new LiveDeleteDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                deleteVideo(position);
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //删除直播接口

    private void deleteVideo(int position) {
        // The row is looked up by position when the request is built, which relies on arrayList
        // still holding the same item at that index as when the dialog opened.
        Map<String, Object> map = new HashMap<>();
        map.put("cid", arrayList.get(position).getId());
        map.put("userName", app.user.getUserName());
        RetrofitUtils.getInstance().createClass(WHYapis.class).deleteLive(map).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body() == null) {
                    return;
                }
                // On success a confirmation is shown and autoRefresh reloads the list from page 0.
                // When the server reports failure, its message is shown instead.
                if (response.body().isSuccess()) {
                    CourseCommenDialog dialog = new CourseCommenDialog(LiveListActivity.this);
                    dialog.setText("已删除");
                    dialog.show();
                    refreshLayout.autoRefresh();
                } else {
                    toastS(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                toastS("删除失败，请检查网络");
            }
        });
    }

    //创建直播返回后刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and a result code of 100 must match; any other result from the
        // create screen leaves the list untouched.
        if (requestCode == CREATE_LIVE_REQUEST_CODE && resultCode == 100) {
            refreshLayout.autoRefresh();
        }
    }


    /**
     * Reads the activity's arrayList directly instead of holding its own copy, so getItemCount is
     * always the current row count.
     */
    protected class LiveListAdapter extends RecyclerView.Adapter {
        private OnItemClickListener mOnItemClickListener;
        private String searchKey;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LiveListActivity.this).inflate(R.layout.item_home_search_video_layout, parent, false);
            return new LiveListViewHold(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LiveListViewHold viewHold = (LiveListViewHold) holder;
            viewHold.bindData(arrayList.get(position), searchKey);

            // Click listeners are attached on every bind and capture the bound position.
            // notifyDataSetChanged rebinds the rows, which keeps these positions current after a
            // reload.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.itemView, position);
                    }
                });
                viewHold.iv_video_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onDeleteViewClick(position, ((LiveListViewHold) holder).iv_video_delete);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }


        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;

        }

        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }
    }

    protected class LiveListViewHold extends RecyclerView.ViewHolder {
        TextView tv_video_name;
        TextView tv_video_author;
        TextView tv_video_date;
        ImageView iv_video_status;
        ImageView iv_video_open;
        ImageView iv_video_join;
        ImageView iv_video_change;
        ImageView iv_video_delete;
        RelativeLayout rl_video_bg;

        public LiveListViewHold(View itemView) {
            super(itemView);
            iv_video_status = itemView.findViewById(R.id.tv_item_state1);
            iv_video_open = itemView.findViewById(R.id.tv_item_state2);
            iv_video_join = itemView.findViewById(R.id.tv_item_state3);
            iv_video_change = itemView.findViewById(R.id.iv_video_status_me_change);
            iv_video_delete = itemView.findViewById(R.id.iv_video_delete);
            tv_video_name = itemView.findViewById(R.id.tv_item_search_video_name);
            tv_video_author = itemView.findViewById(R.id.tv_item_search_video_author);
            tv_video_date = itemView.findViewById(R.id.tv_item_search_video_date);
            rl_video_bg = itemView.findViewById(R.id.rl_video_bg);
        }

        public void bindData(LiveSearchListModel searchListModel, String searchKey) {
            // FindUtil.findSearch builds the name text with the search key highlighted in red,
            // using the key stored in the adapter.
            tv_video_name.setText(FindUtil.findSearch(Color.RED, searchListModel.getLiveName(), searchKey));
            tv_video_author.setText("主持人：" + searchListModel.getLiveCreater());
            tv_video_date.setText("时间：" + searchListModel.getLiveStartDate());

            /**
             * 直播的状态（0未开始，1正在直播，2已结束）
             */
            int liveStatus = searchListModel.getLiveStatus();

            // Status 0, 1 and 2 map to not started, live and ended icons.
            if (liveStatus == 0) {
                iv_video_status.setImageResource(R.drawable.ic_tv_notstarted);
            } else if (liveStatus == 1) {
                iv_video_status.setImageResource(R.drawable.ic_tv_processing);
            } else if (liveStatus == 2) {
                iv_video_status.setImageResource(R.drawable.ic_tv_end);
            }


            //参与状态：1参加 2创建，其余不显示
            int liveIsMember = searchListModel.getLiveIsMember();
            // Member state 1 (joined) or 2 (created) shows the badge. Any other value hides it
            // with INVISIBLE, so the row keeps its layout space.
            if (liveIsMember == 1) {
                iv_video_join.setVisibility(View.VISIBLE);
                iv_video_join.setImageResource(R.drawable.ic_tv_participate);
            } else if (liveIsMember == 2) {
                iv_video_join.setImageResource(R.drawable.ic_tv_i_created);
                iv_video_join.setVisibility(View.VISIBLE);
            } else {
                iv_video_join.setVisibility(View.INVISIBLE);
            }
            //公开状态：0不公开，1公开，其余为内部
            int liveIsPublic = searchListModel.getLiveIsPublic();
            // Public state 0 shows the closed icon and 1 the open icon; every other value shows
            // the internal icon.
            if (liveIsPublic == 0) {
                iv_video_open.setImageResource(R.drawable.ic_tv_close);
            } else if (liveIsPublic == 1) {
                iv_video_open.setImageResource(R.drawable.ic_tv_open);
            } else {
                iv_video_open.setImageResource(R.drawable.ic_tv_inside);
            }

            // A null path or the fixed placeholder URL both use the default background.
            // Glide.clear cancels any load still pending on this recycled view, so an earlier
            // row's image cannot arrive later and overwrite it.
            if (searchListModel.getLiveImagePath() != null) {
                if (searchListModel.getLiveImagePath().equalsIgnoreCase("http://media.example/Live")) {
                    Glide.clear(rl_video_bg);
                    rl_video_bg.setBackground(getResources().getDrawable(R.drawable.bg_search_video_1));
                    Log.d("LiveListImage", "getLiveImagePath: " + "没有图片" + "dsada");
                } else {
                    Log.d("LiveListImage", "getLiveImagePath: " + "有图片");
                    // The image is loaded as a Bitmap and set as the layout's background, because
                    // a RelativeLayout has no image source. The ViewTarget ties the request to the
                    // view, so a later load into the same view replaces the earlier one.
                    Glide.with(LiveListActivity.this).load(searchListModel.getLiveImagePath()).asBitmap().into(new ViewTarget<RelativeLayout, Bitmap>(rl_video_bg) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), resource);
                            rl_video_bg.setBackground(bitmapDrawable);
                        }
                    });
                }
            } else {
                Glide.clear(rl_video_bg);
                rl_video_bg.setBackground(getResources().getDrawable(R.drawable.bg_search_video_1));
                Log.d("LiveListImage", "getLiveImagePath: " + "没有图片");
            }


            // The delete icon is shown only when the signed-in user's name matches the creator,
            // ignoring case. When the creator name is null, the icon keeps whatever visibility it
            // had on its last bind.
            if (searchListModel.getLiveCreateUserName() != null) {
                if (app.user.getUserName().equalsIgnoreCase(searchListModel.getLiveCreateUserName())) {
                    Log.d("whyList", "username:" + app.user.getUserName() + " creater:" + searchListModel.getLiveCreateUserName());
                    iv_video_delete.setVisibility(View.VISIBLE);
                } else {
                    iv_video_delete.setVisibility(View.GONE);
                }
            }


        }
    }


    /**
     * Callbacks from a row: a tap on the row, or a tap on its delete icon.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onDeleteViewClick(int position, View view);
    }


}
