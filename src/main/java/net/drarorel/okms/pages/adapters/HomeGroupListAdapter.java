/*
 * Feeds a RecyclerView with one row per Group, each showing the name, the post time and a logo
 * loaded with Glide. onCreateViewHolder inflates item_group, and GroupListViewHold finds the row's
 * child views. onBindViewHolder fills those views for one position and sets a click handler that
 * opens RabbitChatActivity for that group. The list is kept by reference, so getItemCount follows
 * its current size.
 */
package net.drarorel.okms.pages.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.util.CircleTransform;

public class HomeGroupListAdapter extends RecyclerView.Adapter<HomeGroupListAdapter.GroupListViewHold> {

    Context mContext;
    List<Group> list;

    public HomeGroupListAdapter(Context context, List<Group> list) {
        mContext = context;
        this.list = list;
    }


    @Override
    public GroupListViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        GroupListViewHold groupListViewHold = new GroupListViewHold(inflate);
        return groupListViewHold;
    }

    @Override
    public void onBindViewHolder(GroupListViewHold holder, int position) {
        if (position < 0 && position >= list.size()) {
            return;
        } else {
            final Group group = list.get(position);
            holder.tv_personName.setText(group.getName());
            holder.tv_chatDate.setText(group.getPostTime());
            String logo = group.getLogo();

            // The unread-count badge is reset to "0" and hidden on every bind, because recycled
            // holders would otherwise keep another row's value.
            holder.item_mes_num.setText(0 + "");
            holder.item_mes_num.setVisibility(View.GONE);

            // A single pixel size from Util.dip2px(50.0F), truncated to int, serves as both the
            // width and the height of the loaded logo.
            int newGroupIconSize = (int) Util.dip2px(50.0F);

            // If the logo fails to load, ic_group_0 is shown instead; the image passes through
            // CircleTransform before it reaches the row's ImageView.
            Glide.with(mContext).load(logo).error(R.drawable.ic_group_0).override(newGroupIconSize, newGroupIconSize).transform(new CircleTransform(mContext)).into(holder.iv_personPhoto);

            holder.rl_groups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group's ID and name go under the friendId and friendName keys, with
                    // isGroup set to true and the creator's ID added alongside.
                    Intent intent = new Intent(mContext, RabbitChatActivity.class);
                    intent.putExtra("friendId", group.getID());
                    intent.putExtra("friendName", group.getName());
                    intent.putExtra("isGroup", true);
                    intent.putExtra("CreateUserID", group.getCreateUserID());
                    mContext.startActivity(intent);
                    // Rebinds every row after the chat is started; because group is final, this
                    // listener keeps the Group that was bound at this position.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up each child view once per holder, so later binds reuse these references instead of
     * calling findViewById again.
     */
    public static class GroupListViewHold extends RecyclerView.ViewHolder {
        ImageView iv_personPhoto;
        TextView tv_personName;
        TextView tv_chatDate;
        TextView item_mes_num;//未读消息数量
        RelativeLayout rl_groups;

        public GroupListViewHold(View itemView) {
            super(itemView);
            iv_personPhoto = (ImageView) itemView.findViewById(R.id.img_grouphead);
            tv_personName = (TextView) itemView.findViewById(R.id.lbl_name);
            tv_chatDate = (TextView) itemView.findViewById(R.id.lbl_desc);
            rl_groups = (RelativeLayout) itemView.findViewById(R.id.rl_groups);
            item_mes_num = (TextView) itemView.findViewById(R.id.item_mes_num);
        }
    }
}
