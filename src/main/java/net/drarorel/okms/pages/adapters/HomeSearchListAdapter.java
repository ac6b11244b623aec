/*
 * Displays mixed search results in a RecyclerView, where each String in the list is a section
 * header and each ContentBean is a result row. getItemViewType picks one of four layouts from the
 * entry's class and the bean's type, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it and wires clicks that start other activities. Nothing shows until
 * setDate supplies the list and search key. The level given to the constructor decides whether a
 * header's more link is shown, and that link opens a search screen for one category with level 2.
 */
package net.drarorel.okms.pages.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.gzt.course.coursedetail.CourseActivity;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveSearchListModel;
import net.drarorel.okms.pages.gzt.live.livelist.view.LiveActivity;
import net.drarorel.okms.pages.home.home.bean.HomeSearchListModel;
import net.drarorel.okms.pages.home.search.HomeSearchTypeActivity;
import net.drarorel.okms.pages.txl.chat.ContactInfoActivity;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.yt.DiscussActivity;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.FindUtil;

public class HomeSearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> objects;
    Context mContext;
    /**
     * Category name for this screen. A title row compares it with "All", but that visibility is
     * always set again further down the same bind.
     */
    String type;
    /**
     * Set only by setDate. It is passed to FindUtil.findSearch for each row's name and forwarded
     * to the per-category search screen.
     */
    String searchKey;
    /**
     * Only the value 1 lets a non-empty header show its more link.
     */
    private int level;
    /**
     * View-type codes 1 to 4 are shared by getItemViewType and onCreateViewHolder, so a new row
     * kind needs a code and a branch in both.
     */
    private int TITLE_TYPE = 1;
    private int CONTENT_TYPE = 2;
    private int COURSE_TYPE = 3;
    private int VIDEO_TYPE = 4;
    public  HomeSearchListAdapter(Context context,String type,int level){
        this.mContext = context;
        this.type = type;
        this.level = level;
    }


    /**
     * Keeps the given list reference and key, then rebinds every row. The list must mix only
     * Strings and ContentBeans for getItemViewType to map each entry.
     */
    public void setDate(List<Object> objects,String key){
        this.objects = objects;
        this.searchKey = key;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType outside 1 to 4 matches no branch, and holder stays null.
        RecyclerView.ViewHolder holder = null;
        View view;
        if(viewType == TITLE_TYPE){
             view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_search_list_title_layout,parent,false);
             holder = new ViewHolderTitle(view);
        }else if(viewType == CONTENT_TYPE){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_search_list_content_layout,parent,false);
            holder = new ViewHolderContent(view);
        }else if(viewType ==  COURSE_TYPE){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_search_course_layout,parent,false);
            holder = new ViewHolderCourse(view);
        }else if(viewType == VIDEO_TYPE){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_search_video_layout,parent,false);
            holder = new ViewHolderVideo(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Each branch casts the entry at this position to the class that getItemViewType checked
        // for the same position. The holder class and the entry class must therefore agree.
        if(holder instanceof ViewHolderTitle){
            final String title = (String)objects.get(position);
            if(type.equals("All")){
                ((ViewHolderTitle)holder).tv_lookMore.setVisibility(View.VISIBLE);
                ((ViewHolderTitle)holder).iv_lookMore.setVisibility(View.VISIBLE);
            }else{
                ((ViewHolderTitle)holder).tv_lookMore.setVisibility(View.INVISIBLE);
                ((ViewHolderTitle)holder).iv_lookMore.setVisibility(View.INVISIBLE);
            }
            // Only the text before the first comma is displayed, so "课程,5" shows "课程". A title
            // with no comma is shown whole, and the contains checks below still test the full
            // title.
            final String[] str = title.split(",");
            ((ViewHolderTitle)holder).mOpenRecordDateTv.setText(str[0]);
            // This check settles the final visibility of the more link. A placeholder header hides
            // it, and any other header shows it only when level is 1.
            if(title.contains("暂无数据")){
                ((ViewHolderTitle)holder).tv_lookMore.setVisibility(View.INVISIBLE);
                ((ViewHolderTitle)holder).iv_lookMore.setVisibility(View.INVISIBLE);
            }else{
                if(level==1){
                    ((ViewHolderTitle)holder).tv_lookMore.setVisibility(View.VISIBLE);
                    ((ViewHolderTitle)holder).iv_lookMore.setVisibility(View.VISIBLE);
                }else {
                    ((ViewHolderTitle)holder).tv_lookMore.setVisibility(View.INVISIBLE);
                    ((ViewHolderTitle)holder).iv_lookMore.setVisibility(View.INVISIBLE);
                }
            }
            ((ViewHolderTitle)holder).tv_lookMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks are separate ifs, not else-ifs. A title that contains two of
                    // these words starts two activities, and a title that contains none starts
                    // nothing.
                    if(title.contains("群组")){
                        // Every branch sends the current searchKey, a category code and level 2 to
                        // the same search activity. Only the code differs.
                        Intent intent = new Intent(mContext,HomeSearchTypeActivity.class);
                        intent.putExtra("searchKey",searchKey);
                        intent.putExtra("type","group");
                        intent.putExtra("level",2);
                        mContext.startActivity(intent);
                    }if(title.contains("多人聊天")){
                        Intent intent = new Intent(mContext,HomeSearchTypeActivity.class);
                        intent.putExtra("searchKey",searchKey);
                        intent.putExtra("type","multilLinkMan");
                        intent.putExtra("level",2);
                        mContext.startActivity(intent);
                    }if(title.contains("联系人")){
                        Intent intent = new Intent(mContext,HomeSearchTypeActivity.class);
                        intent.putExtra("searchKey",searchKey);
                        intent.putExtra("type","linkMan");
                        intent.putExtra("level",2);
                        mContext.startActivity(intent);
                    }
                    if(title.contains("研讨")){
                        Intent intent = new Intent(mContext,HomeSearchTypeActivity.class);
                        intent.putExtra("searchKey",searchKey);
                        intent.putExtra("type","discuss");
                        intent.putExtra("level",2);
                        mContext.startActivity(intent);
                    }
                    if(title.contains("课程")){
                        Intent intent = new Intent(mContext,HomeSearchTypeActivity.class);
                        intent.putExtra("searchKey",searchKey);
                        intent.putExtra("type","course");
                        intent.putExtra("level",2);
                        mContext.startActivity(intent);
                    }
                    if(title.contains("会议")){
                        Intent intent = new Intent(mContext,HomeSearchTypeActivity.class);
                        intent.putExtra("searchKey",searchKey);
                        intent.putExtra("type","video");
                        intent.putExtra("level",2);
                        mContext.startActivity(intent);
                    }

                }
            });
        }else if(holder instanceof  ViewHolderContent){
            // The name text comes from FindUtil.findSearch, called with red, the name and the
            // search key.
            final HomeSearchListModel.DataBean.ContentBean bean= (HomeSearchListModel.DataBean.ContentBean)objects.get(position);
            ((ViewHolderContent) holder).tv_userName.setText(FindUtil.findSearch(Color.RED,bean.getFullName(),searchKey));
            // A placeholder row hides the photo box and centres the name so the message stands
            // alone.
            if(bean.getFullName().contains("暂无数据")){
                ((ViewHolderContent) holder).rl_photo.setVisibility(View.GONE);
                ((ViewHolderContent) holder).tv_userName.setGravity(Gravity.CENTER);
            }else {
                ((ViewHolderContent) holder).rl_photo.setVisibility(View.VISIBLE);
                ((ViewHolderContent) holder).tv_userName.setGravity(Gravity.CENTER_VERTICAL);
            }
            // An empty ID leaves the row without an image or a click. The else branch clears the
            // image, the letter and the listener, because a recycled holder would otherwise keep
            // them from the row it showed before.
            if (!TextUtils.isEmpty(bean.getID())) {
                // The image is requested at 50dp square, converted to pixels, for example 150px at
                // a density factor of 3.
                int width = (int)Util.dip2px(50);
                int hight = (int)Util.dip2px(50);
                // This local variable hides the adapter's type field. Both image selection and the
                // click below use the bean's own type, which must not be null.
                final String type = bean.getType();
                if (type.equals("group")||type.equals("multilLinkMan")) {
                    // The photo URL is URL-decoded before loading and drawn as a circle, with the
                    // letter overlay hidden.
                    Glide.with(OKMSApp.getInstance())
                            .load(URLDecoder.decode(bean.getPhoto()))
                            .override(width, hight)
                            .transform(new CircleTransform(OKMSApp.getInstance()))
                            .into(((ViewHolderContent) holder).iv_userPhoto);
                    ((ViewHolderContent) holder).tv_userPhoto.setVisibility(View.INVISIBLE);
                } else if(type.equals("discuss")) {
                    // nextInt(0,5) returns 0 to 4, so one of image1 to image5 is shown. The pick
                    // can change each time the row is rebound.
                    int random = ThreadLocalRandom.current().nextInt(0,5);
                    int img = R.drawable.questionseminar_image1;
                    switch (random){
                        case 0:
                            img = R.drawable.questionseminar_image1;
                            break;
                        case 1:
                            img = R.drawable.questionseminar_image2;
                            break;
                        case 2:
                            img = R.drawable.questionseminar_image3;
                            break;
                        case 3:
                            img = R.drawable.questionseminar_image4;
                            break;
                        case 4:
                            img = R.drawable.questionseminar_image5;
                            break;
                    }
                    // The random image gets the first character of the name drawn over it.
                    // subSequence(0,1) needs a name at least one character long.
                    Glide.with(mContext)
                            .load(img)
                            .transform(new CircleTransform(mContext))
                            .into(((ViewHolderContent) holder).iv_userPhoto );
                    ((ViewHolderContent) holder).tv_userPhoto.setVisibility(View.VISIBLE);
                    ((ViewHolderContent) holder).tv_userPhoto.setText(bean.getFullName().subSequence(0,1));
                }else{
                    ((ViewHolderContent) holder).tv_userPhoto.setVisibility(View.INVISIBLE);
                    // Any other type, linkMan for example, loads the picture that
                    // OKMSApp.getUserPhoto returns for the bean's ID.
                    Glide.with(OKMSApp.getInstance())
                            .load(OKMSApp.getInstance().getUserPhoto(bean.getID()))
                            .override(width,hight)
                            .transform(new CircleTransform(OKMSApp.getInstance()))
                            .into(((ViewHolderContent) holder).iv_userPhoto);
                }
                ((ViewHolderContent) holder).tv_userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click routes by the bean type captured at bind time. linkMan opens
                        // the contact page, group and multilLinkMan both open the chat with
                        // isGroup true, discuss opens the discussion page, and any other type does
                        // nothing.
                        if(type.equals("linkMan")){
                            Intent intent = new Intent(mContext, ContactInfoActivity.class);
                            intent.putExtra("userId", bean.getID());
                            mContext.startActivity(intent);
                        }
                        if(type.equals("group")){
                            Intent intent = new Intent(mContext, RabbitChatActivity.class);
                            intent.putExtra("friendId", bean.getID());
                            intent.putExtra("friendName", bean.getFullName());
                            intent.putExtra("isGroup", true);
                            mContext.startActivity(intent);
                        }
                        if(type.equals("multilLinkMan")){
                            Intent intent = new Intent(mContext, RabbitChatActivity.class);
                            intent.putExtra("friendId", bean.getID());
                            intent.putExtra("friendName",bean.getFullName());
                            intent.putExtra("isGroup", true);
                            mContext.startActivity(intent);
                        }
                        if(type.equals("discuss")){
                            Intent intent = new Intent(mContext, DiscussActivity.class);
                            // The URL is serverIP followed by the fixed path. With a sourceId of 7
                            // and an ID of 12, the query part is "?literatureId=7&did=12".
                            intent.putExtra("url", OKMSApp.getInstance().user.serverIP + "/discuss/discussMobile/DiscussJump?literatureId=" + bean.getSourceId() + "&did=" + bean.getID());
                            intent.putExtra("lid", bean.getSourceId());//文献ID
                            intent.putExtra("did", bean.getID());//当前研讨会ID
                            intent.putExtra("title", bean.getFullName());      //研讨会标题
                            intent.putExtra("CreateUserId", bean.getCreateUserId());//创建人Id
                            // The status is passed as a String by concatenation, so 2 becomes "2".
                            intent.putExtra("status", bean.getStatus() + "");         //研讨会状态
                            mContext.startActivity(intent);
                        }
                        if(type.equals("null")){
                        }

                    }
                });
            } else {
                ((ViewHolderContent) holder).iv_userPhoto.setImageDrawable(null);
                ((ViewHolderContent) holder).tv_userPhoto.setVisibility(View.INVISIBLE);
                ((ViewHolderContent) holder).tv_userName.setOnClickListener(null);
            }
        }else if(holder instanceof ViewHolderCourse){
            // A course row shows the highlighted name, author and update time next to a thumbnail.
            final HomeSearchListModel.DataBean.ContentBean bean= (HomeSearchListModel.DataBean.ContentBean)objects.get(position);
            ((ViewHolderCourse)holder).tv_course_name.setText(FindUtil.findSearch(Color.RED,bean.getFullName(),searchKey));
            ((ViewHolderCourse)holder).tv_course_author.setText(bean.getAuthor());
            ((ViewHolderCourse)holder).tv_course_date.setText(bean.getUpdateTime());
            int width = (int) Util.dip2px(50);
            int hight = (int) Util.dip2px(50);
            // If the photo fails to load, img_video is drawn instead.
            Glide.with(OKMSApp.getInstance())
                    .load(bean.getPhoto())
                    .error(R.drawable.img_video)
                    .override(width,hight)
                    .into(((ViewHolderCourse) holder).iv_course);
           Log.e("courseImg",bean.getPhoto()+"");
            ((ViewHolderCourse)holder).rv_course_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, CourseActivity.class);
                    // The ID is parsed with Integer.valueOf, so a non-numeric ID throws
                    // NumberFormatException when tapped. The extra is stored as an int.
                    intent.putExtra("cid", Integer.valueOf(bean.getID()));
                    mContext.startActivity(intent);
                }
            });
        }else if(holder instanceof ViewHolderVideo){
            // A meeting row is built from the same bean fields as a course row, plus a start
            // status, a join type and a background.
            final HomeSearchListModel.DataBean.ContentBean bean= (HomeSearchListModel.DataBean.ContentBean)objects.get(position);
            ((ViewHolderVideo)holder).tv_video_name.setText(FindUtil.findSearch(Color.RED,bean.getFullName(),searchKey));
            ((ViewHolderVideo)holder).tv_video_author.setText(bean.getAuthor());
            ((ViewHolderVideo)holder).tv_video_date.setText(bean.getUpdateTime());
            // startStatus 0, 1 and 2 select the not-started, ongoing and ended images. Any other
            // value sets no image in this bind.
            int startStatus = bean.getStartStatus();
            if(startStatus==0){
                ((ViewHolderVideo)holder).iv_video_status.setImageResource(R.drawable.video_status_no_start);
            }else if(startStatus==1){
                ((ViewHolderVideo)holder).iv_video_status.setImageResource(R.drawable.video_status_on_going);
            }else if(startStatus==2){
                ((ViewHolderVideo)holder).iv_video_status.setImageResource(R.drawable.video_status_have_end);
            }
            // The join marker is hidden unless join type is 1. Type 1 shows it.
            if(bean.getJoinType()==1){
                ((ViewHolderVideo)holder).iv_video_join.setVisibility(View.VISIBLE);
            }else{
                ((ViewHolderVideo)holder).iv_video_join.setVisibility(View.INVISIBLE);;
            }
            // The background cycles through five drawables by adapter position, and header rows
            // count toward it. Position 7 gives 7 % 5 = 2 and so bg_search_video3.
            int coloCode = position%5;
           if(coloCode==0){
               ((ViewHolderVideo) holder).rl_video_bg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_search_video_1));
           }
           if(coloCode==1){
               ((ViewHolderVideo) holder).rl_video_bg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_search_video2));
           }
           if(coloCode == 2){
               ((ViewHolderVideo) holder).rl_video_bg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_search_video3));
           }
            if(coloCode ==3){
                ((ViewHolderVideo) holder).rl_video_bg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_search_video4));
            }
            if(coloCode == 4){
                ((ViewHolderVideo) holder).rl_video_bg.setBackground(mContext.getResources().getDrawable(R.drawable.bg_search_video5));
            }
            ((ViewHolderVideo) holder).rl_video_bg.setOnClickListener(view -> {
                // The live model is filled from bean string fields, and each is parsed with
                // Integer.valueOf. A null or non-numeric ID, isPublic, status or existStream
                // throws when the row is tapped.
                LiveSearchListModel model = new LiveSearchListModel();
                model.setId(Integer.valueOf(bean.getID()));
                model.setLiveIsPublic(Integer.valueOf(bean.getIsPublic()));
                model.setLiveStatus(Integer.valueOf(bean.getStatus()));
                model.setLiveName(bean.getFullName());
                model.setExistStream(Integer.valueOf(bean.getExistStream()));
                Intent intent = new Intent(mContext, LiveActivity.class);
                intent.putExtra("livemodel", model);
                mContext.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A String entry is always a header. A ContentBean is a course row or a meeting row when
        // its type is "course" or "video", and a plain content row for any other type. Its type
        // must not be null.
        if(objects.get(position) instanceof String){
            return TITLE_TYPE;
        }else if(objects.get(position) instanceof HomeSearchListModel.DataBean.ContentBean){
            String type = ((HomeSearchListModel.DataBean.ContentBean)objects.get(position)).getType();
            if(type.equals("course")){
                return COURSE_TYPE;
            }else if(type.equals("video")){
                return VIDEO_TYPE;
            }else {
                return CONTENT_TYPE;
            }
        }
        // Any other entry class falls back to the base value 0, which matches none of the four
        // codes.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setDate has supplied a list.
        return objects==null?0:objects.size();
    }

    /**
     * Holds the header's label and its more link, made of the text and arrow views that the bind
     * shows or hides together.
     */
    public class ViewHolderTitle extends RecyclerView.ViewHolder{
        TextView mOpenRecordDateTv;
        TextView tv_lookMore;
        ImageView iv_lookMore;

        public ViewHolderTitle(View itemView) {
            super(itemView);
            this.mOpenRecordDateTv = itemView.findViewById(R.id.tv_search_type_name);
            this.tv_lookMore = itemView.findViewById(R.id.tv_home_search_list__more);
            this.iv_lookMore = itemView.findViewById(R.id.iv_item_home_list_more);
        }
    }

    /**
     * The letter view tv_userPhoto sits over the round image and is shown only for discuss rows.
     */
    public class ViewHolderContent extends RecyclerView.ViewHolder{
        ImageView iv_userPhoto;
        TextView tv_userName;
        TextView tv_userPhoto;
        RelativeLayout rl_photo;

        public ViewHolderContent(View itemView) {
            super(itemView);
            this.iv_userPhoto = itemView.findViewById(R.id.iv_search_uesr_photo);
            this.tv_userName = itemView.findViewById(R.id.tv_search_uesr_name);
            this.tv_userPhoto = itemView.findViewById(R.id.tv_search_imageTextView);
            this.rl_photo = itemView.findViewById(R.id.rl_search_photo);
        }
    }

    public class ViewHolderCourse extends RecyclerView.ViewHolder{
        ImageView iv_course;
        TextView tv_course_name;
        TextView tv_course_author;
        TextView tv_course_date;
        RelativeLayout rv_course_item;

        public ViewHolderCourse(View itemView) {
            super(itemView);
            this.iv_course = itemView.findViewById(R.id.iv_item_search_course);
            this.tv_course_name = itemView.findViewById(R.id.tv_item_search_course_name);
            this.tv_course_author = itemView.findViewById(R.id.tv_item_search_course_author);
            this.tv_course_date = itemView.findViewById(R.id.tv_item_search_course_date);
            this.rv_course_item = itemView.findViewById(R.id.rv_search_course_item);

        }
    }

    /**
     * iv_video_status takes the start-status image and iv_video_join takes the join marker. Both
     * are looked up by the ids shown below.
     */
    public class ViewHolderVideo extends RecyclerView.ViewHolder{
        ImageView iv_video_status;
        TextView tv_video_name;
        TextView tv_video_author;
        TextView tv_video_date;
        ImageView iv_video_join;
        RelativeLayout rl_video_bg;

        public ViewHolderVideo(View itemView) {
            super(itemView);
            this.iv_video_status = itemView.findViewById(R.id.iv_video_delete);
            this.iv_video_join = itemView.findViewById(R.id.iv_video_status_me_change);
            this.tv_video_name = itemView.findViewById(R.id.tv_item_search_video_name);
            this.tv_video_author = itemView.findViewById(R.id.tv_item_search_video_author);
            this.tv_video_date = itemView.findViewById(R.id.tv_item_search_video_date);
            this.rl_video_bg = itemView.findViewById(R.id.rl_video_bg);
        }
    }

}
