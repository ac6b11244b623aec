/*
 * Fills one search-result row from a WorkSearchResultBean: the title passed through
 * FindUtil.findSearch with the search key, the first author, date, optional summary, view and
 * download counts, and keyword tags in a FlowLayout. Tapping the row opens RabbitWebViewActivity
 * with the bean's resource URL, extended by the user's web-view parameter and OAuth token. Views
 * are looked up once in the constructor and reused across binds.
 */
package net.drarorel.okms.pages.gzt.search.searchResult.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yang.flowlayoutlibrary.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.gzt.RabbitWebViewActivity;
import net.drarorel.okms.pages.gzt.search.searchResult.m.WorkSearchResultBean;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.FindUtil;

class KnowledgeSearchResultViewHolder extends RecyclerView.ViewHolder {
    protected TextView titleTV,authorTV,timeTV,contentTV,seeTV,downTV;
    private FlowLayout flowLayout;
    protected LinearLayout back;
    Context context;
    public KnowledgeSearchResultViewHolder(@NonNull View itemView) {
        super(itemView);
        titleTV=itemView.findViewById(R.id.knowledge_search_result_item_title);
        authorTV=itemView.findViewById(R.id.knowledge_search_result_item_author);
        timeTV=itemView.findViewById(R.id.knowledge_search_result_item_time);
        contentTV=itemView.findViewById(R.id.knowledge_search_result_item_content);
        flowLayout=itemView.findViewById(R.id.knowledge_search_result_item_flowLayout);
        seeTV=itemView.findViewById(R.id.knowledge_search_result_item_see);
        downTV=itemView.findViewById(R.id.knowledge_search_result_item_down);
        back=itemView.findViewById(R.id.knowledge_search_result_item);

    }
    /**
     * Rows are recycled, so each branch sets both visibility and content; this keeps the previous
     * bean's state from carrying over.
     */
    public void bind(WorkSearchResultBean bean, Context context,String searchKey){
        titleTV.setText(FindUtil.findSearch(Color.RED,bean.getTitle(),searchKey));
        // A null creator, a lone ";" or the literal text "null" hides the author line.
        if (bean.getCreator()==null||bean.getCreator().equals(";")||bean.getCreator().equals("null")){
            authorTV.setVisibility(View.GONE);
        }else{
            authorTV.setVisibility(View.VISIBLE);
            String authors=bean.getCreator();
            // Multiple authors are separated by ';'. Only the first is kept, with "等" appended, so
            // "Li;Wang" shows as "Li等".
            if (authors.contains(";")) {
                authors=authors.split(";")[0] + "等";
            }
            authorTV.setText(authors);
        }

        timeTV.setText(bean.getDate());
        //摘要,这个摘要可能是空或者null
        if (bean.getSummary()!=null&&!bean.getSummary().equals("")){
            contentTV.setVisibility(View.VISIBLE);
            contentTV.setText(bean.getSummary());
        }else{
            contentTV.setVisibility(View.GONE);
        }
        seeTV.setText(""+bean.getViewTimes());
        downTV.setText(""+bean.getDownloadedTimes());
        //关键字
        String tags=bean.getKeyWords();
        // Null, empty or whitespace-only keywords hide the tag area.
        if(tags!=null&&tags.trim().length()!=0)
        {
            flowLayout.setVisibility(View.VISIBLE);
            String[]tagsArr=dealWithString(tags);
            List<String> stateList=new ArrayList<>();
            stateList.addAll(Arrays.asList(tagsArr));
            flowLayout.setViews(stateList,null);
        }else{
            flowLayout.setVisibility(View.GONE);
        }


        // The listener is replaced on every bind and captures this bind's bean, so a recycled row
        // opens its current item.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // The added parameters start with "&", so the resource URL should already hold a
                // query string. For example, "…?id=7" with parameter name "p" becomes
                // "…?id=7&p=<token>&devtype=android".
                url=bean.getResourceUrl()+"&"+ OKMSApp.getInstance().user.getWebViewPara()+"="+AppUtil.getOAuthAccessToken()+"&"+"devtype=android";
                //跳转
                Intent intent = new Intent(context, RabbitWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", bean.getTitle());
                context.startActivity(intent);
            }
        });
    }
    /**
     * Turns every separator into an ASCII ';' and then splits. Trace: "a;;b，c；d" becomes
     * "a;b，c；d", then "a;b;c；d", then "a;b;c;d", giving [a, b, c, d]. Spaces inside tags stay, and
     * split drops trailing empty pieces but keeps a leading one.
     */
    private String[] dealWithString(String tags){

        if(tags.contains(";;")) //如果有;;替换
        {
            tags=tags.replaceAll(";;",";");
        }
        if (tags.contains("，"))
        {
            tags=tags.replaceAll("，",";");
        }
        if (tags.contains(","))
        {
            tags=tags.replaceAll(",",";");
        }
        if (tags.contains("；"))
        {
            tags=tags.replaceAll("；",";");
        }
        // A run such as ";；" only becomes ";;" after the earlier replacements, so this pass
        // collapses any remaining run of semicolons into one.
        if (tags.contains(";;"))
        {
            tags=tags.replaceAll(";+",";");
        }
        tags=tags.trim();
        String tags1[]=tags.split(";");
        return tags1;
    }
}
