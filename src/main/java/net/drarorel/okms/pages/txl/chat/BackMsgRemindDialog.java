/*
 * Dialog that pages through notices one at a time in a horizontal list. The "next" text advances
 * the list, and the "have read" text reports the shown notice to the server. The caller supplies
 * notices through setBackMsgList after construction. Both click handlers take the current notice
 * from the first attached child's adapter position. After a successful read, the notice is
 * broadcast on EventBus and removed, the count label is refreshed, and the dialog closes once the
 * list is empty.
 */
package net.drarorel.okms.pages.txl.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.txl.bean.ChatEventBus;
import net.drarorel.okms.pages.txl.chat.bean.BackMsgNoticeDialogBean;
import net.drarorel.okms.pages.yt.view.ScrollLinearLayoutManager;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackMsgRemindDialog extends Dialog {
    Context mContext;
    private ImageView iv_dismiss_dialog;
    TextView tv_backMsgNum;
    private TextView tv_haveRead;
    private TextView tv_next;
    private RecyclerView rv_backMsg;
    BackMsgAdapter backMsgAdapter;
    /**
     * Replaced by setBackMsgList. The adapter reads this field on every call, so swapping the
     * reference and notifying is enough.
     */
    List<BackMsgNoticeDialogBean> backMsgList = new ArrayList<>();
    public BackMsgRemindDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.mContext = context;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHeight();
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
    }

    private void initView(){
        View inflate =
                LayoutInflater.from(mContext).inflate(R.layout.dialog_back_msg_remind_layout, null);
        iv_dismiss_dialog = inflate.findViewById(R.id.iv_dismiss_dialog);
        tv_backMsgNum = inflate.findViewById(R.id.tv_dialogRemind_backMsgNum);
        tv_next = inflate.findViewById(R.id.tv_dialogRemind_backMsg_next);
        tv_haveRead = inflate.findViewById(R.id.tv_dialogRemind_backMsg_haveRead);
        rv_backMsg = inflate.findViewById(R.id.rv_dialogRemind_backMsg);
        // Horizontal layout with this manager's scroll flag turned off. The next handler moves the
        // list with scrollToPosition.
        ScrollLinearLayoutManager linearLayoutManager = new ScrollLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setScrollEnabled(false);
        rv_backMsg.setLayoutManager(linearLayoutManager);
        backMsgAdapter = new BackMsgAdapter();
        rv_backMsg.setAdapter(backMsgAdapter);
        rv_backMsg.setNestedScrollingEnabled(false);
        iv_dismiss_dialog.setOnClickListener(v -> {
            dismiss();
        });
        tv_next.setOnClickListener(v -> {
            // Does nothing when no row is attached, for example before any data is set.
            if(rv_backMsg!=null&&rv_backMsg.getChildCount()>0){
                try {
                    // The first attached child is treated as the notice on screen, and its adapter
                    // position is the current index.
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rv_backMsg.getChildAt(0).getLayoutParams();
                    int currentPosition = lp.getViewAdapterPosition(); //得到要更新的item的position
                    Log.e("currentPosition",currentPosition + "");
                    rv_backMsg.scrollToPosition(currentPosition + 1);
                    backMsgAdapter.notifyDataSetChanged();
                    // The toast fires when next is pressed on the last notice. With three notices,
                    // position 2 gives 2 + 1 == 3, while position 1 only scrolls to 2.
                    if(currentPosition+1 == backMsgList.size()){
                        Toast.makeText(mContext," 已是最后一条",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                }
            }
        });
        // Reads the current position the same way as the next handler. It needs an attached child
        // and a position inside backMsgList.
        tv_haveRead.setOnClickListener(v -> {
            CommonUtil.ShowColleagueProgressDialog(mContext);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) rv_backMsg.getChildAt(0).getLayoutParams();
            int currentPosition = lp.getViewAdapterPosition(); //得到要更新的item的position
             Map<String,Object> map = new HashMap<>();
             map.put("uid", OKMSApp.getInstance().user.getUserId());
             map.put("msgid",backMsgList.get(currentPosition).getMsgId());
            Log.e("currentPosition",backMsgList.get(currentPosition).getMsgId() + ",,1111");

            RetrofitUtils.getInstance().createClass(ZWJapis.class)
                    .postReadBackMessageData(map)
                    .enqueue(new Callback<BaseBean>() {
                        @Override
                        public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                           CommonUtil.dismissSmallProgressDialog();
                            BaseBean bean = response.body();
                            if(null == bean){
                                return;
                            }
                            if(bean.isSuccess()){
                                Toast.makeText(mContext,"已读成功",Toast.LENGTH_SHORT).show();
                                // The event carries the message id and size minus one, which is
                                // the count left after removal. For example, 3 notices send 2. The
                                // event is posted before the removal because get(currentPosition)
                                // must still find the item.
                                EventBus.getDefault().post(new ChatEventBus(ChatEventBus.TYPE_BACK_MSG_REMIND,backMsgList.get(currentPosition).getMsgId(), backMsgList.size() - 1));
                                // Removes the item at the position captured at click time.
                                backMsgList.remove(currentPosition);
                                backMsgAdapter.notifyDataSetChanged();
                                // Updates the count label while notices remain. Removing the last
                                // one closes the dialog.
                                if(backMsgList.size() > 0){
                                    tv_backMsgNum.setText("(" + backMsgList.size() + "条)");
                                }else{
                                    dismiss();
                                }
                            }
                            else {
                                // When the server reports failure, its message is shown and the
                                // notice stays in the list.
                                Toast.makeText(mContext,bean.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseBean> call, Throwable t) {
                            // A network failure only hides the progress dialog, and the list is
                            // unchanged.
                            CommonUtil.dismissSmallProgressDialog();
                        }
                    });
        });
        setContentView(inflate);
    }

    private void setHeight(){
        Window dialogWindow = getWindow();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕的0.9
        // Uses a taller height factor than the width factor. On a 1080x1920 screen the window is
        // 972 by 1152 pixels.
        p.height = (int) (d.heightPixels * .6); // 高度设置为屏幕的0.6
        p.y = -100;
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    /**
     * Works only after construction, because initView creates tv_backMsgNum. The label shows the
     * size, so 5 notices give "(5条)". The list is kept by reference, not copied.
     */
    public void setBackMsgList(List<BackMsgNoticeDialogBean> backMsgLists){

        tv_backMsgNum.setText("(" + backMsgLists.size() + "条)");
        backMsgList = backMsgLists;
        backMsgAdapter.notifyDataSetChanged();
    }


    class BackMsgAdapter extends RecyclerView.Adapter<BackMsgAdapter.BackMsgViewHold> {

        @Override
        public BackMsgViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            BackMsgViewHold item = new BackMsgViewHold(LayoutInflater.from(mContext).inflate(R.layout.item_dialog_backmsg_remind_layout, parent, false));
            return item;
        }

        @Override
        public void onBindViewHolder(BackMsgViewHold holder, int position) {
            // A null or empty name, time or message clears that text view.
            BackMsgNoticeDialogBean bean = backMsgList.get(position);
            String realName = bean.getRealName();
            if(!TextUtils.isEmpty(realName) && realName != null){
                holder.tv_name.setText(realName);
            }else{
                holder.tv_name.setText("");
            }
            String msgTime = bean.getMsgTime();
            if(!TextUtils.isEmpty(msgTime) && msgTime != null){
                holder.tv_date.setText(msgTime);
            }else{
                holder.tv_date.setText("");
            }
            String msg = bean.getMsg();
            if(!TextUtils.isEmpty(msg) && msg != null){
                holder.tv_content.setText(msg);
            }else{
                holder.tv_content.setText("");
            }
            Log.e("currentPosition",bean.getFromId() + ",,," + OKMSApp.getInstance().user.serverIP);
            Log.e("currentPosition",bean.getFromId() + ",,," + OKMSApp.getInstance().getUserPhoto(bean.getFromId()));
            Glide.with(mContext)
                    .load(OKMSApp.getInstance().user.serverIP + "/sso/pic/"+bean.getFromId())
                    .load(OKMSApp.getInstance().getUserPhoto(bean.getFromId()))
                    .transform(new CircleTransform(mContext))
                    .into(holder.iv_icon);
        }

        @Override
        public int getItemCount() {
            return backMsgList.size();
        }

        /**
         * Caches the avatar, name, date and content views of one notice row.
         */
        class BackMsgViewHold extends RecyclerView.ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
            TextView tv_date;
            TextView tv_content;
            public BackMsgViewHold(View itemView) {
                super(itemView);
                iv_icon = itemView.findViewById(R.id.iv_item_dialog_backMsg_icon);
                tv_name = itemView.findViewById(R.id.tv_item_dialog_backMsg_name);
                tv_date = itemView.findViewById(R.id.tv_item_dialog_backMsg_date);
                tv_content = itemView.findViewById(R.id.tv_item_dialog_backMsg_content);
            }
        }
    }
}
