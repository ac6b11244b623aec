/*
 * Shows a group's notices as a list in a popup that dims the owning activity. The constructor
 * inflates the layout, wires the close button and the RecyclerView, and sets the activity window's
 * alpha to 0.5. The caller then supplies notices through setArrayList and shows the window.
 * Tapping a notice that has a usable read URL opens NoticeWebActivity with that URL plus the
 * user's token, then dismisses the popup.
 */
package net.drarorel.okms.pages.txl.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.home.notice.NoticeWebActivity;
import net.drarorel.okms.pages.txl.chat.bean.GroupNoticeBean;

/**
 * 工作组公告列表
 */
public class WorkGroupNoticeWindow extends PopupWindow {
    private Activity context;
    private View popView;
    private Button closeeBtn;
    private RecyclerView recyclerView;
    /**
     * The adapter reads item count and bound items from this field; setArrayList replaces the
     * reference, so the list passed in is the one displayed.
     */
    private ArrayList<GroupNoticeBean> arrayList = new ArrayList<>();
    private NoticeAdapter adapter = new NoticeAdapter();
    private String groupId;

    public WorkGroupNoticeWindow(Activity context, String groupId) {
        this.context = context;
        this.groupId = groupId;
        initPopView();
        // setPopView uses popView, so initPopView must run first.
        setPopView();
    }

    private void initPopView() {
        popView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_work_group_notice_layout, null);
        closeeBtn = popView.findViewById(R.id.pop_work_group_notice_closeBtn);
        closeeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Undoes the 0.5 dim applied to the activity in setPopView.
                backgroundAlpha(context, 1.0f);
            }
        });
        recyclerView = popView.findViewById(R.id.pop_work_group_notice_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);


    }

    private void setPopView() {
        setContentView(popView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window is neither focusable nor outside-touchable, so touching outside does not
        // dismiss it; the close button and an item tap are the window's own ways to close.
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(0xffffff));
        backgroundAlpha(context, 0.5f);
        setOutsideTouchable(false);
    }


    /**
     * Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND; 1.0 is fully opaque
     * and 0.5 is half transparent.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setArrayList(ArrayList<GroupNoticeBean> arrayList) {
        if (adapter == null) {return;}
        this.arrayList = arrayList;

        ViewGroup.LayoutParams mParams = recyclerView.getLayoutParams();
        mParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Fewer than 3 notices let the list wrap its content; 3 or more fix its height at 600
        // pixels so the rest scroll. For example, 2 notices wrap, while 10 scroll inside the 600
        // pixels.
        if (arrayList.size() < 3) {
            mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recyclerView.setLayoutParams(mParams);

        } else {
            mParams.height = 600;
            recyclerView.setLayoutParams(mParams);
        }
        // The popup's height then wraps the list as sized above.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        adapter.notifyDataSetChanged();
    }

    public class NoticeAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pop_work_group_notice, parent, false);
            NoticeViewHolder Holder = new NoticeViewHolder(view);
            return Holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((NoticeViewHolder) (holder)).setData(arrayList.get(position));

        }

        @Override
        public int getItemCount() {
            // Counts the list most recently passed to setArrayList, or the initial empty list
            // before any call.
            return arrayList.size();
        }
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item;
        private TextView title;
        private TextView time;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_pop_work_group);
            title = itemView.findViewById(R.id.item_pop_work_group_title);
            time = itemView.findViewById(R.id.item_pop_work_group_time);
        }

        public void setData(GroupNoticeBean model) {
            title.setText(Util.examineStringIsEmpty(model.getTitle()));
            time.setText(Util.examineStringIsEmpty(model.getCreateTime()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notices with no read URL, or one shorter than 5 characters, do nothing when
                    // tapped.
                    if (model.getReadUrl() == null) { return; }
                    if (model.getReadUrl().length() < 5) { return; }
                    // Appends the user's web-view parameter name and token as one more query pair.
                    // The & assumes readUrl already has a query string: a URL ending in ?id=7
                    // becomes ?id=7&name=token.
                    String url = model.getReadUrl() + "&" + OKMSApp.getInstance().user.getWebViewPara() + "=" + OKMSApp.getInstance().user.getToken();
                    Intent intent = new Intent(context, NoticeWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", Util.examineStringIsEmpty(model.getTitle()));
                    intent.putExtra("groupId", groupId);
                    // groupId and the notice ID travel with the URL so the opened page knows which
                    // group's notice it shows.
                    intent.putExtra("noticeId", model.getID());
                    context.startActivity(intent);
                    dismiss();

                }
            });
        }
    }

}
