/*
 * Adapts a list of second-level outline entries to an ExpandableListView, using each entry's own
 * children as its child rows. Group rows and child rows share one layout through bindTitle, which
 * changes only the title text and a left indent set by level. A null entry shows as a blank row,
 * and a null child list counts as no children. Child rows cannot be selected.
 */
package net.drarorel.okms.pages.yt.adapter.discuss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.yt.entity.OutLineDiscussModelNew;

/**
 * Second level of the outline: each group is a second-level heading, its children the
 * third-level headings under it.
 */
public class OutLineTwoLeverExpandedAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<OutLineDiscussModelNew.ChildrenBean> list;

    public OutLineTwoLeverExpandedAdapter(Context mContext, List<OutLineDiscussModelNew.ChildrenBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Returns null both for a null group entry and for a group whose children list is null.
     */
    private List<OutLineDiscussModelNew.ChildrenBean> childrenOf(int groupPosition) {
        OutLineDiscussModelNew.ChildrenBean group = list.get(groupPosition);
        return group == null ? null : group.getChildren();
    }

    @Override
    public int getGroupCount() {
        // list must not be null; the constructor does not check it.
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<OutLineDiscussModelNew.ChildrenBean> children = childrenOf(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenOf(groupPosition).get(childPosition);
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
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        OutLineDiscussModelNew.ChildrenBean group = list.get(groupPosition);
        return bindTitle(convertView, parent, group == null ? "" : group.getCataTitle(), 2);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OutLineDiscussModelNew.ChildrenBean child = childrenOf(groupPosition).get(childPosition);
        return bindTitle(convertView, parent, child == null ? "" : child.getCataTitle(), 3);
    }

    /**
     * One heading row, indented by its level.
     */
    private View bindTitle(View convertView, ViewGroup parent, String title, int level) {
        // Reuses convertView when one is given; otherwise it inflates the row without attaching it
        // to parent.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_outline_child_layout, parent, false);
        TextView textView = view.findViewById(R.id.tv_child_outLineName);
        // The indent is 16 dp per level. At density 2, level 2 gives 64 px and level 3 gives 96
        // px.
        int padding = (int) (mContext.getResources().getDisplayMetrics().density * 16 * level);
        // The padding is set on every bind, so a reused view always gets the indent of its current
        // level.
        textView.setPadding(padding, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        // A null title from the bean becomes an empty string.
        textView.setText(title == null ? "" : title);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows do not take selection or click events through the list.
        return false;
    }
}
