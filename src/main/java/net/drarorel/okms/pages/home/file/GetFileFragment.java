/*
 * Shows the signed-in user's received files as a paged, pull-to-refresh list and lets the user
 * open or forward each one. onAttach keeps the context; onCreateView inflates the layout and
 * initView wires the RecyclerView, the adapter and the refresh and load-more listeners, then loads
 * page one behind a progress dialog. initData asks the server for one page by user id, page number
 * and page size, converts each returned HomeFileModel into a ContentBean and appends it to
 * getFilelList, the list instance the adapter also holds. A tap opens
 * LoadingGetAndPostFileActivity once storage permission is granted, going through
 * onRequestPermissionsResult when it is not. A long press shows a popup that opens the file or
 * forwards it as a chat message through SelectSendObjectActivity.
 */
package net.drarorel.okms.pages.home.file;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

public class GetFileFragment extends Fragment {
    private View view;
    RecyclerView mrv_getFile;
    protected PopupWindow popupWindow;
    /**
     * One-based index of the last page requested: refresh resets it to 1, load-more increments it,
     * and a failed request may roll it back.
     */
    protected int pageNo = 1;
    protected int pageSize = 10;
    protected SmartRefreshLayout ptr_home_getFile;
    /**
     * The adapter is built with this same instance, so adding or clearing here and then calling
     * notifyDataSetChanged is how the screen updates; reassigning the field would detach it from
     * the adapter.
     */
    List<PostAndGetFileModel.ContentBean> getFilelList = new ArrayList<>();
    GetFileAdapter getFileAdapter;
    Context mContext;
    //选择会话列表
    protected ArrayList<ImMsgModel> selectModels = new ArrayList<>();
    /**
     * Total item count from the last successful response, compared with the list size to decide
     * whether load-more fetches another page; it stays 0 until such a response arrives.
     */
    private int total;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept here because initView, which runs from onCreateView after attachment, builds the
        // layout manager and adapter with it.
        this.mContext=context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_get_file, container, false);
        initView();
        return view;
    }
    private void initView(){
        mrv_getFile = view.findViewById(R.id.rv_getFile);
        mrv_getFile.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false));
        ptr_home_getFile = view.findViewById(R.id.ptr_home_getFile);
        getFileAdapter = new GetFileAdapter(getFilelList, mContext);
        mrv_getFile.setAdapter(getFileAdapter);
        mrv_getFile.setFocusableInTouchMode(false);
        // Only the first load shows the progress dialog; pulls pass false because the refresh
        // layout shows its own progress.
        initData(pageNo,pageSize,true);
        ptr_home_getFile.setOnRefreshListener(refreshLayout -> {
            // Resetting to 1 makes onResponse clear the list before adding the fresh first page.
            pageNo = 1;
            initData(pageNo,pageSize,false);
        });
        ptr_home_getFile.setOnLoadMoreListener(refreshLayout -> {
            // Example: total 25 with 20 loaded requests page 3 (items 21 to 30); with 25 loaded
            // the footer is marked as having no more data.
            if (getFilelList.size()  < total) {
                pageNo++;
                initData(pageNo,pageSize,false);
            }else {
                if (ptr_home_getFile != null)
                    ptr_home_getFile.finishLoadMoreWithNoMoreData();
            }
        });
    }
    /**
     * 收文
     */
    private void initData(int pageNo, int pageSize, boolean isProgress) {
        // The parameters shadow the fields, so inside the callback pageNo means the page this
        // request asked for, not the field's current value.
        if(isProgress){
            CommonUtil.ShowColleagueProgressDialog(mContext);
        }
        Map<String, Object> GetFilemap = new HashMap<>();
        GetFilemap.put("uid", OKMSApp.getInstance().user.getUserId());
        Log.e("getFile",""+OKMSApp.getInstance().user.getUserId());
        GetFilemap.put("pageNo", pageNo);
        GetFilemap.put("pageSize", pageSize);
        Log.e("testHome","开始3333333file");
        // The call runs asynchronously; neither callback runs before initData returns.
        RetrofitUtils.getInstance().createClass(ZWJapis.class).getHomeGetFileData(GetFilemap).enqueue(new Callback<BaseBean<List<HomeFileModel>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<HomeFileModel>>> call, Response<BaseBean<List<HomeFileModel>>> response) {
                // Dismissed on every response, whether or not this request showed the dialog.
                CommonUtil.MissProgressDialog();
                // The clear happens before the body checks, so a page-1 response with no usable
                // body leaves the list empty, while the refresh and load-more indicators are
                // finished either way.
                if (pageNo == 1) {
                    getFilelList.clear();
                    getFileAdapter.notifyDataSetChanged();
                    if (ptr_home_getFile != null) {
                        ptr_home_getFile.finishRefresh();
                        ptr_home_getFile.finishLoadMore();
                    }
                } else {
                    if (ptr_home_getFile != null)
                        ptr_home_getFile.finishLoadMore();
                }
                BaseBean<List<HomeFileModel>> body = response.body();
                // Each early return leaves total and the list contents as they were, apart from
                // the page-1 clear above.
                if(body == null) return;
                if(!body.isSuccess()) return;
                List<HomeFileModel> homeFileModelList = body.getContent();
                if(homeFileModelList==null) return ;
                total = body.getTotal();
                // Each server row is copied field by field into the bean type the adapter and
                // detail screen use, keeping the server's order.
                List<PostAndGetFileModel.ContentBean> getFileBeanList =  new ArrayList<>();
                for (int i = 0; i <homeFileModelList.size() ; i++) {
                    HomeFileModel fileModel = homeFileModelList.get(i);
                    PostAndGetFileModel.ContentBean fileContenBeanDuplicate = new PostAndGetFileModel.ContentBean(fileModel.getId(),fileModel.getFilename(),fileModel.getFileurl(),
                    fileModel.getFilesize(), fileModel.getFromuid(), fileModel.getTouid(),
                            fileModel.getFromrealname(), fileModel.getGroupname(),
                            fileModel.getTorealname(),fileModel.getCreatetime()   );
                    getFileBeanList.add(fileContenBeanDuplicate);
                }
                // New rows go to the end, so the list stays in page order as long as responses
                // arrive in the order the pages were requested.
                getFilelList.addAll(getFileBeanList);
                getFileAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(Call<BaseBean<List<HomeFileModel>>> call, Throwable t) {
                CommonUtil.MissProgressDialog();
                if (ptr_home_getFile != null) {
                    ptr_home_getFile.finishRefresh();
                    ptr_home_getFile.finishLoadMore();
                }
                // Rolls back only if this was a later page and no other request has moved the
                // field since; for example, a failed page 3 sets the field back to 2, so the next
                // load-more asks for page 3 again, while a refresh that reset it to 1 in the
                // meantime is left alone.
                if (pageNo > 1 && GetFileFragment.this.pageNo == pageNo) GetFileFragment.this.pageNo = pageNo - 1;
                Log.e("getFile",""+t.getMessage());
            }
        });
    }
    /**
     * 初始化弹出窗口
     */
    private void initPopView(View item, int position, int itemCount) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied; the
        // window's WRAP_CONTENT size governs instead.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_file_get_post_layout, null, false);
        // true makes the window focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch reach the popup's own views normally.
        popupWindow.setTouchInterceptor((v, event) -> false);
        Button bt_pop_open_file = contentView.findViewById(R.id.bt_pop_open_file);
        Button bt_pop_transmit_file = contentView.findViewById(R.id.bt_pop_transmit_file);
        Button bt_pop_replyDownload_file = contentView.findViewById(R.id.bt_pop_replyDownload_file);
        Button bt_pop_delete_file = contentView.findViewById(R.id.bt_pop_delete_file);
        // Received files offer no delete action, so that button is hidden.
        bt_pop_delete_file.setVisibility(View.GONE);
        // If the popup would not fit below the anchor it is pinned to the bottom-right of the
        // fragment's root view; otherwise it drops down under the anchor, right-aligned and 2
        // pixels higher.
        if (isOverScreen(item, popupWindow.getContentView())) {
            popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        } else {
            popupWindow.showAsDropDown(item, 0, -2, Gravity.RIGHT);
        }
        bt_pop_open_file.setOnClickListener(v -> {
            gotoDisplayFileActivity(position);
            popupWindow.dismiss();
        });
        bt_pop_transmit_file.setOnClickListener(v -> {
            // The shared selection list is cleared first so exactly one message, built from the
            // pressed row, is passed under the "models" key.
            selectModels.clear();
            selectModels.add(forwardMessage(getFilelList.get(position)));
            Intent transmit = new Intent(getContext(), SelectSendObjectActivity.class);
            Bundle bundle = new Bundle();
            if (selectModels != null)
                bundle.putParcelableArrayList("models", selectModels);
            transmit.putExtras(bundle);
            startActivity(transmit);
            popupWindow.dismiss();
        });
        // The reply-download button opens the same detail screen as the open button.
        bt_pop_replyDownload_file.setOnClickListener(v -> {
            gotoDisplayFileActivity(position);
            popupWindow.dismiss();
        });
    }

    /**
     * 跳转到文件详情页面
     */
    private void gotoDisplayFileActivity(int position) {
        Intent displayFile = new Intent(mContext, LoadingGetAndPostFileActivity.class);
        // Position is an adapter index; it resolves correctly because the adapter and this method
        // read the same list.
        PostAndGetFileModel.ContentBean fileContenBean = getFilelList.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileContenBean", fileContenBean);
        displayFile.putExtras(bundle);
        mContext.startActivity(displayFile);
    }
    /**
     * 判断弹出窗口是否越界
     */
    private static boolean isOverScreen(View anchorView, View popView) {
        // Returns true when the space from the anchor's bottom edge to the screen bottom is
        // smaller than the popup's height.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location); // at first get position
        int nowY = location[1];

        int anchorViewHeight = anchorView.getHeight();
        int screenHeight = getScreenHeight(anchorView.getContext());
        int screenWidht = getScreenWidth(anchorView.getContext());
        // Measuring with 0 for both specs (UNSPECIFIED) gives the popup's natural size before it
        // is shown. Example: screen 1920, anchor top 1700, height 60 leaves 160 pixels, so a
        // 300-pixel popup counts as over.
        popView.measure(0, 0);
        int popViewHeight = popView.getMeasuredHeight();
        int popViewWidth = popView.getMeasuredWidth();

        boolean isOverHeight = (screenHeight - nowY - anchorViewHeight) < popViewHeight ? true : false;

        return isOverHeight;
    }
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    /**
     * Row index used after a permission request to open the file that was tapped; binding also
     * writes it, so only the value set in the click handler is meaningful.
     */
    private int getPosition;
    /**
     * 适配收文
     */
    public class GetFileAdapter extends RecyclerView.Adapter<GetFileAdapter.GetFileViewHolder> {

        List<PostAndGetFileModel.ContentBean> list;
        Context mContext;

        public GetFileAdapter(List<PostAndGetFileModel.ContentBean> list, Context mContext) {
            this.list = list;
            this.mContext = mContext;
        }

        @Override
        public GetFileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_get_file_layout, viewGroup, false);
            return new GetFileViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GetFileViewHolder viewHolder, int i) {
            PostAndGetFileModel.ContentBean contentBean = list.get(i);
            // Overwritten for every row bound while scrolling; the click handler sets it again
            // right before asking for permission.
            getPosition = i;
            // A null bean returns before any text or click listener is set for this row.
            if (contentBean == null) return;
            //文件名
            String filename = contentBean.getFilename();
            if (!TextUtils.isEmpty(filename))
                viewHolder.tv_getFileName.setText(filename);
            //文件大小
            int filesize = contentBean.getFilesize();
            if (Integer.valueOf(filesize) != null) {
                // Formatter turns the byte count into a localized human-readable size string.
                viewHolder.tv_getFileSize.setText("" + Formatter.formatFileSize(mContext, filesize));
            }
            //文件时间
            String createtime = contentBean.getCreatetime();
            if (!TextUtils.isEmpty(createtime)) {
                // Only the text before the first space is shown, so a value of the form "date
                // time" displays just the date part.
                String[] split = createtime.split(" ");
                viewHolder.tv_getFileCreatTime.setText(split[0]);
            }
            //文件上传人姓名
            String fromusrName = contentBean.getFromrealname();
            if (!TextUtils.isEmpty(fromusrName)) {
                viewHolder.tv_getFileUsrName.setText(fromusrName);
            }
            //发文人头像
            String fromuid = contentBean.getFromuid();
            // The sender's avatar URL is looked up by sender uid and URL-decoded before Glide
            // loads it into the row.
            String userPhoto = OKMSApp.getInstance().getUserPhoto(fromuid);
            Glide.with(mContext).load(URLDecoder.decode(userPhoto)).
                    transform(new CircleTransform(mContext)).into(viewHolder.iv_getFileUserHeadPhoto);
            //收文文件后缀识别图标
            int iconIntger = RabbitChatActivity.selectFileIcon(filename);
            viewHolder.iv_getFileUrl.setImageResource(iconIntger);
            //设置文件项点击事件
            viewHolder.ll_rootGetFile.setOnClickListener(v -> {
                //获取授权
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    getPosition = i;
                    // The Fragment version of requestPermissions routes the answer to this
                    // fragment's onRequestPermissionsResult rather than only to the activity.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    Log.e("postion",""+i+",111,"+list.size());
                    Intent displayFile = new Intent(mContext, LoadingGetAndPostFileActivity.class);
                    // Reads the fragment's list, which is the same instance as the adapter's list,
                    // at the index captured when the row was bound.
                    PostAndGetFileModel.ContentBean fileContenBean = getFilelList.get(i);
                    if (fileContenBean == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fileContenBean", fileContenBean);
                    displayFile.putExtras(bundle);
                    mContext.startActivity(displayFile);
                }
            });
            viewHolder.ll_rootGetFile.setOnLongClickListener(v -> {
                Log.e("postion",""+i+",2222,"+list.size());
                // The popup is anchored to the file-name view, which isOverScreen measures against
                // the screen height.
                initPopView(viewHolder.tv_getFileName,i,getItemCount());
                return true;
            });
        }

        @Override
        public int getItemCount() {
            // Same result as list.size(), since a size is never negative.
            return list.size() > 0 ? list.size() : 0;
        }

        public class GetFileViewHolder extends RecyclerView.ViewHolder {
            //文件类型
            private ImageView iv_getFileUrl;
            //发文人头像
            private ImageView iv_getFileUserHeadPhoto;
            //收到文件名
            private TextView tv_getFileName;
            //收到文件大小
            private TextView tv_getFileSize;
            //收文时间
            private TextView tv_getFileCreatTime;
            //上传文件人姓名
            private TextView tv_getFileUsrName;
            //文件项父布局
            private RelativeLayout ll_rootGetFile;

            public GetFileViewHolder(View view) {
                super(view);
                iv_getFileUrl = view.findViewById(R.id.iv_getFileUrl);
                iv_getFileUserHeadPhoto = view.findViewById(R.id.iv_getFileUserHeadPhoto);
                tv_getFileName = view.findViewById(R.id.tv_getFileName);
                tv_getFileSize = view.findViewById(R.id.tv_getFileSize);
                tv_getFileCreatTime = view.findViewById(R.id.tv_getFileCreatTime);
                tv_getFileUsrName = view.findViewById(R.id.tv_getFileUsrName);
                ll_rootGetFile = view.findViewById(R.id.ll_rootGetFile);
            }
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // The length check covers an empty result array, which counts as a refusal and
                // shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoDisplayFileActivity(getPosition);
                } else {
                    Toast.makeText(mContext, "你拒绝了权限申请，可能无法下载文件到本地哟！", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /** The chat message that forwards a listed file. */
    static ImMsgModel forwardMessage(PostAndGetFileModel.ContentBean contentBean) {
        ImMsgModel imMsgModel = new ImMsgModel();
        imMsgModel.filename = contentBean.filename;
        imMsgModel.msg = contentBean.fileurl;
        imMsgModel.msgtype = 2;
        // The file size travels in the message's duration field, and the sender is the signed-in
        // user rather than the file's original sender.
        imMsgModel.duration = contentBean.filesize;
        imMsgModel.fromrealname = OKMSApp.getInstance().user.getRealName();
        imMsgModel.fromuid = OKMSApp.getInstance().user.getUserId();
        // The current time in milliseconds, as a string, serves as both ids, so two forwards
        // within the same millisecond would share them.
        imMsgModel.id1 = ""+System.currentTimeMillis();
        imMsgModel.id0 = imMsgModel.id1;
        return imMsgModel;
    }
}
