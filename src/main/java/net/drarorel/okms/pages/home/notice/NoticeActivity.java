/*
 * Shows a pull-to-refresh, paged list of notices and opens each one as a web page. getData asks
 * NoticeVM for the page held in pageNo. The LiveData observer then appends the result to items,
 * advances pageNo, stores the total, and creates or refreshes the adapter, which reads that same
 * items list. Pull-to-refresh resets pageNo to 1 and clears the list, while load-more fetches
 * again only while total exceeds what the loaded pages cover. Tapping a row starts
 * NoticeWebActivity for a result, and the notice id it returns marks the matching rows as read.
 */
package net.drarorel.okms.pages.home.notice;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.txl.bean.ChatEventBus;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;

public class NoticeActivity extends BaseActivity {
    private RecyclerView mRv;
    private ArrayList<NoticeBean> items;
    private NoticeAdapter mAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Total count reported by the last successful page; compared with (pageNo - 1) * 20 to decide
     * whether more pages exist.
     */
    private int total;//总条数

    /**
     * Starts at 1, is advanced only after a successful non-empty page, and is reset to 1 by
     * pull-to-refresh.
     */
    private int pageNo = 1;//下一次要加载的页码

    /**
     * Placeholder instance: observeData replaces it with the lifecycle-scoped ViewModel, and
     * getData calls whatever instance this field holds at the time.
     */
    NoticeVM noticeVM = new NoticeVM();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // initView must run first because it calls observeData, which swaps noticeVM for the
        // observed ViewModel; calling getData earlier would send the request to an instance nobody
        // observes.
        initView();
        getData();
    }

    private void initView() {
        baseHeader.setTitle("通知公告");
        mRv = findViewById(R.id.notice_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);
        items = new ArrayList<>();

        refreshLayout = (RefreshLayout) findViewById(R.id.notice_pulltorefrsh);
        observeData();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 also makes the observer replace items instead of appending to
                // them.
                pageNo = 1;
                items.clear();
                if (mAdapter != null) {
                    // Notifying right after clearing makes the RecyclerView drop rows the emptied
                    // list no longer has.
                    mAdapter.notifyDataSetChanged();
                }
                getData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // pageNo 在加载成功后已指向下一页
                if (total > (pageNo - 1) * 20) {
                    // Example with page size 20 and total 45: after page 1, pageNo is 2 and 45 >
                    // 20 loads page 2; after page 2, 45 > 40 loads page 3; after page 3, 45 > 60
                    // is false, so no request is made.
                    getData();
                } else {
                    // Nothing left to fetch, but the load-more state this callback started still
                    // has to be ended.
                    refreshlayout.finishLoadMore();
                }
            }
        });
        // Shown for the first request; it is dismissed at the top of the observer whatever the
        // outcome.
        CommonUtil.ShowColleagueProgressDialog(this);
    }

    private void observeData() {

        noticeVM = ViewModelProviders.of(this).get(NoticeVM.class);
        noticeVM.noticeVM.observe(this,new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                // Every response, successful or not, ends the dialog and both the refresh and
                // load-more states before its content is checked.
                CommonUtil.MissProgressDialog();
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                if(baseBean!=null && baseBean.isSuccess()) {
                    if(baseBean.getContent() == null){
                        // A successful reply with no content shows the empty view and leaves
                        // pageNo and items untouched, so a later load-more asks for the same page
                        // again.
                        noDataBG.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Unchecked cast: the content is taken to be the NoticeBean list that NoticeVM
                    // requested.
                    List<NoticeBean> contentList = (List<NoticeBean>) baseBean.getContent();
                    if(contentList.size() == 0){
                        noDataBG.setVisibility(View.VISIBLE);
                        return;
                    }
                    noDataBG.setVisibility(View.GONE);
                    notOpenBG.setVisibility(View.GONE);
                    // On the first page the list is replaced rather than appended, which also
                    // covers a refresh whose clear happened before the response arrived.
                    if (pageNo == 1) {
                        items.clear();
                    }
                    pageNo++;
                    total = baseBean.getTotal();
                    items.addAll(contentList);
                    // The adapter is built lazily on the first non-empty page and keeps the items
                    // list itself, so later pages only need a notify.
                    if (mAdapter == null) {
                        mAdapter = new NoticeAdapter(NoticeActivity.this, items);
                        mRv.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }else if (pageNo == 1) {
                    // A null result (request failure) or an unsuccessful reply shows notOpenBG
                    // only on the first page; on later pages the current list stays as it is.
                    notOpenBG.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getData(){
        noticeVM.getNoticeList(pageNo);
    }

    /**
     * Binds the activity's items list; it keeps that same list object, so changes the activity
     * makes appear after a notify.
     */
    class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        List<NoticeBean> data;

        private NoticeAdapter(Context context, ArrayList<NoticeBean> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_notice, parent, false);
            return new NoticeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NoticeViewHolder) {
                ((NoticeViewHolder) holder).bind(data.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    class NoticeViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView image;
        TextView textTitle;
        TextView textContent;
        TextView textDate;
        TextView textIsRead;


        private NoticeViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            image = itemView.findViewById(R.id.image_group_notice_pic);
            textTitle = itemView.findViewById(R.id.text_group_notice_title);
            textContent = itemView.findViewById(R.id.text_group_notice_content);
            textDate = itemView.findViewById(R.id.text_group_notice_date);
            textIsRead = itemView.findViewById(R.id.text_group_notice_name);
        }


        public void bind(final NoticeBean notice) {
            textTitle.setText(notice.getTitle());
            textDate.setText(notice.getCreateTime());
            String content = notice.getContent();
            //字符串去除html标签
            String str_content = Util.delHtmlTag(content);
            textContent.setText(str_content);
            // The label text and its colour follow the bean's read flag, which onActivityResult
            // can set to true.
            if (notice.isRead()) {
                textIsRead.setText("已读");
                textIsRead.setTextColor(getResources().getColor(R.color.tv_navigation_blue));
            } else {
                textIsRead.setText("未读");
                textIsRead.setTextColor(getResources().getColor(R.color.holo_red_light));
            }
            // The raw HTML, not the stripped text, is searched so the first img src can become the
            // thumbnail; rows without any img hide the image view.
            List<String> listImgUrl = getImageSrc(content);
            if (listImgUrl.size() > 0) {
                image.setVisibility(View.VISIBLE);
                String imgUrl = listImgUrl.get(0);
                // The login cookie, built as webViewPara=token, is attached only when the image
                // host equals the host of the notice's ReadUrl; images from other hosts load
                // without it.
                if (isSameHost(imgUrl, notice.getReadUrl())) {
                    GlideUrl glideUrl = new GlideUrl(imgUrl, new LazyHeaders.Builder()
                            .addHeader("Cookie", OKMSApp.getInstance().user.getWebViewPara() + "=" + AppUtil.getOAuthAccessToken())
                            .build());
                    Glide.with(NoticeActivity.this).load(glideUrl).into(image);
                } else {
                    Glide.with(NoticeActivity.this).load(imgUrl).into(image);
                }
            } else {
                image.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token parameter is appended with '&', so this expects ReadUrl to already
                    // contain a query string.
                    String url = notice.getReadUrl() + "&" + OKMSApp.getInstance().user.getWebViewPara() + "=" + AppUtil.getOAuthAccessToken();
                    Intent intent = new Intent(NoticeActivity.this, NoticeWebActivity.class);
                    intent.putExtra("groupId", notice.getGroupID());
                    intent.putExtra("noticeId", notice.getID());
                    intent.putExtra("url",url );
                    intent.putExtra("title", "通知详情");
                    // Request code 401 is matched in onActivityResult together with the result
                    // code 401 that NoticeWebActivity sets.
                    startActivityForResult(intent, 401);
                }
            });
        }


    }

    private static boolean isSameHost(String url, String reference) {
        if (url == null || reference == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(reference).getHost());
    }

    //去除内容中的img标签和p标签
    public static String getContentSrc(String content) {
        //去除内容中的img标签
        String str_content = content.replaceAll("<img[^>]*>", "");
        //去除内容中的p标签
        str_content = str_content.replace("<p>", "");
        // Only the exact lowercase <p> and </p> are removed; a <p> with attributes or in upper
        // case stays in the result.
        str_content = str_content.replace("</p>", "");
        return str_content;
    }

    //通过内容获取图片路径
    public static List<String> getImageSrc(String htmlCode) {
        List<String> imageSrcList = new ArrayList<>();
        // Matches an img or IMG tag (mixed case such as Img is not matched) and captures its
        // attributes in group 2, lazily up to the first '/>', '></img>' or '>'. Example: <img
        // class="a" src="x.png"/> gives group 2 ' class="a" src="x.png"'.
        Pattern p = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)");
        Matcher m = p.matcher(htmlCode);
        boolean result = m.find();
        while (result) {
            // From those attributes only the first src or SRC value in single or double quotes is
            // taken, giving x.png for the example above; a tag without a quoted src adds nothing.
            Matcher m2 = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')").matcher(m.group(2));
            if (m2.find()) {
                imageSrcList.add(m2.group(3));
            }
            result = m.find();
        }
        return imageSrcList;
    }


    //修改消息的已读状态
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only when the detail screen set its 401 result. Every item whose id equals the
        // returned noticeId is marked read, and then the whole list is redrawn.
        if (requestCode == 401 && resultCode == 401) {
                String noticeIDTemp = data.getStringExtra("noticeId");
                if (noticeIDTemp != null) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getID().equals(noticeIDTemp)) {
                            items.get(i).setRead(true);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts a ChatEventBus back-page event tagged "notice" each time this screen is destroyed.
        EventBus.getDefault().post(new ChatEventBus(ChatEventBus.TYPE_BACK_PAGE, "notice"));
    }
}
