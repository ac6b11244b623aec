/*
 * Handles the Retrofit reply to a mark-as-read request for one chat message. The holder's
 * back-message icon is made clickable again whether the request succeeds or fails. On success it
 * refreshes the friend's unread back-message data, shows a toast, swaps the icon to the read
 * drawable and saves the message to the local database under the activity's room id, with duration
 * set to 1. A failed business result shows the server's message. A null body stops after
 * re-enabling the icon.
 */
package net.drarorel.okms.pages.txl.chat;

import android.widget.Toast;

import net.drarorel.okms.R;
import net.drarorel.okms.data.DbManager;
import net.drarorel.okms.data.model.DbImModel;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.retrofitdemon.BaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MarkReadCallback implements Callback<BaseBean> {
    final RabbitChatActivity.ChatViewHolder holder;
    final ImMsgModel message;

    MarkReadCallback(RabbitChatActivity.ChatViewHolder holder, ImMsgModel message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
        holder.iv_backMessge.setClickable(true);
        BaseBean baseBean = response.body();
        if (baseBean == null) return;
        if (baseBean.isSuccess()) {
            holder.activity.rabbitChatVM.getNoReadBackMsgData(holder.activity.friendId);
            Toast.makeText(holder.activity, "已读", Toast.LENGTH_SHORT).show();
            holder.iv_backMessge.setImageDrawable(holder.activity.getResources()
                    .getDrawable(R.drawable.back_msg_have_read));
            message.duration = 1;
            DbImModel dbImModel = DbManager.getInstance().convert2DbImModel(message, holder.activity.roomId);
            DbManager.getInstance().dbImInsert(dbImModel);
        } else {
            Toast.makeText(holder.activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<BaseBean> call, Throwable t) {
        holder.iv_backMessge.setClickable(true);
    }
}
