/*
 * Shows receipt details for a list of sent messages. Each row holds the message time and text, the
 * sizes of its read and unread lists, and the names from each list joined with "、". A row's toggle
 * flips the expanded flag stored on its bean and swaps which parts of the row are visible. The
 * flag lives on the bean, not the holder, so every bind re-applies it and a recycled holder shows
 * the state of the row it now displays. The adapter keeps the caller's list by reference, so the
 * owning screen changes that list in place and then calls notifyDataSetChanged.
 */
package net.drarorel.okms.pages.txl.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.txl.chat.bean.BackMessageDetailBean;

public class BackMesageDetailAdapter extends RecyclerView.Adapter<BackMesageDetailAdapter.BackMessageViewHold> {
    Context mContext;
    /**
     * Holds the same list object the activity passes in. The activity clears and refills it, and
     * getItemCount reads its current size.
     */
    private List<BackMessageDetailBean> backMsgList;
    public BackMesageDetailAdapter(Context mContext, List<BackMessageDetailBean> backMsgList) {
        this.mContext = mContext;
        this.backMsgList = backMsgList;
    }

    @Override
    public BackMessageViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        BackMessageViewHold holder = new BackMessageViewHold(LayoutInflater.from(mContext).inflate(R.layout.item_back_message_detail_layout, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(BackMessageViewHold holder, int position) {
        BackMessageDetailBean bean = backMsgList.get(position);
        BackMessageDetailBean.MsgBean msg = bean.getMsg();
        String msgtime = msg.getMsgtime();
        String msg1 = msg.getMsg();
        // An empty time leaves the view's previous text in place, and the message text below
        // follows the same rule.
        if(!TextUtils.isEmpty(msgtime) && msgtime != null){
            holder.tv_time.setText(msgtime);
        }
        if(!TextUtils.isEmpty(msg1) && msg1 !=null){
            holder.tv_msgContent.setText(msg1);
        }
        List<BackMessageDetailBean.ReadListBean> readList = bean.getReadList();
        // Both lists must be non-null. Their sizes are shown as the read and unread counts, so
        // three read entries display "3".
        int haveReadNum = readList.size();

        holder.tv_haveReadNum.setText(haveReadNum +"");
        List<BackMessageDetailBean.UnReadListBean> noLists = bean.getUnReadList();
        int noReadNum = noLists.size();
        holder.tv_noReadNum.setText(noReadNum +"");
        // Adds each name followed by "、". For example, names A and B build "A、B、".
        StringBuffer buffer = new StringBuffer();
        for(int i = 0 ; i < haveReadNum; i ++){
            String realName = readList.get(i).getRealName();
            buffer.append(realName + "、");
        }
        // Runs only when at least one name was appended. An empty list shows "暂无", as in the
        // layout.
        holder.tv_readPesonName.setText("暂无");
        // The placeholder is written first, so a recycled holder whose list is empty does not keep
        // the previous row's names.
        if(buffer.length() > 0){
            // Drops the trailing "、". It is a single char, so "A、B、" becomes "A、B".
            String s = buffer.deleteCharAt(buffer.length() - 1).toString();
            holder.tv_readPesonName.setText(s + "");
        }
        // Builds the unread names in the same way as the read names above.
        StringBuffer buffer1 = new StringBuffer();
        for(int i = 0 ; i < noReadNum; i ++){
            String realName = noLists.get(i).getRealName();
            buffer1.append(realName + "、");
        }
        holder.tv_noReadPersonName.setText("暂无");
        if(buffer1.length() > 0){
            String s = buffer1.deleteCharAt(buffer1.length() - 1).toString();
            holder.tv_noReadPersonName.setText(s + "");
        }
        // Every bind applies the bean's expanded state to the panel, counts row, label and arrow.
        boolean expanded = bean.isExpanded();
        holder.ll_personNameDetail.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the counts row's space while the names panel shows.
        holder.ll_readNum.setVisibility(expanded ? View.INVISIBLE : View.VISIBLE);
        holder.tv_lookDeatil.setText(expanded ? "收起" : " 查看详情");
        holder.iv_lookDeatil.setImageDrawable(mContext.getResources().getDrawable(expanded ? R.drawable.back_msg_up : R.drawable.back_msg_drop_down));
        // The listener is set again on every bind and captures this bind's bean and holder. A
        // recycled row therefore toggles the bean it currently shows. Both branches repeat the
        // bind-time settings above, so a change to one must be made in the other.
        holder.ll_expanded.setOnClickListener(v -> {
            if(!bean.isExpanded()){
                holder.ll_personNameDetail.setVisibility(View.VISIBLE);
                holder.ll_readNum.setVisibility(View.INVISIBLE);
                holder.tv_lookDeatil.setText("收起");
                holder.iv_lookDeatil.setImageDrawable(mContext.getResources().getDrawable(R.drawable.back_msg_up));
                // Saving the flag on the bean lets a later rebind after scrolling restore the
                // expanded state.
                bean.setExpanded(true);
            }else{
                holder.ll_personNameDetail.setVisibility(View.GONE);
                holder.ll_readNum.setVisibility(View.VISIBLE);
                holder.tv_lookDeatil.setText(" 查看详情");
                holder.iv_lookDeatil.setImageDrawable(mContext.getResources().getDrawable(R.drawable.back_msg_drop_down));
                bean.setExpanded(false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return backMsgList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the cached references.
     */
    class BackMessageViewHold extends RecyclerView.ViewHolder {

        private TextView tv_time;
        private TextView tv_msgContent;
        private TextView tv_haveReadNum;
        private TextView tv_noReadNum;
        private TextView tv_lookDeatil;
        private TextView tv_readPesonName;
        private TextView tv_noReadPersonName;
        private ImageView iv_lookDeatil;
        private LinearLayout ll_readNum;
        private LinearLayout ll_personNameDetail;
        private LinearLayout ll_expanded;
        public BackMessageViewHold(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_backMessage_detail_time);
            tv_msgContent = itemView.findViewById(R.id.tv_backMessage_detail_msgContent);
            tv_haveReadNum = itemView.findViewById(R.id.tv_backDetail_haveReadNum);
            tv_noReadNum = itemView.findViewById(R.id.tv_backDetail_noReadNum);
            tv_lookDeatil = itemView.findViewById(R.id.tv_backDetail_lookDetail);
            tv_readPesonName = itemView.findViewById(R.id.tv_backMsgDetail_haveReadName);
            tv_noReadPersonName = itemView.findViewById(R.id.tv_backMsgDetail_noReadName);
            iv_lookDeatil = itemView.findViewById(R.id.iv_backDetail_lookDetail);
            ll_readNum = itemView.findViewById(R.id.ll_backDetail_readNum);
            ll_personNameDetail  = itemView.findViewById(R.id.ll_back_messageDetail_ecpanded_person);
            ll_expanded  = itemView.findViewById(R.id.ll_back_msg_expanded);
        }
    }
}
