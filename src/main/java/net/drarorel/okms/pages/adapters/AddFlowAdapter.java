/*
 * Supplies label views for a flow layout from a list of strings, inflating view_label for each
 * position and colouring its text. The first constructor colours every label with one int flag;
 * the second takes a flag per position and sets isAll. The tv field is shared state: getView and
 * setTv store a TextView, and setBacColor styles whichever one was stored last, so it must be
 * called after one of them.
 */
package net.drarorel.okms.pages.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;

public class AddFlowAdapter extends FlowAdapter {
    private Context mContext;
    private List<String> mData;
    private TextView tv;
    /**
     * A flag of 1 picks tv_navigation_blue text; any other value picks d333333.
     */
    private int flag = 1;
    private ArrayList<Integer> isContainList;
    private boolean isAll = false;

    public AddFlowAdapter(Context context, List<String> data, int flag) {
        mContext = context;
        mData = data;
        this.flag = flag;
    }

    public AddFlowAdapter(Context context, List<String> data, ArrayList<Integer> flag) {
        mContext = context;
        mData = data;
        isContainList = flag;
        isAll = true;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public View getView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_label, null);
        tv = (TextView) view.findViewById(R.id.tv);
        tv.setText(mData.get(position));
        if (isAll) {
            setBacColor(isContainList.get(position));
        } else {
            setBacColor(flag);
        }
        return view;
    }

    public void setTv(View view, int pos) {//更新每个item的状态
        tv = (TextView) view.findViewById(R.id.tv);
        setBacColor(pos);
    }

    public void setTv(View view, int pos, int posAll) {//更新每个item的状态
        tv = (TextView) view.findViewById(R.id.tv);
        // Sets the flag at posAll to 0, so a later getView for that position uses the non-1
        // colour; isContainList must already be set by the list constructor or the three-argument
        // refresh.
        isContainList.set(posAll, 0);
        setBacColor(pos);
    }

    public void setBacColor(int i) {//更新每个item的状态
        tv.setBackgroundResource(R.drawable.view_label_nor);
        tv.setTextColor(mContext.getResources().getColor(i == 1 ? R.color.tv_navigation_blue : R.color.d333333));
    }

    public void refresh(List<String> data) {//更新数据源
        this.mData = data;
    }

    public void refresh(List<String> data, int checked) {
        this.mData = data;
        this.flag = checked;
    }

    /**
     * Replaces the data and flags but leaves isAll unchanged; labels already inflated keep their
     * colours until getView runs again.
     */
    public void refresh(List<String> data, ArrayList<Integer> checked, int pos) {
        this.mData = data;
        this.isContainList = checked;
        this.flag = pos;
    }
}
