/*
 * Feeds a RecyclerView from one untyped list that mixes String section titles with lists of
 * WorkGetNavigationBean.DbInfoListBean. getItemViewType gives type 0 to a String and 1 to anything
 * else. onCreateViewHolder inflates the header layout or the five-slot row layout to match, and
 * onBindViewHolder casts each entry back according to the holder's class.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkGetNavigationBean;

public class KnowledgeMoreAdapter extends RecyclerView.Adapter{

    /**
     * Starts empty, so the adapter reports zero items until setArrayList is called.
     */
    protected ArrayList arrayList = new ArrayList();
    protected Context context;

    public KnowledgeMoreAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and redraws every row; later edits to that list show only
     * after another notify call.
     */
    public void setArrayList(ArrayList arrayList) {
        this.arrayList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0){
            View v = LayoutInflater.from(context).inflate(R.layout.work_function_header, parent, false);
            return new KnowledgeMoreHeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.item_knowledage_search, parent, false);
            return new KnowledgeMoreViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof KnowledgeMoreViewHolder){
            ((KnowledgeMoreViewHolder) holder).bind(context,(ArrayList<WorkGetNavigationBean.DbInfoListBean>) arrayList.get(position));
        }else {
            ((KnowledgeMoreHeaderViewHolder) holder).bind((String) arrayList.get(position));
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
