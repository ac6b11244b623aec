/*
 * Shows one group's notices as a paged, pull-to-refresh list. onCreate reads the group id from the
 * launching intent, then initView wires the views and a GroupPageVM observer, and page 1 is
 * requested. Each later refresh or load-more changes pageNo and calls getData. The observer merges
 * whatever GroupPageVM.noticeGroupVM posts into the models list that NoticeAdapter shares. Each
 * row reduces a notice's HTML body to plain text, shows its first embedded image, and opens
 * NoticeWebActivity with the read URL plus the login token when tapped.
 */
package net.drarorel.okms.pages.qz.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.home.notice.NoticeWebActivity;
import net.drarorel.okms.pages.models.qz.GroupNoticeModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CommonUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GroupNoticeActivity extends BaseActivity {
    /**
     * Filled from the launching intent in onCreate; it is sent with every page request and passed
     * on to NoticeWebActivity when a row is tapped.
     */
    String groupId = "";
    String title = "";
    String creator = "";

    private TextView textEmpty;
    private RefreshLayout ptrLayout;
    private RecyclerView recyclerView;

    private NoticeAdapter noticeAdapter;
    private GroupPageVM groupPageVM;
    private ArrayList<HashMap<String, String>> items;
    private ArrayList<GroupNoticeModel> models;

    /**
     * pageNo is 1-based and pages hold 10 notices, the size fixed in
     * GroupPageVM.getGroupNoticeList; total is the whole-list count the server reports, replaced
     * on each response.
     */
    private int pageNo = 1;
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);

        if (getIntent() != null) {
            // The group id falls back to an empty string when the "ID" extra is absent, while Name
            // and CreateUserID are left null in that case.
            groupId = getIntent().getExtras().getString("ID", "");
            title = getIntent().getExtras().getString("Name");
            creator = getIntent().getExtras().getString("CreateUserID");
        } else {
            ToastUtil.show(this, "群组信息获取失败", Toast.LENGTH_SHORT);
        }
        // initView must run before getData, because getData calls through groupPageVM, which
        // initView creates.
        initView();
        getData();
    }

    void initView() {
        textEmpty = findViewById(R.id.text_groups_notice_empty);
        ptrLayout = findViewById(R.id.ptr_group_notice);
        recyclerView = findViewById(R.id.recycler_group_notice);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<>();
        models = new ArrayList<>();

        baseHeader.setTitle("群组通知");

        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes the observer clear models before adding the response,
                // so a refresh replaces the list instead of appending to it.
                pageNo = 1;
                items.clear();
                getData();
            }
        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // More is fetched only if the server holds items past the pages already loaded:
                // with total 25, pageNo 2 moves to page 3 (25 > 20), while on page 3 the check 25
                // > 30 fails and the footer is simply closed.
                if (total > pageNo * 10) {
                    pageNo++;
                    getData();
                } else {
                    ptrLayout.finishLoadMore();
                }
            }
        });
        // The dialog opened here is dismissed on every observer callback, so only the first load
        // shows it.
        CommonUtil.ShowColleagueProgressDialog(GroupNoticeActivity.this);
        groupPageVM = ViewModelProviders.of(this).get(GroupPageVM.class);
        // Every notice response arrives here, including the empty bean posted for a failed
        // request; both the refresh and load-more indicators are finished first so neither spinner
        // stays up whatever the outcome.
        groupPageVM.noticeGroupVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                CommonUtil.MissProgressDialog();
                ptrLayout.finishRefresh();
                ptrLayout.finishLoadMore();
                if (baseBean != null) {
                    total = baseBean.getTotal();
                    //第一页时重新填充列表
                    if (pageNo == 1) {
                        models.clear();
                    }
                    // The unchecked cast matches the BaseBean<List<GroupNoticeModel>> type that
                    // getGroupNoticeList gives its response.
                    List<GroupNoticeModel> notices = (List<GroupNoticeModel>) baseBean.getContent();
                    if (notices != null && notices.size() > 0) {
                        models.addAll(notices);
                    }
                    if(models != null && models.size() > 0) {
                        textEmpty.setVisibility(View.GONE);
                        if (noticeAdapter == null) {
                            // The adapter holds this same models list, so later pages added to
                            // models appear after notifyDataSetChanged without handing the adapter
                            // a new list.
                            noticeAdapter = new NoticeAdapter(GroupNoticeActivity.this, models);
                            recyclerView.setAdapter(noticeAdapter);
                        } else {
                            noticeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Reached when models is still empty after merging, which includes a
                        // failed first page, since getGroupNoticeList posts an empty bean rather
                        // than null.
                        textEmpty.setVisibility(View.VISIBLE);
                        textEmpty.setText("无通知信息");
                    }
                } else {
                    textEmpty.setVisibility(View.VISIBLE);
                    textEmpty.setText("列表获取失败");
                }
            }
        });
    }

    private void getData() {
        // The current user's organisation id is sent as the application code, together with the
        // group id from the intent and the current page.
        groupPageVM.getGroupNoticeList(OKMSApp.getInstance().user.getOrgId(), groupId, pageNo);
    }

    class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<GroupNoticeModel> data;

        private NoticeAdapter(Context context, ArrayList<GroupNoticeModel> data) {
            this.context = context;
            this.data = data;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_notice, parent, false);
            return new NoticeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only ever builds NoticeViewHolder and no other view type is
            // declared, so this check passes for every holder.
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
        TextView textName;

        private NoticeViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            image = itemView.findViewById(R.id.image_group_notice_pic);
            textTitle = itemView.findViewById(R.id.text_group_notice_title);
            textContent = itemView.findViewById(R.id.text_group_notice_content);
            textDate = itemView.findViewById(R.id.text_group_notice_date);
            textName = itemView.findViewById(R.id.text_group_notice_name);
        }

        public void bind(final GroupNoticeModel model) {
            textTitle.setText(model.Title);
            textDate.setText("发布于" + model.CreateTime);

            String content = model.Content;
            // The row shows the notice HTML reduced to text, so tags and image markup do not
            // appear in the preview.
            textContent.setText(getContentSrc(content));

            List<String> srcs = getImageSrc(content);
            // Only the first image found is shown; visibility is set in both branches because
            // recycled holders keep the previous row's state.
            if(srcs.size() > 0) {
                image.setVisibility(View.VISIBLE);
                String url = srcs.get(0);
                String host = Uri.parse(url).getHost();
                // An image on the same host as the notice's read URL is requested with the login
                // token as a cookie named by the user's WebView parameter. An image on any other
                // host, or with no parsable host, loads without it.
                if (host != null && model.ReadUrl != null && host.equalsIgnoreCase(Uri.parse(model.ReadUrl).getHost())) {
                    GlideUrl needAuthUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("Cookie", OKMSApp.getInstance().user.getWebViewPara() + "=" + AppUtil.getOAuthAccessToken()).build());
                    Glide.with(GroupNoticeActivity.this).load(needAuthUrl).into(image);
                } else {
                    Glide.with(GroupNoticeActivity.this).load(url).into(image);
                }
            } else {
                image.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The token is joined with "&", so ReadUrl must already carry a query string.
                    String url = model.ReadUrl + "&" + OKMSApp.getInstance().user.getWebViewPara() + "=" + AppUtil.getOAuthAccessToken();
                    Intent intent = new Intent(GroupNoticeActivity.this, NoticeWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", model.Title);
                    intent.putExtra("groupId", groupId);
                    intent.putExtra("noticeId", model.ID);
                    startActivity(intent);
                }
            });
        }
    }

    //提取html中的文字
    public static String getContentSrc(String htmlStr) {
        // Jsoup.parse accepts fragments and malformed markup, and text() joins all text nodes with
        // normalised whitespace; for example, "<p>Hi</p><p>there</p>" gives "Hi there".
        Document doc = Jsoup.parse(htmlStr);
        String text = doc.text();
        return text;
    }

    //从html中提取图片URL
    public static List<String> getImageSrc(String htmlStr) {
        List<String> srcList = new ArrayList<>();
        Pattern p_img;
        Matcher m_img;
        // Matches img tags written all-lowercase or all-uppercase only; group 2 is the attribute
        // text up to the first "/>", "></img>" or ">" that the lazy match reaches.
        String regEx_img = "<(img|IMG)(.*?)(/>|></img>|>)"; //图片标签
        p_img = Pattern.compile(regEx_img);
        m_img = p_img.matcher(htmlStr);
        boolean result = m_img.find();
        if(result) {
            while (result) {
                // Inside those attributes, group 3 is the quoted src value; for example, <img
                // class="a" src="x.png"/> yields x.png. Only the first src in a tag is taken, and
                // a tag without a quoted src adds nothing.
                Matcher m = Pattern.compile("(src|SRC)=(\"|')(.*?)(\"|')").matcher(m_img.group(2));
                if (m.find())
                    srcList.add(m.group(3));
                result = m_img.find();
            }
        }
        return srcList;
    }
}
