/*
 * Shows every OAModelBean passed as the data extra in a grid of icon-and-title cells, after
 * dropping the first entry titled 更多. Each cell's icon is resolved from the bean's icon name by
 * reflection, falling back to the oa_more drawable when no drawable has that name.
 */
package net.drarorel.okms.pages.gzt.oa.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.gzt.oa.m.OAConfigModel;

public class OAmoreItemActivity extends BaseActivity {

    ArrayList arrayList = new ArrayList<>();
    GridView gridView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oamore_item_activvity);
        initView();
    }

    private void initView() {
        baseHeader.setTitle(getIntent().getStringExtra("title"));
        // The data extra must be present, since addAll on a null list throws.
        arrayList.addAll(getIntent().getParcelableArrayListExtra("data"));
        int index = -1;
        // Only the first match is removed: the loop stops at it, and the removal happens after the
        // loop so the list is not changed while it is iterated.
        for (Object o : arrayList) {
            if (((OAConfigModel.OAModelBean) o).getTitle().equals("更多")) {
                index = arrayList.indexOf(o);
                break;
            }
        }
        if (index >= 0) {
            arrayList.remove(index);
        }

        gridView = (GridView)findViewById(R.id.oa_more_item_activity_gridview);

        GridViewAdapter gridViewAdapter = new GridViewAdapter();
        gridView.setAdapter(gridViewAdapter);
        if (arrayList.size() > 0) {
            gridViewAdapter.notifyDataSetChanged();
        }
    }

    private static class GridViewHolder {
        private View item;
        private ImageView imageView;
        private TextView textView;

        public GridViewHolder(Context context, ViewGroup parent, int layoutRes) {
            View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            view.setTag(this);
            item = view;
            imageView = item.findViewById(R.id.item_oa_more_imageView);
            textView = item.findViewById(R.id.item_oa_more_textView);
        }

        public void bind(OAConfigModel.OAModelBean oaModel) {
            textView.setText(oaModel.getTitle());
            imageView.setImageResource(returnImageIdByImageName(oaModel.getIcon()));
        }

        public View getItemView() {
            return item;
        }

        // Falls back to the generic "more" icon when the named drawable does not exist
        private int returnImageIdByImageName(String imageName){

            int imageId = getImageByImageName(imageName);

            // A name with no matching drawable, or a null name, gives -1 and switches to oa_more;
            // otherwise the looked-up id is used.
            if (imageId == -1){
                imageId = R.drawable.oa_more;
            } else {
                imageId = getImageByImageName(imageName);
            }
            return imageId;
        }

        private int getImageByImageName(String imageName){
            try{
                // Reads the int id from the R.drawable static field with this name, and any
                // exception maps to -1.
                Field field = R.drawable.class.getField(imageName);
                int resID = field.getInt(field);
                return resID;
            }catch(Exception e){
                return -1;
            }
        }
    }

    private class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new holder and view are inflated on every call; the recycled view argument is not
            // used.
            GridViewHolder holder = new GridViewHolder(OAmoreItemActivity.this, viewGroup, R.layout.item_oa_more);
            OAConfigModel.OAModelBean oaModel = (OAConfigModel.OAModelBean) arrayList.get(i);
            holder.bind(oaModel);
            return holder.getItemView();
        }
    }

}
