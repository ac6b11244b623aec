/*
 * Holds the title TextView of a header row in KnowledgeSearchAdapter and writes into it the String
 * entry of view type 0.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.drarorel.okms.R;

class KnowledgeSearchHeaderViewHolder extends RecyclerView.ViewHolder {

    TextView textView ;
    public KnowledgeSearchHeaderViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.work_function_header_titleText);
    }

    public void bind(String title){
        textView.setText(title);
    }
}
