package net.drarorel.okms.pages.home.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.gzt.live.livelist.view.LiveListActivity;
import net.drarorel.okms.pages.home.DiscussListActivity;
import net.drarorel.okms.pages.home.Task.TaskOAListActivity;
import net.drarorel.okms.pages.home.file.PostAndGetFileActivity;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.home.notice.NoticeActivity;
import net.drarorel.okms.pages.home.subscribe.SubscribeActivity;
import net.drarorel.okms.pages.txl.bean.ChatEventBus;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.TimeUtil;
import net.drarorel.okms.widgets.SlideOperateItemView;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps a reference to the caller's list, so the owner must notify after changing it.
 */
public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<HomeDataModel> dataList;
    private OnTopClickListener listener;
    private ReturnClickedModel returnClickedModel;

    public HomeRecyclerViewAdapter(Context context, ArrayList<HomeDataModel> dataList, ReturnClickedModel returnClickedModel) {
        this.mContext = context;
        this.dataList = dataList;
        this.returnClickedModel = returnClickedModel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_recyclerview,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
            // setOnTopClickListener must be called before the delete or pin buttons are tapped,
            // since their handlers call the listener.
            holder.bind(dataList.get(position), mContext, listener,position,returnClickedModel);
    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }



    static String dateToString(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String time = format.format(date);
        return time;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        SlideOperateItemView slideOperateItemView;
        RelativeLayout item;
        ImageView itemIcon;
        ImageView iv_isTop;
        TextView mesNum;
        TextView itemName;
        TextView itemUser;
        TextView itemContent;
        TextView itemTime;
        Button del;
        Button setTop;
        ImageView iv_workGroup ;

        public MyViewHolder(View view) {
            super(view);
            slideOperateItemView = view.findViewById(R.id.slideOperateItemView);
            item = view.findViewById(R.id.item);
            itemIcon = view.findViewById(R.id.item_icon);
            iv_isTop = view.findViewById(R.id.iv_home_item_isTop);
            mesNum = view.findViewById(R.id.item_mes_num);
            itemName = view.findViewById(R.id.item_name);
            itemUser = view.findViewById(R.id.item_user);
            itemContent = view.findViewById(R.id.item_content);
            itemTime = view.findViewById(R.id.item_time);
            del = view.findViewById(R.id.item_del);
            setTop = view.findViewById(R.id.item_set_top);
        }

        public void bind(HomeDataModel data, Context mContext, OnTopClickListener listener, int position,ReturnClickedModel returnClickedModel) {
            // Holders are recycled, so a row left swiped open would otherwise show its buttons on
            // another entry.
            slideOperateItemView.resetScrollPosition();
            final int type = data.type;
            // Only types 7, 8 and 9 offer delete.
            if (type == 7 || type == 8 || type == 9) {
                del.setVisibility(View.VISIBLE);
            } else {
                del.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.headerImageUrl)) {
                Glide.with(mContext).load(data.headerImageUrl.contains("http://") ? URLDecoder.decode(data.headerImageUrl): returnImageIdByImageName(data.headerImageUrl)).
                        transform(new CircleTransform(mContext)).into(itemIcon);
            }
            if (null != data.content && !data.content.equals("")) {
                itemContent.setText(data.content);
            } else {
                itemContent.setText("暂无新消息");
            }
            itemName.setText(data.title);
            String timeStr = "";
            // Times containing "1970" or "0001" count as placeholders and show no time.
            if (!data.time.contains("1970") && !data.time.contains("0001")) {
                timeStr = data.time;
            }

            String currentTime = dateToString(new Date());
            int time01 = currentTime.compareTo(timeStr);
            if (timeStr != null && !TextUtils.isEmpty(timeStr)) {
                // Dashes become slashes to match the parse pattern.
                String sdomb = timeStr.replace("-", "/");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

                try {
                    long l = sdf.parse(sdomb).getTime();
                    String timeDeal = TimeUtil.getTime(l);
                    itemTime.setText(timeDeal);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                itemTime.setText("");
            }
            // Badge rules: 0 hides it, 1–9 uses the narrow background, 10–99 the wide one, and
            // above 99 shows "..." on the wide one.
            int num = data.headerUnreadNum;
            if (num > 99) {
                mesNum.setText("...");
                mesNum.setBackgroundResource(R.drawable.bg_item_mes2);
                mesNum.setVisibility(View.VISIBLE);
            } else if (num == 0) {
                mesNum.setVisibility(View.GONE);
            } else {
                if (num < 10) {
                    mesNum.setBackgroundResource(R.drawable.bg_item_mes1);
                } else {
                    mesNum.setBackgroundResource(R.drawable.bg_item_mes2);
                }
                mesNum.setVisibility(View.VISIBLE);
                mesNum.setText(num + "");
            }
            if (data.isTop) {
                setTop.setText("取消置顶");
                // Two lines of at most two ems let the longer unpin label fit the button.
                setTop.setLines(2);
                setTop.setMaxEms(2);
                iv_isTop.setVisibility(View.VISIBLE);
            } else {
                setTop.setText("置顶");
                iv_isTop.setVisibility(View.INVISIBLE);
            }
            // Mode 0 means delete and mode 1 means pin toggle. The position is the one captured at
            // bind time.
            del.setOnClickListener(v -> {
                listener.onTopClick(position, 0);

            });
            setTop.setOnClickListener(v -> {
                // The label set during bind decides the new isTop, which is flipped before the
                // listener runs.
                if (setTop.getText().equals("置顶")) {
                    data.isTop = true;
                } else {
                    data.isTop = false;
                }
                listener.onTopClick(position, 1);

            });

            item.setOnClickListener(v -> {
                if(type == 4){
                    mesNum.setVisibility(View.GONE);
                    mContext.startActivity(new Intent(mContext,NoticeActivity.class));
                }else if(type == 1){
                    data.headerUnreadNum = 0;
                    mesNum.setVisibility(View.GONE);
                    mContext.startActivity(new Intent(mContext,SubscribeActivity.class));
                }else if (type == 6){
                    mContext.startActivity(new Intent(mContext,DiscussListActivity.class));
                }else if (type == 2){
                    mContext.startActivity(new Intent(mContext,TaskOAListActivity.class));
                }else if (type == 3){
                    mContext.startActivity(new Intent(mContext,LiveListActivity.class));
                }else if (type == 5){
                    data.headerUnreadNum = 0;
                    mesNum.setVisibility(View.GONE);
                    mContext.startActivity(new Intent(mContext,PostAndGetFileActivity.class));
                    HashMap hashMap = new HashMap();
                    hashMap.put("type",""+type);
                    hashMap.put("newCount","0");
                    EventBus.getDefault().post(new ChatEventBus(ChatEventBus.TYPE_FILE_PAGE, hashMap));
                }else{
                    // Every type not listed above opens a chat. Types 8 and 9 open as a group.
                    Intent intent = new Intent(mContext,RabbitChatActivity.class);
                    intent.putExtra("friendId",data.homeId);
                    intent.putExtra("friendName",itemName.getText().toString());
                    intent.putExtra("isGroup",type == 8 || type == 9);
                    intent.putExtra("unreadNum",data.headerUnreadNum);
                    // The unread count is sent in the intent before it is cleared.
                    data.headerUnreadNum = 0;
                    mContext.startActivity(intent);
                    returnClickedModel.returnClickedModel(data);
                }
                // Every row click, whatever its type, posts this refresh event.
                EventBus.getDefault().post(new ChatEventBus(99999, "refreshAdapter"));

            });
        }
        // 返回对应的图片ID
        private int returnImageIdByImageName(String imageName){
            // -1 means no drawable field with that name was found.
            if (getImageByImageName(imageName) == -1){
                return R.drawable.oa_more;
            }else {
                return getImageByImageName(imageName);
            }
        }
        // 反射的方式根据图片的name获取在drawable中的id
        private int getImageByImageName(String imageName){
            // Any reflection failure, such as an unknown name, leaves the result at -1. The field
            // is static, so the argument passed to getInt is ignored.
            int imageId = -1;
            try {
                Class<R.drawable> c = R.drawable.class;
                Field f = c.getField(imageName);
                imageId = f.getInt(f);
            }catch (Exception e){
            }
            return imageId;
        }
    }
    public interface ReturnClickedModel{
        void returnClickedModel(HomeDataModel data);
    }

    public interface OnTopClickListener{
        void onTopClick(int pos,int mode);
    }

    public void setOnTopClickListener(OnTopClickListener listener){
        this.listener =listener;
    }

}
