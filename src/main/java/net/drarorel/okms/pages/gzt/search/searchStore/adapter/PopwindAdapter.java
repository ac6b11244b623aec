/*
 * ListView adapter for a popup list of WorkGetSearchFieldsBean entries that shows each field's
 * display text. A checked bean gets a tick and blue text; an unchecked one gets dark text and no
 * tick.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkGetSearchFieldsBean;

public class PopwindAdapter extends BaseAdapter {

    private List<WorkGetSearchFieldsBean> mDatas;
    private Context mContext;

    /**
     * Keeps the given list itself, and getDatas returns that same list, so edits to it change what
     * the popup shows on the next getView.
     */
    public PopwindAdapter(Context mContext, List<WorkGetSearchFieldsBean> dataBassBeans) {
        this.mDatas = dataBassBeans;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    public List<WorkGetSearchFieldsBean> getDatas() {
        return mDatas;
    }

    /**
     * Uses the position as the id, so an id follows the row's place in the list rather than the
     * bean.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Builds each row from scratch and ignores the passed-in view, so the check state is
        // applied to a fresh layout on every call.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_popwind_text, viewGroup, false);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_item_checked);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_item_title);
        textView.setText(mDatas.get(i).getFieldText().getShowText());
        if (mDatas.get(i).isCheck()) {
            imageView.setVisibility(View.VISIBLE);
            textView.setTextColor(mContext.getResources().getColor(R.color.tv_navigation_blue));
        } else {
            imageView.setVisibility(View.GONE);
            textView.setTextColor(mContext.getResources().getColor(R.color.d333333));
        }
        return convertView;

    }

}
