/*
 * A RecyclerView adapter that shows a grid or row of emoji images from ImageModel objects. A click
 * listener registered through setOnClickItemListener gets the item view, a position and the
 * ImageModel for each tapped row.
 */
package net.drarorel.okms.pages.txl.bean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.txl.chat.bean.ImageModel;

public class ChatEmojiAdapter extends RecyclerView.Adapter<ChatEmojiAdapter.ViewHolder> {


    private LayoutInflater mInflater;
    private List<ImageModel> datas;
    private Context context;
    private OnClickItemListener onClickItemListener;


    public ChatEmojiAdapter(Context context,
                            List<ImageModel> datas) {
        this.datas = datas;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(
                R.layout.item_chat_im_emoji, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ImageModel emoji = (ImageModel) datas.get(position);
        // The click listener is attached only while binding. Rows bound before
        // setOnClickItemListener is called stay unclickable until they are bound again.
        if (onClickItemListener != null)
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getLayoutPosition();
                    // Reports the holder's current layout position, but the ImageModel comes from
                    // the position captured when the row was bound.
                    onClickItemListener.onItemClick(holder.itemView,pos, datas.get(position));
                }
            });
        // The drawable is taken straight from the model, so each ImageModel must already hold its
        // icon.
        holder.imageBtn.setImageDrawable(emoji.getIconImg());

    }

    @Override
    public int getItemCount() {
        // Follows the list passed to the constructor, which is kept by reference.
        return datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageBtn;
        public ViewHolder(View itemView) {
            super(itemView);
            imageBtn = (ImageView) itemView.findViewById(R.id.im_emoji_iv);
        }
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public interface OnClickItemListener {
        void onItemClick(View view, int position, ImageModel items);
    }
}
