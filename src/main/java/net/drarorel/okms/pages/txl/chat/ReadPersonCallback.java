/*
 * Handles the reply that lists who has and has not read a message. It re-enables the holder's
 * back-message icon, hides the progress dialog, joins the real names of each list with "、"
 * separators and shows both strings in a BackMessageDialog. On failure it does the same cleanup
 * and shows no dialog.
 */
package net.drarorel.okms.pages.txl.chat;

import android.util.Log;

import java.util.List;

import net.drarorel.okms.pages.txl.chat.bean.BackMessageReadBean;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ReadPersonCallback implements Callback<BaseBean<BackMessageReadBean>> {

    final RabbitChatActivity.ChatViewHolder holder;

    ReadPersonCallback(final RabbitChatActivity.ChatViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(Call<BaseBean<BackMessageReadBean>> call,
                           Response<BaseBean<BackMessageReadBean>> response) {
        holder.iv_backMessge.setClickable(true);
        CommonUtil.MissProgressDialog();
        BaseBean<BackMessageReadBean> baseBean = response.body();
        if (baseBean == null) return;
        BackMessageDialog dialog = new BackMessageDialog(holder.activity);
        BackMessageReadBean contentBean = baseBean.getContent();
        // The content and both lists are used without null checks, so a non-null body must carry
        // content with both lists present, though either may be empty.
        List<BackMessageReadBean.UnReadListBean> readList = contentBean.getReadList();
        List<BackMessageReadBean.UnReadListBean> unReadList = contentBean.getUnReadList();
        StringBuffer readPerson = new StringBuffer();
        StringBuffer unReadPerson = new StringBuffer();
        if (readList.size() > 0) {
            for (int i = 0; i < readList.size(); i++) {
                readPerson.append(readList.get(i).getRealName() + "、");
            }
        }
        if (unReadList.size() > 0) {
            for (int i = 0; i < unReadList.size(); i++) {
                unReadPerson.append(unReadList.get(i).getRealName() + "、");
            }
        }
        Log.e("readPerson", readPerson.toString() + ",,,," + unReadPerson.toString());
        // Removes the trailing separator, and an empty list gives the placeholder text instead.
        // Example: names A and B build "A、B、", which becomes "A、B".
        String read = readPerson.length() > 0 ? readPerson.deleteCharAt(readPerson.length() - 1).toString() : "暂无";
        String unread = unReadPerson.length() > 0 ? unReadPerson.deleteCharAt(unReadPerson.length() - 1).toString() : "暂无";
        dialog.setReadPerson(read, unread);
        dialog.show();
    }

    @Override
    public void onFailure(Call<BaseBean<BackMessageReadBean>> call, Throwable t) {
        CommonUtil.MissProgressDialog();
        holder.iv_backMessge.setClickable(true);
    }
}
