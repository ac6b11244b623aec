/*
 * Uses the same two-type RecyclerView scheme as KnowledgeMoreAdapter: a String entry becomes a
 * header row (type 0), and anything else becomes a five-slot row (type 1). Here, though, the row
 * entries are lists of WorkKnowLedgeBean.DbInfoListBean, bound by KnowledgeSearchViewHolder. Its
 * slots can open either the single-search screen or the more-search screen.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkKnowLedgeBean;

public class KnowledgeSearchAdapter extends RecyclerView.Adapter{

    protected Context context;
    /**
     * Unlike KnowledgeMoreAdapter, this starts null, so setArrayList must be called before the
     * RecyclerView asks getItemCount for a size.
     */
    protected ArrayList arrayList;

    public KnowledgeSearchAdapter(Context context) {
        this.context = context;
    }

    public void setArrayList(ArrayList arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0){
            View v = LayoutInflater.from(context).inflate(R.layout.work_function_header, parent, false);
            return new KnowledgeSearchHeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_knowledage_search, parent, false);
            return new KnowledgeSearchViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Relies on getItemViewType: a row holder is only created for non-String entries, so the
        // list cast matches the entry.
        if (holder instanceof KnowledgeSearchViewHolder){
            ((KnowledgeSearchViewHolder) holder).bind(context,(ArrayList<WorkKnowLedgeBean.DbInfoListBean>) arrayList.get(position));
        }else {
            ((KnowledgeSearchHeaderViewHolder) holder).bind((String) arrayList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (arrayList.get(position) instanceof String){
            return 0;
        }
        return 1;
    }
}
