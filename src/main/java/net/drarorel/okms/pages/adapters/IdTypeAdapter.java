/*
 * Fills a ListView with one row per IdTypeBean, showing its name and a checkbox that mirrors
 * isChecked. Rows are reused through a holder stored in each view's tag.
 */
package net.drarorel.okms.pages.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.models.wo.IdTypeBean;

public class IdTypeAdapter extends BaseAdapter{

    Context mContext;
    LayoutInflater mInfater;
    List<IdTypeBean> list;

    public IdTypeAdapter(List<IdTypeBean> lists, Context context) {
        this.list = lists;
        this.mContext =context;
        this.mInfater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item ID.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        // A new row is inflated only when no recycled view is offered. Otherwise the holder saved
        // in the tag is reused.
        if(view==null){
            viewHolder=new ViewHolder();
            view=mInfater.inflate(R.layout.item_id_type_layout,viewGroup,false);
            viewHolder.tv_idType= (TextView) view.findViewById(R.id.tv_idType);
            viewHolder.cb_idType= (CheckBox) view.findViewById(R.id.cb_idType);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }
        viewHolder.tv_idType.setText(list.get(i).getName());
        // Both states are set explicitly because a reused row keeps the checkbox state of the item
        // it showed before.
        if(list.get(i).isChecked()){
            viewHolder.cb_idType.setChecked(true);
        }else{
            viewHolder.cb_idType.setChecked(false);
        }
        return view;
    }

    static class ViewHolder{
        TextView tv_idType;
        CheckBox cb_idType;
    }
}
