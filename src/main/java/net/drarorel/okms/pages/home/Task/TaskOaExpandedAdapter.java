/*
 * Adapts a list of TaskOADataModel groups to an expandable list. Each group row shows the group's
 * title in the platform's one-line expandable item layout. Each child row is drawn by a
 * TaskOAChidViewAdapter built over that group's OAModel list. A null group list or child list
 * counts as empty. setList only swaps the reference, so the list view shows the new data only
 * after the caller notifies the adapter.
 */
package net.drarorel.okms.pages.home.Task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 待办任务的分组列表：组为分类标题（Title），组内的行为该分类的任务（OAModel），
 * 行由 TaskOAChidViewAdapter 绘制。
 */
public class TaskOaExpandedAdapter extends BaseExpandableListAdapter {
    Context mContext;
    List<TaskOADataModel> list;

    public TaskOaExpandedAdapter(Context context, List<TaskOADataModel> list) {
        this.mContext = context;
        this.list = list;
    }

    public void setList(List<TaskOADataModel> list) {
        this.list = list;
    }

    /**
     * There is no null guard here, so callers need a non-null list and a group index below
     * getGroupCount().
     */
    private List<TaskOADataModel.OAModelBean> getChildren(int groupPosition) {
        return list.get(groupPosition).getOAModel();
    }

    @Override
    public int getGroupCount() {
        // A null list gives zero groups, so the view shows nothing instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<TaskOADataModel.OAModelBean> children = getChildren(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildren(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds() returns false.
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

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflates only when no recycled view is passed in; text1 is the TextView inside that
            // platform layout.
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        TextView title = view.findViewById(android.R.id.text1);
        title.setText(list.get(groupPosition).getTitle());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new child adapter is built for every child row, and the recycled row is handed on to
        // its getView.
        return new TaskOAChidViewAdapter(mContext, getChildren(groupPosition)).getView(childPosition, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver clicks on task rows.
        return true;
    }
}
