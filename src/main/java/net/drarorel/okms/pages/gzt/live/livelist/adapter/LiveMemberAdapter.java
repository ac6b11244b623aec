/*
 * Shows a list of LiveMembers in a RecyclerView, one item_live_create_members row per entry, each
 * with a round head picture and a name. onCreateViewHolder inflates the row, LiveMemberViewHolder
 * looks up its two views once, and onBindViewHolder passes the entry at that position to bindData.
 * A click callback is attached only to the row at position 0. That callback must be set through
 * setmOnItemClickLitener before the row is bound, since the check runs only at bind time.
 */
package net.drarorel.okms.pages.gzt.live.livelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveMembers;
import net.drarorel.okms.util.CircleTransform;

public class LiveMemberAdapter extends RecyclerView.Adapter {
    /**
     * The list is kept as the same object the caller passed in, and getItemCount and
     * onBindViewHolder read it directly.
     */
    private ArrayList<LiveMembers> members;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;

    public LiveMemberAdapter(Context context, ArrayList<LiveMembers> members) {
        mContext = context;
        this.members = members;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_create_members, parent, false);
        return new LiveMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((LiveMemberViewHolder) holder).bindData(members.get(position));
        //如果设置了回调，则为第一项设置点击事件
        if (mOnItemClickLitener != null && position == 0) {
            // The listener reports holder.itemView and the position captured at bind time, which
            // is always 0 here.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void setmOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row gets its own view type, and RecyclerView reuses a holder only for the same view
        // type. So a holder is never rebound to another position, and the click listener set on
        // row 0 never carries over to another row.
        return position;
    }

    protected class LiveMemberViewHolder extends RecyclerView.ViewHolder {
        private ImageView head;
        private TextView name;

        public LiveMemberViewHolder(View view) {
            super(view);
            head = view.findViewById(R.id.img_live_member_head);
            name = view.findViewById(R.id.text_live_member_name);
        }

        public void bindData(LiveMembers members) {
            // The same value is used for width and height, so the loaded picture is square before
            // CircleTransform rounds it.
            int wh = (int) Util.dip2px(50);
            // A member with no name is shown as the add-member entry: the name view is hidden and
            // the head shows the fixed add icon.
            if (members.getmName() == null) {
                name.setVisibility(View.GONE);
                head.setImageResource(R.drawable.ic_live_add_member);
            }
            if (members.getmHeadUrl() != null) {
                // A head URL equal to this fixed URL, ignoring case, is not loaded, so the image
                // view keeps what it already shows. The URL is still logged below.
                if (!members.getmHeadUrl().equalsIgnoreCase("https://portal.example/sso/pic/")){
                Glide.with(mContext)
                        .load(members.getmHeadUrl())
                        .override(wh, wh)
                        .transform(new CircleTransform(mContext))
                        .into(head);}
                Log.d("LiveMemberAdapter", "getmHeadUrl: " + members.getmHeadUrl());
            }
            if (members.getmName() != null) {
                name.setText(members.getmName());
                Log.d("LiveMemberAdapter", "getmName: " + members.getmName());
            }

        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
