/*
 * Shows the tasks of one group as list rows. Each bind inflates a new row and fills its title,
 * date and caption text from an OAModelBean. It also sets a round icon chosen at random and adds
 * the access token to the task's detail URL. Clicking a row opens OATaskWebViewActivity with that
 * URL, the task name and the whole list as extras.
 */
package net.drarorel.okms.pages.home.Task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.drarorel.okms.R;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CircleTransform;

/**
 * Holds the list it is given, not a copy, so a caller that changes the list must notify the
 * adapter for the rows to follow.
 */
public class TaskOAChidViewAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater mInflater;

    List<TaskOADataModel.OAModelBean> list;

    public TaskOAChidViewAdapter(Context context, List<TaskOADataModel.OAModelBean> list) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list must not be null; the count, the item and the row all read it by position.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id names a different task once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.item_oa_task_layout, parent, false);

        TextView tv_oa_task_chid_title =  (TextView) view.findViewById(R.id.tv_oa_task_chid_title);
        TextView tv_oa_task_chid_date =  (TextView) view.findViewById(R.id.tv_oa_task_chid_date);
        ImageView iv_oa_task_uesr_photo =  (ImageView) view.findViewById(R.id.iv_oa_task_uesr_photo);
        TextView tv_oa_task_imageTextView =  (TextView) view.findViewById(R.id.tv_oa_task_imageTextView);
        RelativeLayout rl_oa_task_item =  (RelativeLayout) view.findViewById(R.id.rl_oa_task_item);

        // An empty or null field leaves the view's text as the layout sets it, since setText is
        // only called for non-empty values.
        TaskOADataModel.OAModelBean oaModelBean = list.get(position);
        String taskName = oaModelBean.getTaskName();
        if (!TextUtils.isEmpty(taskName)) {
            tv_oa_task_chid_title.setText(taskName);
        }

        String createTime = oaModelBean.getCreateTime();
        if (!TextUtils.isEmpty(createTime)) {
            tv_oa_task_chid_date.setText(createTime);
        }

        String schemeName = oaModelBean.getSchemeShortName();
        if (!TextUtils.isEmpty(schemeName)) {
            tv_oa_task_imageTextView.setText(schemeName);
        }

        // nextInt(0, 5) returns 0 to 4, so each bind picks one of image1 to image5 at random and a
        // row can change icon when redrawn.
        final int random = ThreadLocalRandom.current().nextInt(0, 5);

        // The initial value only satisfies definite assignment; the switch covers every value
        // nextInt can return.
        int image_int = R.drawable.questionseminar_image1;

        switch (random){
            case 0:
                image_int = R.drawable.questionseminar_image1;
                break;
            case 1:
                image_int = R.drawable.questionseminar_image2;
                break;
            case 2:
                image_int = R.drawable.questionseminar_image3;
                break;
            case 3:
                image_int = R.drawable.questionseminar_image4;
                break;
            case 4:
                image_int = R.drawable.questionseminar_image5;
                break;
        }

        Glide.with(mContext).load(image_int).transform(new CircleTransform(mContext)).into(iv_oa_task_uesr_photo);

        // The token and app name go after '?' when the URL has no query yet, and after '&' when it
        // does. So detail?id=7 becomes detail?id=7&accesstoken=T&app=okms, and detail becomes
        // detail?accesstoken=T&app=okms. A null URL stays null.
        String detailUrl = oaModelBean.getDetailUrl();
        if (detailUrl != null && detailUrl.contains("?")) {
            detailUrl = detailUrl + "&accesstoken=" + AppUtil.getOAuthAccessToken() + "&app=okms" ;
        } else if (detailUrl != null) {
            detailUrl = detailUrl + "?accesstoken=" + AppUtil.getOAuthAccessToken() + "&app=okms" ;
        }

        // Copied to a final local so the click listener, an inner class, can read it.
        final String finalDetailUrl = detailUrl;
        rl_oa_task_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OATaskWebViewActivity.class);
                // A task without a name or page opens nothing; the check is made at click time,
                // not at bind time.
                if (oaModelBean.getTaskName()==null || finalDetailUrl == null)
                {
                    return;
                }
                intent.putExtra("url", finalDetailUrl);
                intent.putExtra("title", oaModelBean.getTaskName());
                // The cast needs the list given to the constructor to be a Serializable
                // implementation, or the click throws ClassCastException.
                intent.putExtra("data", (Serializable) list);
                mContext.startActivity(intent);
            }
        });

        return view;
    }
}
