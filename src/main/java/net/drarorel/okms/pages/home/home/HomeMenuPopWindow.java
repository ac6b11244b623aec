/*
 * A dropdown popup that lists NewHomeMenuItem entries, each with an image and a name, and is as
 * wide as its widest row. The constructor inflates the layout, and initView then sets up the
 * adapter, the click handler and the window settings. Showing the popup dims the host window to
 * alpha 0.7, and any dismiss, including one after an item tap, restores it to 1. The Context
 * passed in must therefore be an Activity.
 */
package net.drarorel.okms.pages.home.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.drarorel.okms.R;

public class HomeMenuPopWindow extends PopupWindow {

    private Context mContext;

    private View mView;

    private List<NewHomeMenuItem> mList;

    private ListView mListView;

    private MenuAdapter adapter;

    private HomeMenuPopWindow.OnListItemClickListener itemClickListener;

    private LinearLayout up;

    /**
     * A null list leaves the menu empty with zero width, and a null listener makes taps do
     * nothing.
     */
    public HomeMenuPopWindow(Context context, List<NewHomeMenuItem> list, HomeMenuPopWindow.OnListItemClickListener listener) {
        super(context);
        this.mContext = context;
        this.mList = list;
        this.itemClickListener = listener;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mView = layoutInflater.inflate(R.layout.popwindow_home_menu, null);

        initView();
    }

    private void initView() {
        mListView = mView.findViewById(R.id.home_menu_list);
        up = mView.findViewById(R.id.home_pop_layout_up_arrow);

        // With no list the adapter stays null, so measureContentWidth gets null and returns 0.
        if (mList != null) {
            adapter = new MenuAdapter(mContext, R.layout.popwindow_home_menu_item, mList);
            mListView.setAdapter(adapter);
        }

        if (itemClickListener != null) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mList directly, which matches the rows because the
                    // adapter wraps the same list.
                    itemClickListener.itemClick(mList.get(position));
                    // This calls the overridden dismiss, so the activity's brightness is restored
                    // after the callback runs.
                    dismiss();
                }
            });
        }

        this.setContentView(mView);
        // The width is measured only once, here, so rows added to the list later do not resize the
        // popup.
        this.setWidth(measureContentWidth(adapter));
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.white)));

    }

    /**
     * Measures each row with no size limit and returns the largest width in pixels. For example,
     * rows measuring 120, 200 and 160 px give 200.
     */
    private int measureContentWidth(MenuAdapter adapter) {
        int maxWidth = 0;
        View itemView = null;
        FrameLayout fl = null;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int count = adapter == null ? 0 : adapter.getCount();
        int type;
        int lastViewType = 0;
        for (int i = 0; i < count; i++) {
            type = adapter.getItemViewType(i);
            // A row view is reused only while the view type stays the same, and a change of type
            // makes getView inflate a fresh row.
            if (type != lastViewType) {
                itemView = null;
                lastViewType = type;
            }

            // A spare FrameLayout serves as the parent so that inflating can resolve the row's
            // layout params. It is created lazily, only when there is at least one item.
            if (fl == null) {
                fl = new FrameLayout(mContext);
            }
            itemView = adapter.getView(i, itemView, fl);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int widthMs = itemView.getMeasuredWidth();
            if (widthMs > maxWidth) {

                maxWidth = widthMs;
            }
        }
        return maxWidth;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // The dimming is applied before the popup appears.
        setBackgroundAlpha(0.7f, mContext);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setBackgroundAlpha(1, mContext);
    }

    /*
     *设置 activity背景透明度
     */
    public static void setBackgroundAlpha(float alpha, Context context) {
        // This cast throws ClassCastException for a non-Activity context. FLAG_DIM_BEHIND is added
        // on each call and never cleared here.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    public interface OnListItemClickListener{
        void itemClick(NewHomeMenuItem item);
    }


    /**
     * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        ImageView itemImage;
        TextView itemName;
    }

    public class MenuAdapter extends ArrayAdapter<NewHomeMenuItem>{

        private int resourceId;

        public MenuAdapter(Context context, int textViewResourceId, List<NewHomeMenuItem> list) {
            super(context, textViewResourceId, list);
            this.resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewHomeMenuItem item = getItem(position);
            View view;
            ViewHolder viewHolder;

            // Only a newly inflated row gets a holder, and a recycled row is assumed to carry one
            // in its tag.
            if (convertView == null) {

                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.itemImage = view.findViewById(R.id.home_menu_item_image);
                viewHolder.itemName = view.findViewById(R.id.home_menu_item_text);
                view.setTag(viewHolder);
            }else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // When the item is null, a recycled row keeps showing its previous image and text.
            if (item != null){
                viewHolder.itemImage.setImageResource(item.getimageId());
                viewHolder.itemName.setText(item.getName());
            }



            return view;
        }
    }



}
