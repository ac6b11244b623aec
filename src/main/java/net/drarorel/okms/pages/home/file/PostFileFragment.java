/*
 * Shows a paged, pull-to-refresh list of the files the current user has sent, and lets the user
 * open, forward, re-download or delete each one. initView wires the RecyclerView and refresh
 * layout, then starts the first load. initData fetches pages of ten from the server, converts them
 * into list items and appends them to getFilelList, the same list object the adapter reads, so
 * every change is followed by notifyDataSetChanged. Opening a file first asks for write-storage
 * permission, saving the row in getPosition so that onRequestPermissionsResult can open that file
 * once permission is granted. A long press shows a popup menu built by initPopView.
 */
package net.drarorel.okms.pages.home.file;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.home.home.bean.HomeFileModel;
import net.drarorel.okms.pages.home.home.bean.PostAndGetFileModel;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.chat.SelectSendObjectActivity;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostFileFragment extends Fragment {
    Context mContext;
    private View view;
    SmartRefreshLayout ptr_home_postFile;
    /**
     * Page currently loaded. It starts at 1, is incremented by load-more, reset by refresh and
     * rolled back when a later page fails to load.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    RecyclerView mrv_getFile;
    GetFileAdapter getFileAdapter;
    /**
     * This is the same list instance handed to GetFileAdapter, so adding, clearing or removing
     * items here changes what the adapter shows after notifyDataSetChanged.
     */
    List<PostAndGetFileModel.ContentBean> getFilelList = new ArrayList<>();
    /**
     * Total item count reported by the server, compared with the list size to decide whether
     * load-more has anything left to fetch.
     */
    private int total;
    /**
     * Row saved before a permission request, because the permission result arrives later in a
     * separate callback.
     */
    private int getPosition;
    protected PopupWindow popupWindow;


    /**
     * Reused for each forward: it is cleared and filled with the single file being forwarded.
     */
    protected ArrayList<ImMsgModel> selectModels = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, toasts, inflation and starting activities, including from inside the
        // adapter.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_post_file, container, false);
        initView();
        return view;
    }

    /**
     * Must run after the layout is inflated into view, because it looks up the list and refresh
     * views there.
     */
    private void initView() {
        mrv_getFile = view.findViewById(R.id.rv_getFile);
        ptr_home_postFile = view.findViewById(R.id.ptr_home_postFile);
        mrv_getFile.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        getFileAdapter = new GetFileAdapter(getFilelList, mContext);
        mrv_getFile.setAdapter(getFileAdapter);
        // Only the first load shows the progress dialog; refresh and load-more pass false.
        initData(pageNo, pageSize, true);

        ptr_home_postFile.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, with total 25 and 20 items loaded, pageNo goes from 2 to 3 and the
                // third page is requested. Once 25 items are loaded, the footer switches to its
                // no-more-data state instead.
                if (getFilelList.size() < total) {
                    pageNo++;
                    initData(pageNo, pageSize, false);
                } else if (ptr_home_postFile != null)
                    ptr_home_postFile.finishLoadMoreWithNoMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Going back to page 1 makes onResponse clear the list before the fresh first page
                // is added.
                pageNo = 1;
                initData(pageNo, pageSize, false);
            }
        });

    }

    /**
     * The pageNo parameter shadows the field, so both callbacks see the page this request asked
     * for, not whatever the field holds when the reply arrives.
     */
    private void initData(int pageNo, int pageSize, boolean showProgress) {
        if (showProgress) {
            CommonUtil.ShowColleagueProgressDialog(mContext);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", OKMSApp.getInstance().user.getUserId());
        Log.e("getFile", OKMSApp.getInstance().user.getUserId() + "");
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        Log.e("testHome", "开始3333333file");
        ZWJapis zwJapis = RetrofitUtils.getInstance().createClass(ZWJapis.class);
        zwJapis.getPostFileData(map).enqueue(new Callback<BaseBean<List<HomeFileModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<HomeFileModel>>> call, Response<BaseBean<List<HomeFileModel>>> response) {
                //隐藏进度框
                CommonUtil.MissProgressDialog();

                // A page-1 reply clears the list before the body is checked, so a failed or empty
                // refresh leaves the list empty. Both refresh and load-more indicators are stopped
                // here.
                if (pageNo == 1) {
                    getFilelList.clear();
                    getFileAdapter.notifyDataSetChanged();
                    if (ptr_home_postFile != null) {
                        ptr_home_postFile.finishRefresh();
                        ptr_home_postFile.finishLoadMore();
                    }
                } else {
                    if (ptr_home_postFile != null)
                        ptr_home_postFile.finishLoadMore();
                }
                // A missing body, an unsuccessful result or a null content list all return early,
                // leaving total and the list unchanged apart from the page-1 clear above.
                BaseBean<List<HomeFileModel>> msg = response.body();
                if (msg == null) {
                    return;
                }

                if (!msg.isSuccess()) {
                    return;
                }

                List<HomeFileModel> lists = msg.getContent();
                if (lists == null) {
                    return;
                }
                total = msg.getTotal();

                // Each server model is copied field by field into a ContentBean, the single type
                // used by the adapter, the file screen and forwarding.
                List<PostAndGetFileModel.ContentBean> contentBeans = new ArrayList<>();
                for (int i = 0; i < lists.size(); i++) {
                    HomeFileModel homeNameBean = lists.get(i);
                    PostAndGetFileModel.ContentBean contentBean = new PostAndGetFileModel.ContentBean(homeNameBean.getId(), homeNameBean.getFilename(), homeNameBean.getFileurl(), homeNameBean.getFilesize(), homeNameBean.getFromuid(), homeNameBean.getTouid(), homeNameBean.getFromrealname(), homeNameBean.getGroupname(), homeNameBean.getTorealname(), homeNameBean.getCreatetime());
                    contentBeans.add(contentBean);
                }
                // Items are appended, so successive pages accumulate in server order.
                getFilelList.addAll(contentBeans);
                getFileAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<BaseBean<List<HomeFileModel>>> call, Throwable t) {
                //隐藏进度框
                CommonUtil.MissProgressDialog();

                Log.e("getFile", t.getMessage() + "");
                if (ptr_home_postFile != null) {
                    ptr_home_postFile.finishRefresh();
                    ptr_home_postFile.finishLoadMore();
                }
                // Undo the load-more increment so that the next load-more retries the same page.
                // For example, a failed page 3 sets the field back to 2. If a refresh has already
                // reset the field to 1, it no longer equals this page and is left alone.
                if (pageNo > 1 && PostFileFragment.this.pageNo == pageNo) {
                    PostFileFragment.this.pageNo--;
                }
            }
        });
    }

    /**
     * A new popup is built on each long press. position is captured by every button listener, so
     * each action applies to the row that was pressed.
     */
    private void initPopView(View v, int position) {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.item_file_get_post_layout, null, false);
        // The final true makes the popup focusable; the touch interceptor returns false, so
        // touches are handled normally.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor((v1, event) -> false);
        Button bt_gotoDownloadFile = popupView.findViewById(R.id.bt_pop_open_file);
        Button bt_transmitFile = popupView.findViewById(R.id.bt_pop_transmit_file);
        Button bt_replyDownload = popupView.findViewById(R.id.bt_pop_replyDownload_file);
        Button bt_deleteFile = popupView.findViewById(R.id.bt_pop_delete_file);

        // When the menu would not fit below the anchor it is pinned to the bottom-right of the
        // window; otherwise it drops down from the anchor, aligned right.
        if (isOverScreen(v, popupWindow.getContentView())) {
            popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        } else {
            popupWindow.showAsDropDown(v, 0, -2, Gravity.RIGHT);
        }


        // Same permission flow as tapping a row. Request code 1 is the one handled in
        // onRequestPermissionsResult.
        bt_gotoDownloadFile.setOnClickListener(view -> {
            getPosition = position;
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.
                    WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                gotoDisplayFileActivity(position);
            }
            popupWindow.dismiss();
        });

        //转发文件
        bt_transmitFile.setOnClickListener((view) -> {
            // GetFileFragment.forwardMessage builds one chat message model from the file, which is
            // passed to the recipient picker under the key "models".
            selectModels.clear();
            selectModels.add(GetFileFragment.forwardMessage(getFilelList.get(position)));
            Intent intent = new Intent(getContext(), SelectSendObjectActivity.class);
            Bundle bundle = new Bundle();
            if (selectModels != null) bundle.putParcelableArrayList("models", selectModels);
            intent.putExtras(bundle);
            startActivity(intent);
            popupWindow.dismiss();
        });


        // Opens the file screen directly, without the permission check the open button performs.
        bt_replyDownload.setOnClickListener((view) -> {
            gotoDisplayFileActivity(position);
            popupWindow.dismiss();
        });
        bt_deleteFile.setOnClickListener((view) -> {
            deletePostFile(position);
            popupWindow.dismiss();
        });
    }

    /**
     * Sends the user id and the file id to the server. On success it removes the item at the same
     * index from the list; on failure the server message is shown, and a network error does
     * nothing.
     */
    private void deletePostFile(int postion) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", OKMSApp.getInstance().user.getUserId());
        map.put("fileid", getFilelList.get(postion).getId());
        ZWJapis zwJapis = RetrofitUtils.getInstance().createClass(ZWJapis.class);
        zwJapis.postDeleteMyPostFileData(map).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                BaseBean msg = response.body();
                if (msg == null) {
                    return;
                }
                if (msg.isSuccess()) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // Removal is by index, relying on the list not having changed since the long
                    // press that chose this position.
                    getFilelList.remove(postion);
                    getFileAdapter.notifyDataSetChanged();
                } else Toast.makeText(mContext, "" + msg.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {

            }
        });
    }

    //下载已发文件
    private void gotoDisplayFileActivity(int position) {
        // The chosen ContentBean travels to LoadingGetAndPostFileActivity as a Serializable under
        // the key "fileContenBean".
        Intent intent = new Intent(mContext, LoadingGetAndPostFileActivity.class);
        PostAndGetFileModel.ContentBean fileContenBean = getFilelList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileContenBean", fileContenBean);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Decides whether the popup fits between the anchor's bottom edge and the screen bottom. For
     * example, on a screen 1920 high, with the anchor's top at 1700 and its height 100, 120 pixels
     * remain; a 200-pixel menu gives true.
     */
    private static boolean isOverScreen(View parent, View view) {
        int[] locations = new int[2];
        parent.getLocationOnScreen(locations);
        int parentHeight = parent.getHeight();
        int screenHeight = getScreenHeight(parent.getContext());
        int screenWidth = getScreenWidth(parent.getContext());

        // measure(0, 0) passes unspecified specs for both dimensions, so the content reports its
        // natural size before it is shown.
        view.measure(0, 0);
        int contentHeight = view.getMeasuredHeight();
        int contentWidth = view.getMeasuredWidth();

        if (screenHeight - locations[1] - parentHeight < contentHeight) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Screen size in pixels, taken from the context's display metrics.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Only request code 1, the storage request, is handled. An empty result array, as when the
     * request is cancelled, is treated as a denial and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Opens the row remembered when the request was made.
                    gotoDisplayFileActivity(getPosition);
                } else {
                    Toast.makeText(mContext, "你拒绝了权限申请，可能无法下载文件到本地哟！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    /**
     * Inner, non-static class so that its listeners can call the fragment's requestPermissions and
     * initPopView and set getPosition.
     */
    public class GetFileAdapter extends RecyclerView.Adapter<GetFileAdapter.GetFileViewHolder> {
        List<PostAndGetFileModel.ContentBean> list;
        Context mContext;

        public GetFileAdapter(List<PostAndGetFileModel.ContentBean> list, Context mContext) {
            this.list = list;
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public GetFileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GetFileViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_get_file_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PostFileFragment.GetFileAdapter.GetFileViewHolder holder, int position) {
            PostAndGetFileModel.ContentBean contentBean = list.get(position);
            // A null item is skipped, so a recycled holder keeps whatever it showed before.
            if (contentBean == null) return;
            //设置文件名称
            String fileName = contentBean.getFilename();
            if (!TextUtils.isEmpty(fileName)) {
                holder.tv_getFileName.setText(fileName);
            }
            //设置文件大小
            int fileSize = contentBean.getFilesize();
            Integer fileSizeInt = Integer.valueOf(fileSize);
            if (fileSizeInt != null) {
                // The byte count is turned into a readable size string with units, formatted for
                // the device.
                holder.tv_getFileSize.setText("" + Formatter.formatFileSize(mContext, fileSize));
            }
            //设置文件创建时间
            String fileCreatetime = contentBean.getCreatetime();
            if (!TextUtils.isEmpty(fileCreatetime)) {
                // Only the text before the first space is shown, for example just the date part of
                // a "date time" value.
                String[] split = fileCreatetime.split(" ");
                holder.tv_getFileCreatTime.setText(split[0]);
            }
            //设置文件发布者名称
            String fileFromName = contentBean.getFromrealname();
            if (!TextUtils.isEmpty(fileFromName)) {
                holder.tv_getFileUsrName.setText(fileFromName);
            }
            //加载用户头像
            String fromuid = contentBean.getFromuid();
            // The sender's photo is looked up by sender uid from the app, URL-decoded, then loaded
            // by Glide and cropped into a circle.
            String userPhotoBase64 = OKMSApp.getInstance().getUserPhoto(fromuid);
            Glide.with(mContext)
                    .load(URLDecoder.decode(userPhotoBase64))
                    .transform(new CircleTransform(mContext))
                    .into(holder.iv_getFileUserHeadPhoto);

            //文件图片
            int showFileId = RabbitChatActivity.selectFileIcon(fileName);

            holder.iv_getFileUrl.setImageResource(showFileId);

            //下载文件
            holder.ll_rootGetFile.setOnClickListener(view -> {
                getPosition = position;
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.
                        WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]
                            {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Intent intent = new Intent(mContext, LoadingGetAndPostFileActivity.class);
                    PostAndGetFileModel.ContentBean fileContenBean = getFilelList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fileContenBean", fileContenBean);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            //长按显示弹出菜单
            holder.ll_rootGetFile.setOnLongClickListener(view -> {
                initPopView(holder.tv_getFileName, position);
                return true;
            });

        }

        @Override
        public int getItemCount() {
            return list.size() > 0 ? list.size() : 0;
        }

        /**
         * Caches the row's child views once, so binding does not repeat findViewById.
         */
        public class GetFileViewHolder extends RecyclerView.ViewHolder {
            private ImageView iv_getFileUrl;
            private ImageView iv_getFileUserHeadPhoto;
            private TextView tv_getFileName;
            private TextView tv_getFileSize;
            private TextView tv_getFileCreatTime;
            private TextView tv_getFileUsrName;
            private RelativeLayout ll_rootGetFile;

            public GetFileViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_getFileUrl = itemView.findViewById(R.id.iv_getFileUrl);
                iv_getFileUserHeadPhoto = itemView.findViewById(R.id.iv_getFileUserHeadPhoto);
                tv_getFileName = itemView.findViewById(R.id.tv_getFileName);
                tv_getFileSize = itemView.findViewById(R.id.tv_getFileSize);
                tv_getFileCreatTime = itemView.findViewById(R.id.tv_getFileCreatTime);
                tv_getFileUsrName = itemView.findViewById(R.id.tv_getFileUsrName);
                ll_rootGetFile = itemView.findViewById(R.id.ll_rootGetFile);
            }
        }
    }
}
