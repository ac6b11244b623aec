/*
 * Shows product log entries in a RecyclerView, one row per entry with its date and summary. The
 * constructor keeps a reference to the caller's list rather than a copy, so the caller owns that
 * list and must notify the adapter after changing it. Each bound row also gets one of three
 * background tints, chosen in a cycle by position.
 */
package net.drarorel.okms.pages.wo.set.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.wo.set.beans.ProductLogBean;

public class ProductLogAdapter extends RecyclerView.Adapter<ProductLogAdapter.ProductLogViewHold>{

    Context mContext;
    /**
     * Backing entries. getItemCount and onBindViewHolder both read this same reference, so its
     * current size sets the number of rows.
     */
    List<ProductLogBean.ContentBean> list;

    public ProductLogAdapter(Context mContext, List<ProductLogBean.ContentBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ProductLogViewHold onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false applies the item layout's params, while
        // RecyclerView itself adds the view.
        return new ProductLogViewHold(LayoutInflater.from(this.mContext).inflate(R.layout.item_product_log_layout,parent,false));
    }

    @Override
    public void onBindViewHolder(ProductLogViewHold holder, int position) {
        ProductLogBean.ContentBean bean = list.get(position);
        // A null or empty date or summary clears the matching text view.
        String date = bean.getDate();
        if (!TextUtils.isEmpty(date)){
            holder.tv_date.setText(date);
        } else {
            holder.tv_date.setText("");
        }
        String summary = bean.getSummary();
        if (!TextUtils.isEmpty(summary)){
            holder.tv_summary.setText(summary);
        } else {
            holder.tv_summary.setText("");
        }
        // Position modulo 3 cycles the tints: positions 0, 3 and 6 get the first colour, 1, 4 and
        // 7 the second, and 2, 5 and 8 the third. A recycled holder keeps its old background, so
        // every bind sets it again.
        int i = position % 3;
        switch (i){
            case 0:
                holder.iv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_ecf6ff));
                break;
            case 1:
                holder.iv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_fff0f4));
                break;
            case 2:
                holder.iv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.color_fff8ef));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's views once per holder, so each bind only sets text and colour.
     */
    class ProductLogViewHold extends RecyclerView.ViewHolder{
        TextView tv_date;
        TextView tv_summary;
        ImageView iv_bg;
        CardView cardView;
        public ProductLogViewHold(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_product_log_cardView);
            tv_date = itemView.findViewById(R.id.tv_product_log_date);
            tv_summary = itemView.findViewById(R.id.tv_product_log_summary);
            iv_bg = itemView.findViewById(R.id.iv_product_log_bg);
        }
    }
}
