/*
 * Binds a list of document entries to RecyclerView rows, showing each entry's name, the date part
 * of its creation time, a type icon, and its owner's avatar and real name. onCreateViewHolder
 * inflates a row, and the holder looks up its views once. onBindViewHolder fills those views from
 * the ContentBean at that position and installs a click listener. On a click, types 3, 4 and 5
 * open through LoadingGetAndPostFileActivity with a token-bearing download URL, type 1 opens
 * through TestXmlActivity with the share-read URL, and any other type shows a toast.
 */
package net.drarorel.okms.pages.yt.adapter.discuss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.home.file.LoadingGetAndPostFileActivity;
import net.drarorel.okms.pages.home.home.bean.PostAndGetFileModel;
import net.drarorel.okms.pages.yt.TestXmlActivity;
import net.drarorel.okms.pages.yt.entity.CoordinateCreateBean;
import net.drarorel.okms.util.CircleTransform;

public class CoordinateCreateAdapter extends RecyclerView.Adapter<CoordinateCreateAdapter.CoordinateViewHold> {
    private Context mContext;
    /**
     * The caller's list is stored by reference, not copied. getItemCount and onBindViewHolder read
     * it directly, so it must not be null, and later changes to it show once the adapter is
     * notified.
     */
    private List<CoordinateCreateBean.ContentBean> list;

    public CoordinateCreateAdapter(Context context, List<CoordinateCreateBean.ContentBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public CoordinateViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params but leaves attaching the row to the RecyclerView.
        CoordinateViewHold mHold = new CoordinateViewHold(LayoutInflater.from(mContext).inflate(R.layout.item_coordinate_create_layout,parent,false));
        return mHold;
    }

    @Override
    public void onBindViewHolder(CoordinateViewHold holder, int position) {
        // Each switch branch, including default, assigns suffix exactly once, which the final
        // declaration requires before the value is captured for the click listener.
        final String suffix;
        CoordinateCreateBean.ContentBean model = list.get(position);
        String name = model.getName(); // 文件名
        Log.e("name",String.valueOf(name));
        // Both branches set the text, blank included, because holders are recycled and would
        // otherwise keep the previous row's value.
        if (!TextUtils.isEmpty(name)&&name!=null){
            holder.tv_getFileName.setText(name);
        } else {
            holder.tv_getFileName.setText("");
        }
        String createTime = model.getCreateTime();  // 创建时间
        if (!TextUtils.isEmpty(createTime)&&createTime!=null){
            // Only the text before the first space is shown, so a value shaped like 'yyyy-MM-dd
            // HH:mm:ss' displays 'yyyy-MM-dd'. A value with no space is shown whole.
            String[] split = createTime.split(" ");
            holder.tv_creatTime.setText(split[0]);
        } else {
            holder.tv_creatTime.setText("");
        }
        Log.e("name",String.valueOf(createTime));
        final int projectType;
        projectType = model.getProjectType();  // 类型
        // Types 1 and 5 share the word icon but get different suffixes. The default clears the
        // icon, so a recycled row does not show the last type's image, and it leaves the suffix
        // empty.
        switch (projectType){
            case 1:
                holder.iv_fileImgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.okms_word));
                suffix = ".word";
                break;
            case 2:
                holder.iv_fileImgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.okms_mind));
                suffix = ".xmind";
                break;
            case 3:
                holder.iv_fileImgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.okms_ppt));
                suffix = ".ppt";
                break;
            case 4:
                holder.iv_fileImgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.okms_xls));
                suffix = ".xlsx";
                break;
            case 5:
                holder.iv_fileImgType.setImageDrawable(mContext.getResources().getDrawable(R.drawable.okms_word));
                suffix = ".docx";
                break;
             default:
                holder.iv_fileImgType.setImageDrawable(null);
                suffix="";
        }
        // With no charge man, both the avatar and the name are reset rather than left alone, for
        // the same recycling reason.
        CoordinateCreateBean.ContentBean.ChargeManBean chargeMan = model.getChargeMan();
        if (chargeMan!=null){
            String logoUrl = chargeMan.getLogo(); // 头像图片地址
            if (!TextUtils.isEmpty(logoUrl)&&logoUrl!=null){
                // The logo address is URL-decoded before loading, so '%2F' in it becomes '/'. The
                // loaded image is then passed through CircleTransform.
                Glide.with(mContext).load(URLDecoder.decode(logoUrl)).transform(new CircleTransform(mContext)).into(holder.iv_userPhoto);
            } else {
                // Loading a null model into the view replaces any avatar request left over from
                // the row this holder showed before.
                Glide.with(mContext).load((String) null).into(holder.iv_userPhoto);
            }
            String realName = chargeMan.getRealName();  // 姓名
            if (!TextUtils.isEmpty(realName)&&realName!=null)
            holder.tv_usrName.setText(realName);
            else
            holder.tv_usrName.setText("");
        } else {
            Glide.with(mContext).load((String) null).into(holder.iv_userPhoto);
            holder.tv_usrName.setText("");
        }
        final String finalSuffix = suffix;
        // The listener is replaced on every bind and captures that bind's model, projectType and
        // finalSuffix, so a click always uses the row most recently bound to this holder.
        holder.rl_coordinate.setOnClickListener(view -> {
            /* 打开方式：
                (projectType == 3||projectType == 4||projectType==5)
                   3:PPT
                   4:excel
                   5:docx
                * 使用带 token 的下载链接，交给 LoadingGetAndPostFileActivity 打开
                 (projectType==1) 1:word -> 交给 TestXmlActivity 打开
                 其他: 给出提示
            */

            if (projectType == 3||projectType == 4||projectType==5){
                // Example: download URL 'a?x=1', parameter name 'p' and token 't' give
                // 'a?x=1&p=t'. Because the joint is '&', the download URL must already carry a
                // query for the result to be a valid query string.
                String resultUrl = model.getDownLoadUrl()+"&"+ OKMSApp.getInstance().user.getWebViewPara()+ "="+ OKMSApp.getInstance().user.getToken();
                Intent intent = new Intent(mContext, LoadingGetAndPostFileActivity.class);
                // Both branches build the same ten-argument model; only the URL argument differs,
                // and the row's suffix travels with it.
                PostAndGetFileModel.ContentBean fileModel = new PostAndGetFileModel.ContentBean(model.getId(),model.getName(),resultUrl,0,"","",finalSuffix,"","",model.getCreateTime());
                Bundle bundle = new Bundle();
                // The model goes into the extras as a Serializable under the key 'fileContenBean',
                // the same key in both branches.
                bundle.putSerializable("fileContenBean",fileModel);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }else if (projectType==1){
                Log.e("downloadUrl",model.getShareReadUrl());
                Intent intent = new Intent(mContext, TestXmlActivity.class);
                // Type 1 passes the share-read URL unchanged, with no token appended.
                PostAndGetFileModel.ContentBean fileModel = new PostAndGetFileModel.ContentBean(model.getId(),model.getName(),model.getShareReadUrl(),0,"","",finalSuffix,"","",model.getCreateTime());
                Bundle bundle = new Bundle();
                bundle.putSerializable("fileContenBean",fileModel);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }else {
                // Type 2 also lands here, even though binding gives it its own icon and suffix.
                Toast.makeText(mContext, "暂不支持打开该文档",Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the six row views, found once when the holder is created, so binding only sets their
     * content.
     */
    class CoordinateViewHold extends RecyclerView.ViewHolder{
        private ImageView iv_fileImgType;
        private ImageView iv_userPhoto;
        private TextView tv_getFileName;
        private TextView tv_usrName;
        private TextView tv_creatTime;
        private RelativeLayout rl_coordinate;
        public CoordinateViewHold(View itemView) {
            super(itemView);
            iv_fileImgType = (ImageView) itemView.findViewById(R.id.iv_coordinate_imgTye);
            iv_userPhoto = (ImageView) itemView.findViewById(R.id.iv_coordinate_HeadPhoto);
            tv_getFileName = (TextView) itemView.findViewById(R.id.tv_coordinate_fileName);
            tv_creatTime = (TextView) itemView.findViewById(R.id.tv_coordinate_creatTime);
            tv_usrName = (TextView) itemView.findViewById(R.id.tv_coordinate_usrName);
            rl_coordinate = (RelativeLayout) itemView.findViewById(R.id.rl_coordinate_create_item);
        }
    }
}
