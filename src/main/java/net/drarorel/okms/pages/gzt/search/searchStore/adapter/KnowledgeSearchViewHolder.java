/*
 * Binds one row of up to five knowledge-base slots for the search store, padding the bean list to
 * five so every slot has a text and an image-name entry. A slot with a non-empty image name gets
 * an icon and a click listener; an empty one loses both. The nested listener opens
 * KnowledgeMoreSearchActivity for a slot whose show name is "更多" and KnowledgeSingleSearchActivity
 * for any other.
 */
package net.drarorel.okms.pages.gzt.search.searchStore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.gzt.search.searchResult.acitity.KnowledgeMoreSearchActivity;
import net.drarorel.okms.pages.gzt.search.searchResult.acitity.KnowledgeSingleSearchActivity;
import net.drarorel.okms.pages.gzt.search.searchStore.bean.WorkKnowLedgeBean;

class KnowledgeSearchViewHolder extends RecyclerView.ViewHolder {

    TextView textView1;
    TextView textView2;
    TextView textView3;
    TextView textView4;
    TextView textView5;
    ImageView imageView1;
    ImageView imageView2;
    ImageView imageView3;
    ImageView imageView4;
    ImageView imageView5;
    RelativeLayout relativeLayout1;
    RelativeLayout relativeLayout2;
    RelativeLayout relativeLayout3;
    RelativeLayout relativeLayout4;
    RelativeLayout relativeLayout5;
    /**
     * Finds the fifteen slot views once; the holder is rebound whenever RecyclerView recycles it.
     */
    public KnowledgeSearchViewHolder(View itemView) {
        super(itemView);
        textView1 = (TextView) itemView.findViewById(R.id.item_knowledge_search_firstText);
        textView2 = (TextView) itemView.findViewById(R.id.item_knowledge_search_secondText);
        textView3 = (TextView) itemView.findViewById(R.id.item_knowledge_search_thirdText);
        textView4 = (TextView) itemView.findViewById(R.id.item_knowledge_search_forthText);
        textView5 = (TextView) itemView.findViewById(R.id.item_knowledge_search_fifthText);
        imageView1 = (ImageView) itemView.findViewById(R.id.item_knowledge_search_first_imageView);
        imageView2 = (ImageView) itemView.findViewById(R.id.item_knowledge_search_second_imageView);
        imageView3 = (ImageView) itemView.findViewById(R.id.item_knowledge_search_third_imageView);
        imageView4 = (ImageView) itemView.findViewById(R.id.item_knowledge_search_forth_imageView);
        imageView5 = (ImageView) itemView.findViewById(R.id.item_knowledge_search_fifth_imageView);
        relativeLayout1 = (RelativeLayout) itemView.findViewById(R.id.item_knowledge_search_first);
        relativeLayout2 = (RelativeLayout) itemView.findViewById(R.id.item_knowledge_search_second);
        relativeLayout3 = (RelativeLayout) itemView.findViewById(R.id.item_knowledge_search_third);
        relativeLayout4 = (RelativeLayout) itemView.findViewById(R.id.item_knowledge_search_forth);
        relativeLayout5 = (RelativeLayout) itemView.findViewById(R.id.item_knowledge_search_fifth);
    }

    /**
     * Takes a non-null list; an empty list leaves all five slots blank, without icons or clicks,
     * and beans past the fifth are not shown.
     */
    public void bind(Context context,ArrayList<WorkKnowLedgeBean.DbInfoListBean> arrayList){
        ArrayList arrayText = new ArrayList();
        ArrayList arrayImages = new ArrayList();
        // Text and image name share their bean's index, so slot n always maps to bean n.
        for (int t = 0; t < arrayList.size(); t++) {
            arrayText.add(arrayList.get(t).getShowName());
            arrayImages.add(arrayList.get(t).getShowImageName());
        }

        // Padding keeps get(0)..get(4) in range; two beans, for example, fill slots 3 to 5 with ""
        // text and "" image names.
        if (arrayList.size() < 5){
            for (int d = arrayList.size(); d<5; d++){
                arrayText.add("");
                arrayImages.add("");
            }
        }
        textView1.setText((String) arrayText.get(0));
        textView2.setText((String) arrayText.get(1));
        textView3.setText((String) arrayText.get(2));
        textView4.setText((String) arrayText.get(3));
        textView5.setText((String) arrayText.get(4));

        // Icons are made visible again before the checks, because a recycled holder may carry GONE
        // icons from a shorter row.
        imageView1.setVisibility(View.VISIBLE);
        imageView2.setVisibility(View.VISIBLE);
        imageView3.setVisibility(View.VISIBLE);
        imageView4.setVisibility(View.VISIBLE);
        imageView5.setVisibility(View.VISIBLE);
        // Only a non-empty image name marks a slot as live; a bean whose image name is "" keeps
        // its text but gets no icon and no listener.
        if (!(arrayImages.get(0).equals(""))) {
            imageView1.setImageResource(returnImageDrawable((String) arrayImages.get(0)));
            // A fresh listener per bind replaces any left on the recycled layout, so clicks reach
            // the bean now shown.
            relativeLayout1.setOnClickListener(new btnClicked(context,arrayList.get(0)));
        }else {
            imageView1.setVisibility(View.GONE);
            // Clearing the listener stops a padded or imageless slot from opening a bean that an
            // earlier row bound here.
            relativeLayout1.setOnClickListener(null);
        }

        if (!(arrayImages.get(1).equals(""))) {
            imageView2.setImageResource(returnImageDrawable((String) arrayImages.get(1)));
            relativeLayout2.setOnClickListener(new btnClicked(context,arrayList.get(1)));
        }else {
            imageView2.setVisibility(View.GONE);
            relativeLayout2.setOnClickListener(null);
        }
        if (!(arrayImages.get(2).equals(""))) {
            imageView3.setImageResource(returnImageDrawable((String) arrayImages.get(2)));
            relativeLayout3.setOnClickListener(new btnClicked(context,arrayList.get(2)));
        }else {
            imageView3.setVisibility(View.GONE);
            relativeLayout3.setOnClickListener(null);
        }
        if (!(arrayImages.get(3).equals(""))) {
            imageView4.setImageResource(returnImageDrawable((String) arrayImages.get(3)));
            relativeLayout4.setOnClickListener(new btnClicked(context,arrayList.get(3)));
        }else {
            imageView4.setVisibility(View.GONE);
            relativeLayout4.setOnClickListener(null);
        }
        if (!(arrayImages.get(4).equals(""))) {
            imageView5.setImageResource(returnImageDrawable((String) arrayImages.get(4)));
            relativeLayout5.setOnClickListener(new btnClicked(context,arrayList.get(4)));
        }else {
            imageView5.setVisibility(View.GONE);
            relativeLayout5.setOnClickListener(null);
        }
    }

    /**
     * Maps "cnkiknowledge" to the cnkiknowledge drawable, any other non-null name to
     * localknowledge, and null to -1.
     */
    private int returnImageDrawable(String params){
        if (params == null){
            return -1;
        }
        if (params.equals("cnkiknowledge")){
            return R.drawable.cnkiknowledge;
        }
        return R.drawable.localknowledge;
    }

    /**
     * Click target for one bean; the Context comes from the adapter through bind, and no new-task
     * flag is set on either intent.
     */
    protected class btnClicked implements View.OnClickListener {

        WorkKnowLedgeBean.DbInfoListBean model;
        Context context;
        protected btnClicked(Context context,WorkKnowLedgeBean.DbInfoListBean model) {
            this.model = model;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // TextUtils.equals also accepts a null show name, which simply falls through to the
            // single-search branch.
            if (TextUtils.equals("更多",model.getShowName())){
                // The more-search screen receives only "title" and "id"; "code" is sent only to
                // the single-search screen.
                Intent intent = new Intent(context, KnowledgeMoreSearchActivity.class);
                intent.putExtra("title",model.getShowName());
                intent.putExtra("id",model.getShowNameCode());
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context, KnowledgeSingleSearchActivity.class);
                intent.putExtra("title",model.getShowName());
                intent.putExtra("id",model.getShowNameCode());
                intent.putExtra("code",model.getCode());
                context.startActivity(intent);
            }
            // Logged at error level after either activity is started.
            Log.e("被点了","----------");
        }
    }
}
