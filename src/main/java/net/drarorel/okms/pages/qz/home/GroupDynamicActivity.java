/*
 * Shows a group's activity feed. The group id from the launching intent goes to
 * GroupPageVM.getGroupDynamicList, and the LiveData it exposes delivers a BaseBean whose content
 * is a list of GroupDynamicModel. The observer copies that list into dynList, which the inner
 * RecyclerView adapter reads directly, and shows or hides an empty-state label. Each row's holder
 * loads the creator's avatar, maps the numeric Type to a category label, and parses the item's
 * Content JSON into a sentence built from its Action code, Creator, Title and member or document
 * arrays, using the two join helpers. Pull-to-refresh and load-more gestures are ended at once
 * without reloading.
 */
package net.drarorel.okms.pages.qz.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonArray;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.models.qz.GroupDynamicModel;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDynamicActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView textEmpty;
    private RefreshLayout ptrLayout;
    private GroupDynamicAdapter adapter;

    private String groupId;

    private JsonArray jsonArray = new JsonArray();
    /**
     * The adapter holds this same list, not a copy. The observer clears and refills it, so
     * notifyDataSetChanged is enough to show new data.
     */
    private ArrayList<GroupDynamicModel> dynList = new ArrayList<>();
    private GroupPageVM groupPageVM;

    String title="";
    String creator="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_dynamic);

        if (getIntent() != null) {
            // groupId falls back to an empty string when the ID extra is absent. Name and
            // CreateUserID have no default and can be null.
            groupId = getIntent().getExtras().getString("ID", "");
            title = getIntent().getExtras().getString("Name");
            creator = getIntent().getExtras().getString("CreateUserID");
        }else {
            // With a null intent, groupId stays null and initView still passes it to the view
            // model.
            ToastUtil.show(this,"群组信息获取失败",0);
        }

        initView();
    }

    void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_group_dynamic);
        ptrLayout = (RefreshLayout) findViewById(R.id.ptr_group_dynamic);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        textEmpty = (TextView) findViewById(R.id.text_group_dynamic_empty);

        baseHeader.setTitle("群组动态");

        ptrLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both gestures are closed immediately. The feed is fetched only once, by the
                // request at the end of initView.
                ptrLayout.finishRefresh();
            }
        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                ptrLayout.finishLoadMore();
            }
        });

        groupPageVM = ViewModelProviders.of(this).get(GroupPageVM.class);

        // Observing is tied to this activity's lifecycle, so results arrive only while it is
        // started, and the observer is dropped when the activity is destroyed.
        groupPageVM.dynamicGroupVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean result) {
                // A null bean and a null content both give null here and are shown like an empty
                // list. The unchecked cast expects the content to be a List of GroupDynamicModel.
                List<GroupDynamicModel> dynamicList = result != null ? (List<GroupDynamicModel>) result.getContent() : null;
                // The list is cleared before the branches run, so the empty cases also drop the
                // previous rows from dynList.
                dynList.clear();
                if (dynamicList == null) {
                    textEmpty.setVisibility(View.VISIBLE);
                } else if(dynamicList.size() == 0) {
                    textEmpty.setVisibility(View.VISIBLE);
                }else {
                    textEmpty.setVisibility(View.GONE);

                    dynList.addAll(dynamicList);

                    // The adapter is created on the first non-empty result and attached once.
                    // Later results reuse it over the same dynList.
                    if (adapter == null) {
                        adapter = new GroupDynamicAdapter(GroupDynamicActivity.this, dynList);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The request is made after the observer is registered, so its result reaches onChanged
        // above.
        groupPageVM.getGroupDynamicList(groupId);

    }

    /**
     * Joins the "name" field of each object in the array with commas. For example,
     * [{name:A},{name:B}] gives "A,B". A null or empty array gives an empty string.
     */
    private String NameArray2String(JSONArray jsonArray) {
        StringBuffer stringBuffer = new StringBuffer();

        if (jsonArray != null) {
            for (int m = 0; m < jsonArray.length(); m++) {
                if (m != 0) stringBuffer.append(",");
                stringBuffer.append(jsonArray.optJSONObject(m).optString("name"));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Does the same join as NameArray2String, but over each object's "title" field. It is used for
     * the document titles in the shared-file actions.
     */
    private String TitleArray2String(JSONArray contents) {
        StringBuffer stringBuffer = new StringBuffer();
        if (contents!=null){
            for (int m=0;m<contents.length();m++){
                if (m!=0) stringBuffer.append(",");
                stringBuffer.append(contents.optJSONObject(m).optString("title"));
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 群组动态适配器
     */
    class GroupDynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * This is the activity's dynList itself, so the item count and contents follow that list.
         */
        private List<GroupDynamicModel> items;
        private Context context;

        public GroupDynamicAdapter(Context context, List<GroupDynamicModel> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent and is attached later by the RecyclerView.
            View view = LayoutInflater.from(context).inflate(R.layout.item_group_dynamic, null);
            GroupDynamicHolder holder = new GroupDynamicHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((GroupDynamicHolder) holder).bindData(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * 群组动态item
     */
    class GroupDynamicHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textName;
        private TextView textTime;
        private TextView textType;
        private TextView textContent;

        public GroupDynamicHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_group_dynamic_photo);
            textName = (TextView) itemView.findViewById(R.id.text_group_dynamic_name);
            textTime = (TextView) itemView.findViewById(R.id.text_group_dynamic_time);
            textType = (TextView) itemView.findViewById(R.id.text_group_dynamic_type);
            textContent = (TextView) itemView.findViewById(R.id.text_group_dynamic_content);
        }

        /**
         * Fills one row in three independent steps: the avatar from the item's Creator, the
         * category label from Type, and a sentence from the JSON in Content.
         */
        public void bindData(GroupDynamicModel item) {

            //显示头像
            String path = OKMSApp.getInstance().getUserPhoto(item.Creator);
            // Both error and fallback show add_members: error when loading fails, fallback when
            // path is null. SOURCE caches the original download, and CircleTransform is applied
            // before the image is set into the view.
            Glide.with(GroupDynamicActivity.this).load(path).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.add_members)
                    .fallback(R.drawable.add_members)
                    .transform(new CircleTransform(GroupDynamicActivity.this))
                    .into(imageView);

            textTime.setText(item.PostTime);

            //type 1-群组信息 2-成员管理 3-公告
            switch (item.Type) {
                case 1:
                    textType.setText("群组信息");
                    break;
                case 2:
                    textType.setText("成员管理");
                    break;
                case 3:
                    textType.setText("群组公告");
                    break;
                case 4:
                    textType.setText("协同工具");
                    break;
                case 5:
                    textType.setText("共享资料");
                    break;
                case 6:
                    textType.setText("任务管理");
                    break;
                case 7:
                    textType.setText("群组创建");
                    break;
            }

            String content = item.Content;
            String messageContent="";
            try {
                // If Content is not valid JSON, this throws. textName is then not set, and the
                // message stays empty.
                JSONObject jsonObject = new JSONObject(content);
                String creator = jsonObject.optString("Creator", "");
                // The name shown comes from the JSON's Creator field, not from item.Creator, which
                // only chooses the avatar.
                textName.setText(creator);

                JSONArray memberJSON = jsonObject.optJSONArray("member");
                String memberArray = NameArray2String(memberJSON);

                JSONArray docJSON  = jsonObject.optJSONArray("Content");
                String docTitleArray=TitleArray2String(docJSON);

                //11-修改群名称 12-修改群简介 21-邀请成员 22-删除群成员 31-群组公告 41-协同研讨 42-协同研究 43-协同文档 44-视频会议 51-共享资料 61,62-任务

                switch (jsonObject.optInt("Action")){
                    case 31:
                        messageContent="群组负责人"+jsonObject.optString("Creator")+"发布公告"+jsonObject.optString("Title");
                        break;
                    case 21:
                        messageContent="群组负责人"+jsonObject.optString("Creator")+"邀请成员"+memberArray+"加入群组";
                        break;
                    case 41:
                        messageContent=jsonObject.optString("Creator")+"创建协同研讨"+jsonObject.optString("Title");
                        break;
                    case 42:
                        messageContent=jsonObject.optString("Creator")+"创建协同研究"+jsonObject.optString("Title");
                        break;
                    case 43:
                        messageContent=jsonObject.optString("Creator")+"创建协同文档"+jsonObject.optString("Title");
                        break;
                    case 44:
                        messageContent=jsonObject.optString("Creator")+"创建视频会议"+jsonObject.optString("Title");
                        break;
                    case 23:
                        messageContent=memberArray+"加入群组";
                        break;
                    case 51:
                        // The count is the length of the "Content" array, which is the same array
                        // that produced docTitleArray; without it the count is 0.
                        messageContent=jsonObject.optString("Creator")+"添加"+docTitleArray+"共"+(docJSON == null ? 0 : docJSON.length())+"篇文档至群组共享资料";
                        break;
                    case 52:
                        messageContent=jsonObject.optString("Creator")+"上传"+docTitleArray+"共"+(docJSON == null ? 0 : docJSON.length())+"篇文档至群组共享资料";
                        break;
                    case 24:
                        messageContent=memberArray+"退出群组";
                        break;
                    case 11:
                        // Unlike optString, get throws JSONException when Title is absent. The
                        // catch below then leaves messageContent empty.
                        messageContent="群组负责人"+jsonObject.optString("Creator")+"变更群组名称"+jsonObject.get("Title");
                        break;
                    case 12:
                        messageContent="群组负责人"+jsonObject.optString("Creator")+"修改群组简介";
                        break;
                    case 61:
                        messageContent=jsonObject.optString("Creator")+"创建任务"+ jsonObject.optString("Title");
                        break;
                    case 62:
                        messageContent=jsonObject.optString("Creator")+"更新任务进度为"+jsonObject.optString("Progress");
                        break;
                    case 7:
                        // The replace calls before display remove the literal "%@" in this text.
                        messageContent="群组负责人"+jsonObject.optString("Creator")+"创建群组，名称为%@"+jsonObject.optString("Title");
                        break;
                    case 22:
                        messageContent="群组负责人"+jsonObject.optString("Creator")+"移除群组成员"+memberArray;
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every % and @ is stripped from the whole sentence, including any that came from
            // names or titles in the JSON.
            textContent.setText(messageContent.replace("%","").replace("@",""));
        }
    }
}
