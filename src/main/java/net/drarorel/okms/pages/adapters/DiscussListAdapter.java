package net.drarorel.okms.pages.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.home.home.bean.DiscussListModel;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.yt.DiscussActivity;
import net.drarorel.okms.util.TimeUtil;

/**
 * Lists discussions. Tapping one opens DiscussActivity and, if it has unread notes, posts a new
 * summary to the home page.
 */
public class DiscussListAdapter extends RecyclerView.Adapter<DiscussListAdapter.DiscussListViewHold> {

    Context mContext;
    List<DiscussListModel> list;

    public DiscussListAdapter(List<DiscussListModel> list, Context context) {
        this.list = list;
        this.mContext = context;
    }


    @Override
    public DiscussListViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discuss_list_layout, parent, false);
        DiscussListViewHold discussListViewHold = new DiscussListViewHold(inflate);
        return discussListViewHold;
    }

    @Override
    public void onBindViewHolder(DiscussListViewHold holder, final int position) {
        if (position < 0 && position >= list.size()) {
            return;
        } else {
            final DiscussListModel model = list.get(position);
            holder.tv_name.setText(model.getTitle());
            Log.e("discussListContent", model.getTitle() + ",,,adapter");
            // A non-empty author is shown with a trailing colon, as "name:". A null or empty
            // author clears the field.
            if (model.getNewestNote().getAuthor() == null || model.getNewestNote().getAuthor().equals("")) {
                holder.tv_user.setText("");
            } else {
                holder.tv_user.setText(model.getNewestNote().getAuthor() + ":");
            }
            // "<img" is checked before ".mp3", so content holding both shows the image
            // placeholder. Other content has its HTML tags stripped. Null content shows the
            // no-opinion placeholder.
            if (model.getNewestNote().getContent() != null) {
                if (model.getNewestNote().getContent().contains("<img")) {
                    holder.tv_content.setText("[图片]");
                } else if (model.getNewestNote().getContent().contains((".mp3"))) {
                    holder.tv_content.setText("[语音]");
                } else {
                    holder.tv_content.setText(Util.delHtmlTag(model.getNewestNote().getContent()));
                }
            } else {
                holder.tv_content.setText("暂无研讨意见");
            }

            // "yyyy-MM-ddTHH:mm:ss" becomes "yyyy/MM/dd HH:mm:ss" to match the pattern below.
            String s = model.getOrderTime() == null ? null : model.getOrderTime().replace("T", " ");
            if (s != null && !TextUtils.isEmpty(s)) {
                s = s.replace("-", "/");
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date date = null;
                String time = null;
                // If parsing fails, tv_time is not set, so a recycled holder keeps the time it
                // showed before.
                try {
                    date = format.parse(s);
                    time = TimeUtil.getTime(date.getTime());
                    holder.tv_time.setText(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                holder.tv_time.setText("");
            }
            int newCount = model.getNewCount();
            // Counts above 99 show "...", so 120 shows "..." and 42 shows "42".
            if (newCount > 99) {
                holder.tv_nesNum.setText("...");
            } else {
                holder.tv_nesNum.setText(newCount + "");
            }
            // 0 hides the badge, 1–10 uses bg_item_mes1, and 11 or more uses bg_item_mes2.
            if (newCount == 0) {
                holder.tv_nesNum.setVisibility(View.GONE);
            } else if (newCount > 10) {
                holder.tv_nesNum.setVisibility(View.VISIBLE);
                holder.tv_nesNum.setBackgroundResource(R.drawable.bg_item_mes2);
            } else {
                holder.tv_nesNum.setVisibility(View.VISIBLE);
                holder.tv_nesNum.setBackgroundResource(R.drawable.bg_item_mes1);
            }
            holder.rl_item.setOnClickListener(view -> {
                // Without a literatureId no jump URL can be built, so the tap only shows a toast.
                if (TextUtils.isEmpty(model.getLiteratureId())) {
                    Toast.makeText(mContext, "没有研讨主题，请联系研讨负责人", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(mContext, DiscussActivity.class);
                model.getNewestNote().getUrl();
                String url = OKMSApp.getInstance().user.serverIP + "/discuss/discussMobile/DiscussJump?literatureId="
                        + model.getLiteratureId()
                        + "&did="
                        + model.getId();
                intent.putExtra("url", url);
                intent.putExtra("lid", model.getLiteratureId());
                intent.putExtra("did", model.getId());
                intent.putExtra("CreateUserId", model.getCreateUserId());
                intent.putExtra("status", model.getStatus() + "");
                Log.e("discussStatus", model.getStatus() + "");
                Log.e("testYantao", url + ",,SourceId:" + model.getNewestNote().getSourceId() + ",,,id:" + model.getId());
                intent.putExtra("title", model.getTitle());
                mContext.startActivity(intent);
                // Only rows with unread notes post a home summary. Tapping a row other than the
                // first names the first row. Tapping the first names the second row if it has
                // unread notes, otherwise "no new messages" with the first row's time. A
                // single-row list posts count 0 with exchange instead of desc.
                if (model.getNewCount() <= 0) {
                    return;
                } else {
                    if (position != 0) {
                        HomeDataModel.postHomeDataModelToHomeFragment("6", "协同研讨", list.get(0).getTitle() + "有新消息", 6, "", list.get(0).getOrderTime(), model.getNewCount(), HomeDataModel.desc, HomeDataModel.refresh_HomeDataModel);
                    } else {
                        if (list.size() >= 2) {
                            HomeDataModel.postHomeDataModelToHomeFragment("6", "协同研讨", (list.get(1).getNewCount() > 0 ? list.get(1).getTitle() + "有新消息" : "暂无新消息"), 6, "", (list.get(1).getNewCount() > 0 ? list.get(1).getOrderTime() : list.get(0).getOrderTime()), model.getNewCount(), HomeDataModel.desc, HomeDataModel.refresh_HomeDataModel);
                        } else {
                            HomeDataModel.postHomeDataModelToHomeFragment("6", "协同研讨", "暂无新消息", 6, "", list.get(0).getOrderTime(), 0, HomeDataModel.exchange, HomeDataModel.refresh_HomeDataModel);
                        }

                    }
                }

            });
        }
    }

    @Override
    public int getItemCount() {
        // Same as list.size(). The list must not be null.
        return list.size() > 0 ? list.size() : 0;
    }

    /**
     * Current time as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
     */
    static String dateToString() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    class DiscussListViewHold extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_time;
        TextView tv_user;
        TextView tv_content;
        RelativeLayout rl_item;
        TextView tv_nesNum;


        public DiscussListViewHold(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon_item_discuss_list);
            tv_name = (TextView) itemView.findViewById(R.id.tv_item_name_discuss_list);
            tv_time = (TextView) itemView.findViewById(R.id.tv_item_time_discuss_list);
            tv_user = (TextView) itemView.findViewById(R.id.tv_item_user_discuss_list);
            tv_content = (TextView) itemView.findViewById(R.id.tv_item_content_discuss_list);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.item_rl_discuss_list);
            tv_nesNum = (TextView) itemView.findViewById(R.id.tv_item_mes_num_discuss_list);

        }
    }
}
