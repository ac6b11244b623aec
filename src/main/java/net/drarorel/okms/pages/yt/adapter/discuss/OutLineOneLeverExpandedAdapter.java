/*
 * Shows an outline as a two-level expandable list whose groups are the top-level entries, each
 * with a title and an expand arrow. Every group has exactly one child row. That row is a nested
 * MyExpandableLV driven by OutLineTwoLeverExpandedAdapter over the group's Children, with every
 * non-null child group expanded at once. Group and child ids are plain positions and are declared
 * unstable.
 */
package net.drarorel.okms.pages.yt.adapter.discuss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.yt.entity.OutLineDiscussModelNew;
import net.drarorel.okms.pages.yt.view.MyExpandableLV;

public class OutLineOneLeverExpandedAdapter extends BaseExpandableListAdapter {
    LayoutInflater mInflater;
    Context mContext;
    /**
     * Held by reference; getGroupCount reads its size, so it must not be null.
     */
    List<OutLineDiscussModelNew> list;
    public OutLineOneLeverExpandedAdapter(Context mContext, List<OutLineDiscussModelNew> list) {
        this.mContext = mContext;
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group: the nested list that carries all of the group's Children.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because the only child is the whole Children list, not a single
        // entry of it.
        return list.get(groupPosition).getChildren();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * @param groupPosition 组元素的位置（一级标题）
     * @param isExpanded    组元素的当前状态
     * @param convertView   可重用的旧视图对象（此处未使用）
     * @param parent        返回视图对象的父对象
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so nothing set for an earlier group carries over to
        // this one.
        View inflate = mInflater.inflate(R.layout.item_outline_group_layout,parent,false);
        TextView tv_oneLeverOutLineName = (TextView) inflate.findViewById(R.id.tv_group_outLineName);
        ImageView iv_group_outLine_oneLever = (ImageView) inflate.findViewById(R.id.iv_group_outLine_oneLever);
        // The arrow follows the expanded state the list passes in: close_down when open, open_up
        // when collapsed.
        if (isExpanded){    // 组元素已展开
            iv_group_outLine_oneLever.setImageResource(R.drawable.close_down);
        }else {
            iv_group_outLine_oneLever.setImageResource(R.drawable.open_up);
        }
        String groupName = list.get(groupPosition).getCataTitle();
        // An empty or null title hides the arrow with INVISIBLE, which keeps its space, and leaves
        // the text as the layout defines it.
        if (TextUtils.isEmpty(groupName)){
            iv_group_outLine_oneLever.setVisibility(View.INVISIBLE);
        }else {
            tv_oneLeverOutLineName.setText(groupName);
            Log.e("groupName",groupName);
        }
        return inflate;
    }

    /**
     * 每个一级标题只有一个子项：内嵌的二级列表，其中的分组全部展开。
     *
     * @param groupPosition  一级标题位置
     * @param childPosition  子节点在组中的位置
     * @param isLastChild    指示子节点是否是该组的最后一个子节点
     * @param convertView    可重用的旧视图对象（此处未使用）
     * @param parent         返回视图对象的父对象
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // A new nested list and adapter are built on every call from this group's Children, which
        // must be non-null because their size is read below.
        View view = mInflater.inflate(R.layout.item_outline_twolever_elv_layout, parent, false);
        MyExpandableLV elv_two_layout = view.findViewById(R.id.eplv_outline_twoLevel);
        List<OutLineDiscussModelNew.ChildrenBean> list_child = list.get(groupPosition).getChildren();
        // Clearing the group indicator stops the nested list from drawing its default arrow.
        elv_two_layout.setGroupIndicator(null);
        elv_two_layout.setAdapter(new OutLineTwoLeverExpandedAdapter(mContext,list_child));
        int childNum = list_child.size();
        if (childNum>0){
            // Each non-null entry is expanded, so a group with three children shows all three
            // open. Null entries stay collapsed.
            for (int i = 0; i < childNum; i++) {
                if (list_child.get(i) != null){
                    elv_two_layout.expandGroup(i);
                }
            }
        }
        return elv_two_layout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Child rows are reported as not selectable, so the outer list does not treat the nested
        // list as a selectable child item.
        return false;
    }
}
