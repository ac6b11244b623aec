/*
 * Shows subscribed words in a drag-and-drop flow layout, with each word's name and a delete icon
 * that is visible only while the item is marked. Tapping the icon looks the item up by name in the
 * layout's item manager and removes it from the layout. It then asks the activity-scoped
 * SubscribeVM to delete the word by id, records that id and shows a progress dialog. The
 * constructor gets the view model from the context, so the context must be a FragmentActivity.
 */
package net.drarorel.okms.pages.home.subscribe;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.heaven7.android.dragflowlayout.DragAdapter;
import com.heaven7.android.dragflowlayout.DragFlowLayout;

import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.util.CommonUtil;

public class DragFlowAdapter extends DragAdapter<DragItem> {
    private DragFlowLayout.DragItemManager dragManager;
    Context context;
    /**
     * The constructor replaces this instance with the one scoped to the activity.
     */
    private SubscribeVM subscribeVM = new SubscribeVM();
    /**
     * Holds the id of the last item deleted through its icon, or whatever setStrId last stored.
     */
    private String strId;

    public DragFlowAdapter(DragFlowLayout.DragItemManager dragManager, Context context) {
        this.context = context;
        this.dragManager = dragManager;
        observeData();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.drag_grid_item;
    }

    @Override
    public void onBindData(View view, int i, DragItem data) {
        // getData reads this tag back to recover the bound item.
        view.setTag(data);
        TextView txt = (TextView) view.findViewById(R.id.text_drag_grid_title);
        ImageView delImg = (ImageView) view.findViewById(R.id.image_drag_grid_delete);
        txt.setText(data.name);
        if (data.isDel) {
            delImg.setVisibility(View.VISIBLE);
        } else {
            delImg.setVisibility(View.GONE);
        }

        // The listener finds the item by name rather than position, so it still works after drags
        // reorder items.
        final String name = data.name;
        delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delItem(name);
            }
        });
    }

    @Override
    public DragItem getData(View view) {
        return (DragItem) view.getTag();
    }

    /**
     * Marks the matching item for deletion and rebinds it; does nothing if no name matches.
     */
    private void showDel(String str) {
        List<DragItem> items = dragManager.getItems();
        int pos = -1;
        for (int i = 0; i < items.size(); i++) {
            // The loop has no break, so with duplicate names the last match wins.
            if (items.get(i).name.equals(str)) {
                pos = i;
            }
        }
        if (pos != -1) {
            DragItem item = items.get(pos);
            item.setDel(true);
            dragManager.updateItem(pos, item);
        }
    }

    private void observeData() {
        // The cast throws ClassCastException if the context is not a FragmentActivity.
        subscribeVM = ViewModelProviders.of((FragmentActivity) context).get(SubscribeVM.class);
    }

    private void delItem(String str) {
        List<DragItem> items = dragManager.getItems();
        int pos = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).name.equals(str)) {
                pos = i;
            }
        }
        if (pos != -1) {
            DragItem item = items.get(pos);
            dragManager.removeItem(item);
            subscribeVM.deleteSubscribeWord(item.id);
            strId = item.id;
            CommonUtil.ShowColleagueProgressDialog(context);
        }
    }

    /**
     * Unmarks every item and rebinds each one, hiding all delete icons.
     */
    public void clearMark() {
        List<DragItem> items = dragManager.getItems();
        for (int i = 0; i < items.size(); i++) {
            DragItem item = items.get(i);
            item.setDel(false);
            dragManager.updateItem(i, item);
        }
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }
}
