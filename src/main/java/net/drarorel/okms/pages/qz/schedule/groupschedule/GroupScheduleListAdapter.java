/*
 * A RecyclerView adapter that shows schedule items as rows. Each row's background is set by the
 * item's level. The title and address are hidden when they are missing, and the start and end
 * times are cut out of the date strings. Tapping a row opens ScheduleDetailActivity for a result.
 * Tapping the sync label passes the row's position, its item and its sync flag to a listener
 * registered through setOnSyncClickListener.
 */
package net.drarorel.okms.pages.qz.schedule.groupschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.qz.home.ScheduleItem;
import net.drarorel.okms.pages.qz.schedule.ScheduleDetailActivity;

/**
 * 团队日程列表的 适配器
 */

public class GroupScheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity, because a row click casts it to one to start the detail screen.
     */
    Context context;
    /**
     * The list reference is kept as given, so changes to it show only after the caller notifies
     * the adapter.
     */
    List<ScheduleItem> items;
    private OnSyncClickListener mOnSyncClickListener;//点击监听接口

    public GroupScheduleListAdapter(Context context, List<ScheduleItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false keeps the parent's layout params while
        // letting RecyclerView attach the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_activity_schedule, parent, false);
        return new ScheduleItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ScheduleItemHolder) {
            ((ScheduleItemHolder) holder).bindData(position, items.get(position));
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ScheduleItemHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView imageSituation;
        private TextView textTime;
        private TextView textContent;
        private TextView textLocation;
        private TextView tvSync;

        public ScheduleItemHolder(View view) {
            super(view);
            this.view = view;
            imageSituation = (ImageView) view.findViewById(R.id.image_activity_schedule_situation);
            textTime = (TextView) view.findViewById(R.id.text_activity_schedule_time);
            textContent = (TextView) view.findViewById(R.id.text_activity_schedule_content);
            textLocation = (TextView) view.findViewById(R.id.text_activity_schedule_location);
            tvSync = (TextView) view.findViewById(R.id.tv_sync);
        }

        public void bindData(final int position, final ScheduleItem item) {

            // Level 0 gives white, level 1 the schedule colour, and any other value, including
            // negative ones, the grey colour.
            switch (item.getLevel()) {
                case 0:
                    view.setBackgroundColor(context.getResources().getColor(R.color.white));
                    break;
                case 1:
                    view.setBackgroundColor(context.getResources().getColor(R.color.schedule_level));
                    break;
                default:
                    view.setBackgroundColor(context.getResources().getColor(R.color.c8c8cd));
            }

            // Both a real null and the literal text "null" count as no title, so the row hides the
            // field rather than printing "null".
            if(item.getTitle()==null || item.getTitle().equals("null")){
                textContent.setText("");
                textContent.setVisibility(View.GONE);
            }
            else{
                textContent.setVisibility(View.VISIBLE);
                textContent.setText(item.getTitle());
            }
            // Characters 11 to 15 are the HH:mm part of a "yyyy-MM-dd HH:mm:ss" style string. A
            // start at 09:30 and an end at 11:00 render as "09:30~11:00". A date string shorter
            // than 16 characters throws StringIndexOutOfBoundsException.
            String time = item.getStartDate().substring(11, 16) + "~" + item.getEndDate().substring(11, 16);
            textTime.setText(time);

            if(item.getAddress()==null || item.getAddress().equals("null")){
                textLocation.setVisibility(View.GONE);
                textLocation.setText("");
            }
            else{
                textLocation.setVisibility(View.VISIBLE);
                textLocation.setText(item.getAddress());
            }


            //点击列表项
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the id and the whole serializable item go into the extras. Request code
                    // 111 lets the host's onActivityResult recognise the return from the detail
                    // screen.
                    Intent intent = new Intent(context, ScheduleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.getId());
                    bundle.putSerializable("item", item);
                    intent.putExtras(bundle);
                    ((Activity) context).startActivityForResult(intent, 111);
                }
            });


            // getSync is a Boolean and may be null. Null is treated like false, so the row offers
            // "添加提醒".
            if(item.getSync()!=null && item.getSync()){
                tvSync.setText("取消提醒");
                tvSync.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_schedule_item_gray));
                tvSync.setTextColor(context.getResources().getColor(R.color.d666666));
            }else {
                tvSync.setText("添加提醒");
                tvSync.setTextColor(context.getResources().getColor(R.color.blue));
                tvSync.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_schedule_item_blue));
            }
            tvSync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击同步
                    if (null != mOnSyncClickListener) {
                        // The raw Boolean goes to the listener and may be null. The position is
                        // the one captured when this row was last bound.
                        mOnSyncClickListener.onSyncClick(position, item, item.getSync());
                    }
                }
            });

        }

    }
    /**-----------------------------设置同步按钮的点击监听-------------------------------- */
    public void setOnSyncClickListener(OnSyncClickListener mOnSyncClickListener) {
        // Only one listener is kept. Setting another replaces it, and null turns the sync clicks
        // into no-ops.
        this.mOnSyncClickListener = mOnSyncClickListener;
    }

    public interface OnSyncClickListener {
        void onSyncClick(int position, ScheduleItem item, Boolean sync);
    }

}
