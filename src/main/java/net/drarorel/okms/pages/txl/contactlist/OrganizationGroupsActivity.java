/*
 * Lets the user pick a group and forward chat messages to it. The messages arrive as the "models"
 * parcelable list, and the confirm popup previews either the single message's text or a fixed
 * merged-forward text. getData copies the shared groupsArray into string maps on a background
 * thread and then builds the adapter on the UI thread. Tapping a row stores its map in curMap and
 * shows the popup. Send stamps each message with the group as target, the current user as sender,
 * and a fresh id and time, then sends it over MQTT, posts a home-list entry, and finishes the
 * tracked chat activities.
 */
package net.drarorel.okms.pages.txl.contactlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.chat.ReceivePush.MQTTManager;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.pages.txl.chat.tool.ChatTool;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.TimeUtil;

public class OrganizationGroupsActivity extends BaseActivity {

    protected PopupWindow popupWindow;
    /**
     * One map per group, keyed Name, Photo, UserId, isSelected and isGroup. isSelected and isGroup
     * are written here but not read in this class.
     */
    protected ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
    protected GroupAdapter groupAdapter;
    protected RecyclerView recyclerView;
    /**
     * Set by a row click before the popup is shown. The send button reads the target id and name
     * from it.
     */
    protected HashMap<String, String> curMap;
    protected String content;
    /**
     * Replaced by the intent's "models" list whenever the intent carries extras.
     */
    protected ArrayList<ImMsgModel> selectModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_groups);
        // Registered so that the send action can finish this screen along with the other chat
        // screens. onDestroy removes it again.
        OKMSApp.getInstance().chatActivityArray.add(this);
        baseHeader.setTitle("选择一个群");
        recyclerView = (RecyclerView) findViewById(R.id.groups_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        if(getIntent().getExtras() != null) {
            selectModels = getIntent().getParcelableArrayListExtra("models");
            if(selectModels != null) {
                // Exactly one message previews its own text. Any other count, including zero,
                // previews the fixed merged-forward text.
                if(selectModels.size() == 1) {
                    content = ChatTool.getChatContent(selectModels.get(0).msg, selectModels.get(0).msgtype);
                }
                else {
                    //合并转发
                    content = "合并转发一条或多条消息";
                }

            }
        }
        getData();
        initPopView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OKMSApp.getInstance().chatActivityArray.remove(this);
    }

    /**
     * Maps are appended to items without clearing it first. The adapter is created only when at
     * least one group exists, so with none the RecyclerView is left without an adapter.
     */
    public void getData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<Group> groupList = new ArrayList<>();
                // Works on a copy of the shared list so the loop does not iterate groupsArray
                // itself.
                groupList.addAll(OKMSApp.getInstance().groupsArray);
                for (int i = 0; i < groupList.size(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Name", groupList.get(i).getName());
                    map.put("Photo", groupList.get(i).getLogo());
                    map.put("UserId", groupList.get(i).getID());
                    map.put("isSelected", "0");
                    map.put("isGroup", "1");
                    items.add(map);
                }
                Log.e("item.size----- ", "" + items.size());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("item.size======== ", "" + items.size());
                        if (items.size() > 0) {
                            groupAdapter = new GroupAdapter(OrganizationGroupsActivity.this, items);
                            recyclerView.setAdapter(groupAdapter);
                            groupAdapter.notifyDataSetChanged();
                            Log.e("item.size+++++++ ", "" + items.size());
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Builds the full-screen, focusable confirm popup once. Its name and preview texts are filled
     * in later by popMsgInit each time it is shown.
     */
    private void initPopView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.window_send_text_to_friend, null, true);
        popupWindow = new PopupWindow(viewGroup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup's own views.
                return false;
            }
        });
        Button cancelBtn = (Button) viewGroup.findViewById(R.id.send_text_cancelBtn);
        Button sendBtn = (Button) viewGroup.findViewById(R.id.send_text_sendBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same target, sender and time stamp are applied to every selected message,
                // and each one is sent on its own.
                for (int i = 0; i < selectModels.size(); i++) {
                    selectModels.get(i).touid = curMap.get("UserId");
                    selectModels.get(i).torealname = curMap.get("Name");

                    selectModels.get(i).fromuid = OKMSApp.getInstance().user.getUserId();
                    selectModels.get(i).fromrealname = OKMSApp.getInstance().user.getRealName();
                    // The id is the epoch time in seconds plus the message's place, so each
                    // message sent in one click gets a distinct id, and id0 mirrors it.
                    selectModels.get(i).id1 = "" + (System.currentTimeMillis() / 1000 + i);
                    selectModels.get(i).id0 = selectModels.get(i).id1;
                    selectModels.get(i).isgroup = 1;
                    selectModels.get(i).msgtime = TimeUtil.TimeStamp2Date(System.currentTimeMillis() / 1000, "yyyy/MM/dd HH:mm:ss");

                    MQTTManager.getInstance().sendMessageToFriend(selectModels.get(i));

                    // Ids longer than 30 characters use the group picture endpoint; shorter ids
                    // use the per-user picture endpoint. Both are built on the user's serverIP.
                    String URI = curMap.get("UserId").length() > 30 ? OKMSApp.getInstance().user.serverIP + "/pmcwebapi/api/Group/ShowPic?groupId=" + curMap.get("UserId")
                            : OKMSApp.getInstance().user.serverIP + "/imwebapi/api/mainapi/Pic?id=" + curMap.get("UserId");
                    // The home entry shows the sender's real name followed by the message preview
                    // text.
                    HomeDataModel.postHomeDataModelToHomeFragment(curMap.get("UserId"), curMap.get("Name"), OKMSApp.getInstance().user.getRealName() + ":" + ChatTool.getChatContent(selectModels.get(i).msg, selectModels.get(i).msgtype), 9, URI, selectModels.get(i).msgtime, 0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);

                }
                // Every tracked activity except RabbitChatActivity is finished, which includes
                // this one, so the screen closes after sending.
                for (int i = 0; i < OKMSApp.getInstance().chatActivityArray.size(); i++) {
                    if (!(OKMSApp.getInstance().chatActivityArray.get(i) instanceof RabbitChatActivity)) {
                        OKMSApp.getInstance().chatActivityArray.get(i).finish();
                    }
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Called right after showAtLocation, so the popup shows the group just tapped and the preview
     * from onCreate.
     */
    private void popMsgInit() {
        TextView nameTextView = (TextView) popupWindow.getContentView().findViewById(R.id.send_nameTextView);
        nameTextView.setText(curMap.get("Name"));
        TextView contentTextView = (TextView) popupWindow.getContentView().findViewById(R.id.send_contentTextView);
        contentTextView.setText(content);
    }


    /**
     * Holds the items list itself, not a copy.
     */
    class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        List<HashMap<String, String>> data;

        private GroupAdapter(Context context, ArrayList<HashMap<String, String>> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_select_send_friend, parent, false);
            return new GroupViewHold(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GroupViewHold) {
                ((GroupViewHold) holder).bind(data.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    class GroupViewHold extends RecyclerView.ViewHolder {

        ImageView headerImageView;
        TextView nameTextView;
        RelativeLayout backView;

        public GroupViewHold(View itemView) {
            super(itemView);
            headerImageView = (ImageView) itemView.findViewById(R.id.select_header_imageView);
            nameTextView = (TextView) itemView.findViewById(R.id.select_name_textView);
            backView = (RelativeLayout) itemView.findViewById(R.id.select_name_backView);
        }

        public void bind(final HashMap<String, String> map) {
            String url = map.get("Photo");
            // The stored photo URL is decoded before loading. This one-argument URLDecoder.decode
            // uses the platform default charset.
            url = URLDecoder.decode(url);
            Glide.with(OrganizationGroupsActivity.this)
                    .load(url)
                    .transform(new CircleTransform(OrganizationGroupsActivity.this))
                    .into(headerImageView);
            nameTextView.setText(map.get("Name"));
            // Tapping the row background or the name does the same thing: it records this map and
            // opens the popup.
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curMap = map;
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    popMsgInit();
                }
            });
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curMap = map;
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                    popMsgInit();
                }
            });
        }
    }
}
