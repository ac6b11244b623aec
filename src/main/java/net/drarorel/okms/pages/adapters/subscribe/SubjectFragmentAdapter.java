/*
 * Shows subject entries in a RecyclerView, one row each with a title, a shortened date, a source
 * and optional circular images loaded through Glide. The adapter keeps the list reference it is
 * given and reads from it at bind time and again when a row is pressed. A tap builds a resource
 * URL and opens RabbitWebViewActivity. A long press is forwarded, with the row position and entry
 * Id, to the listener registered through setSubjectLongListener.
 */
package net.drarorel.okms.pages.adapters.subscribe;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.gzt.RabbitWebViewActivity;
import net.drarorel.okms.pages.models.subscribe.SubjectModel;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CircleTransform;

public class SubjectFragmentAdapter extends RecyclerView.Adapter {
    private ArrayList<SubjectModel>      mData;
    private Context                      mContext;
    /**
     * Stays null until setSubjectLongListener is called; it is read at press time, so it can be
     * set or replaced after rows are bound.
     */
    private OnSubjectLongListener longListener;

    public SubjectFragmentAdapter(Context mContext, ArrayList<SubjectModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false lets the row take the parent's layout params without
        // attaching it; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_subject, parent, false);
        SubjectViewHolder svh = new SubjectViewHolder(view);
        return svh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever builds SubjectViewHolder, so this check always passes for
        // holders from this adapter.
        if (holder instanceof SubjectViewHolder) {
            ((SubjectViewHolder) holder).setData(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of failing.
        return mData == null ? 0 : mData.size();
    }

    class SubjectViewHolder extends RecyclerView.ViewHolder {
        private TextView      subTitle;
        private TextView      subTime;
        private ImageView     imgSub;
        private TextView      subAuthor;
        private ImageView     imgAuthor;
        private TextView      subContent;
        private LinearLayout  ll;

        public SubjectViewHolder(View view) {
            super(view);
            ll = (LinearLayout) view.findViewById(R.id.subject);
            imgSub =  view.findViewById(R.id.subject_img);
            subTitle =  view.findViewById(R.id.subject_title);
            subTime =  view.findViewById(R.id.subject_time);
            subAuthor =  view.findViewById(R.id.subject_author);
            imgAuthor =  view.findViewById(R.id.subject_author_img);
        }

        /**
         * Holders are recycled, so every view state below is set on both branches; otherwise a
         * previous row's image, title or date would remain visible.
         */
        public void setData(final int position) {
            // The subject image appears only when the uploader name is non-null and the URL is
            // non-empty. GONE, unlike INVISIBLE, also frees the space the image takes up.
            if (mData.get(position).UploadUserName != null && mData.get(position).ImageUrl != null
                    && !mData.get(position).ImageUrl.equals("")) {
                imgSub.setVisibility(View.VISIBLE);
                // The stored URL is percent-decoded before loading, so "%2F" becomes "/". SOURCE
                // caches the original download, not the transformed result.
                Glide.with(mContext)
                        .load(java.net.URLDecoder.decode(mData.get(position).ImageUrl))
                        .transform(new CircleTransform(mContext))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imgSub);
            }else {
                imgSub.setVisibility(View.GONE);
            }
            if (mData.get(position).Title != null && !mData.get(position).Title.equals("")) {
                subTitle.setText(mData.get(position).Title);
            } else {
                subTitle.setText("");
            }
            if (mData.get(position).Date != null) {
                subTime.setVisibility(View.VISIBLE);
                // Keeps only the text before the first space, so "day time" shows "day". A date
                // with no space is shown whole.
                subTime.setText(mData.get(position).Date.split(" ")[0]);
            } else {
                subTime.setVisibility(View.GONE);
            }
            subAuthor.setText(mData.get(position).Source);
            if (mData.get(position).UploadUserImg != null && !mData.get(position).UploadUserImg.equals("")) {
                imgAuthor.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(java.net.URLDecoder.decode(mData.get(position).UploadUserImg))
                        .transform(new CircleTransform(mContext))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imgAuthor);
            } else {
                imgAuthor.setVisibility(View.GONE);
            }

            // Both listeners are replaced on every bind, so a recycled row reports its current
            // position and not an earlier one.
            ll.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longListener != null) {
                        // Returning true consumes the long press so no click fires after it. With
                        // no listener, false lets the press go unhandled.
                        longListener.onSubjectClick(position, mData.get(position).Id);
                        return true;
                    }
                    return false;
                }
            });
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The resource page is opened with the user's access token appended
                    String url = mData.get(position).ResourceUrl + "&" + OKMSApp.getInstance().user.getWebViewPara()
                            + "=" + AppUtil.getOAuthAccessToken()+"&devtype=android";
                    // The built URL and the entry title travel to the web view activity as the
                    // "url" and "title" extras.
                    Intent intent =new Intent(mContext,RabbitWebViewActivity.class);
                    intent.putExtra("url",url);
                    intent.putExtra("title",mData.get(position).Title);
                    mContext.startActivity(intent);
                }
            });
        }
    }
    /**
     * Despite the method name, the adapter calls this only on long presses.
     */
    public interface OnSubjectLongListener{
        void onSubjectClick(int position, String id);
    }

    public void setSubjectLongListener(OnSubjectLongListener longListener) {
        this.longListener = longListener;
    }
}
