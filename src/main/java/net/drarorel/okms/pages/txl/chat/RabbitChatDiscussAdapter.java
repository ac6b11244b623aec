package net.drarorel.okms.pages.txl.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.txl.chat.bean.RabbitChatDiscussModel;
import net.drarorel.okms.pages.yt.DiscussActivity;

/**
 * Lists a chat's discussions as coloured labels. Tapping one opens DiscussActivity for that
 * discussion.
 */
public class RabbitChatDiscussAdapter extends RecyclerView.Adapter<RabbitChatDiscussAdapter.RabbitChatDiscussViewHold> {

    List<RabbitChatDiscussModel> list;
    Context mContext;

    public RabbitChatDiscussAdapter(Context context, List<RabbitChatDiscussModel> rabbitChatDiscussModels) {
        this.mContext = context;
        this.list = rabbitChatDiscussModels;
    }


    @Override
    public RabbitChatDiscussViewHold onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RabbitChatDiscussViewHold(LayoutInflater.from(mContext)
                .inflate(R.layout.item_rabbit_chat_discuss_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RabbitChatDiscussViewHold holder, int i) {
        final RabbitChatDiscussModel rabbitChatDiscussModel = list.get(i);
        // Captured for the click handler. Its sourceId goes into the URL, so it must be non-null
        // when tapped.
        final RabbitChatDiscussModel.NewestNoteBean newestNote = rabbitChatDiscussModel.getNewestNote();
        final String title = rabbitChatDiscussModel.getTitle();

        if (title != null) {
            holder.tv_discussName.setText(title);
        }
        // Cycle through five background colours by position
        if (i % 5 == 0) {
            // The colour depends only on position: 0 and 5 are blue, 2 and 7 are red.
            holder.tv_discussName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rct_rabbit_blue_discuss));
        }
        if (i % 5 == 1) {
            holder.tv_discussName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rct_rabbit_purple_discuss));
        }
        if (i % 5 == 2) {
            holder.tv_discussName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rct_rabbit_red_discuss));
        }
        if (i % 5 == 3) {
            holder.tv_discussName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rct_rabbit_gray_blue_discuss));
        }
        if (i % 5 == 4) {
            holder.tv_discussName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_rct_rabbit_green_discuss));
        }

        int newCount = rabbitChatDiscussModel.getNewCount();

        // Counts above 99 show "...", for example 120 shows "..." and 42 shows "42".
        if (newCount > 99) {
            holder.tv_mes_num.setText("...");
        } else {
            holder.tv_mes_num.setText(newCount + "");
        }
        // Zero hides the badge. Counts from 11 up use bg_item_mes2 and counts 1 to 10 use
        // bg_item_mes1. Text and background are chosen separately, so 150 shows "..." on
        // bg_item_mes2.
        if (newCount == 0) {
            holder.tv_mes_num.setVisibility(View.GONE);
        } else if (newCount > 10) {
            holder.tv_mes_num.setVisibility(View.VISIBLE);
            holder.tv_mes_num.setBackgroundResource(R.drawable.bg_item_mes2);
        } else {
            holder.tv_mes_num.setVisibility(View.VISIBLE);
            holder.tv_mes_num.setBackgroundResource(R.drawable.bg_item_mes1);
        }

        holder.tv_discussName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DiscussActivity.class);
                // The URL's literatureId comes from the newest note's sourceId, while
                // getLiteratureId() is sent separately as "lid". Example: serverIP +
                // "/discuss/discussMobile/DiscussJump?literatureId=<sourceId>&did=<id>".
                intent.putExtra("url", OKMSApp.getInstance().user.serverIP +
                        "/discuss/discussMobile/DiscussJump?literatureId=" +
                        newestNote.getSourceId()+"&did="+
                        rabbitChatDiscussModel.getId());
                intent.putExtra("lid", rabbitChatDiscussModel.getLiteratureId());
                intent.putExtra("did", rabbitChatDiscussModel.getId());
                intent.putExtra("CreateUserId", rabbitChatDiscussModel.getCreateUserId());
                // status is passed as a String, not a number.
                intent.putExtra("status", rabbitChatDiscussModel.getStatus() + "");
                intent.putExtra("title", title);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Same result as list.size(). A null list throws here.
        return list.size() > 0 ? list.size() : 0;
    }

    public class RabbitChatDiscussViewHold extends RecyclerView.ViewHolder {

        TextView tv_discussName;
        TextView tv_mes_num;

        public RabbitChatDiscussViewHold(View itemView) {
            super(itemView);
            tv_discussName = itemView.findViewById(R.id.tv_item_rabbitChat_discussName);
            tv_mes_num = itemView.findViewById(R.id.tv_item_rabbitChat__mes_num);
        }
    }

    /**
     * Uses pattern yyyy-MM-dd hh:mm:ss. A new formatter is built per call, so no SimpleDateFormat
     * instance is shared between threads.
     */
    String dateToString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String time = simpleDateFormat.format(date);
        return time;
    }
}
