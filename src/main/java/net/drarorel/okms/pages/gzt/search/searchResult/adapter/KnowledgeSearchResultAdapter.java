/*
 * Shows a list of WorkSearchResultBean hits in a RecyclerView. Each row uses one item layout, and
 * KnowledgeSearchResultViewHolder.bind receives that row's bean, the context and the current
 * search key. The list and the key are set from outside, and the adapter stores the list reference
 * it is given.
 */
package net.drarorel.okms.pages.gzt.search.searchResult.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.gzt.search.searchResult.m.WorkSearchResultBean;

public class KnowledgeSearchResultAdapter extends RecyclerView.Adapter {
    protected ArrayList<WorkSearchResultBean> arrayList;
    protected String searchKey;
    protected Context context;
    public KnowledgeSearchResultAdapter(Context context) {
        this.context = context;
    }
    /**
     * Replaces the whole list and redraws every row. Passing null empties the view, because
     * getItemCount then reports 0.
     */
    public void setArrayList(ArrayList<WorkSearchResultBean> arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }
    /**
     * Does not notify the view, so a new key only appears on rows bound afterwards. Call it before
     * setArrayList if every row should use it.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_knowledge_search_result,parent,false);
        KnowledgeSearchResultViewHolder viewHolder= new KnowledgeSearchResultViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this holder type.
        KnowledgeSearchResultViewHolder viewHolder=(KnowledgeSearchResultViewHolder)holder;
        viewHolder.bind(arrayList.get(position),context,searchKey);
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }
}
