/*
 * Shows one group's details from the server and lets the user open its member list, or quit or
 * dissolve the group. onCreate reads the "groupId" extra, binds the views and calls getData.
 * getData fetches the group in the background and keeps its "Content" object in jsonContent;
 * initData then copies that object into the views and into memberList, which the horizontal member
 * strip's adapter shares. onResume runs initData again once content exists, and returning from the
 * member screen with a change fetches again. The quit button dissolves the group when the current
 * user created it and quits it otherwise; a server-accepted reply ends the screen with RESULT_OK.
 */
package net.drarorel.okms.pages.qz.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.Config;
import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CircleTransform;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the back area, the quit button, the members button and the member count text
 * through one onClick.
 */
public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relaBack;
    private RecyclerView recyclerView;
    private ImageView imagePhoto;
    private TextView textName;
    private TextView textSummary;
    private TextView textCreator;
    private TextView textMemberNum;
    private TextView textDate;
    private Button btnQuit;
    private Button btnMembers;

    private GroupMemberAdapter adapter;
    /**
     * The "Content" object from the last successful fetch, or null until one arrives. It is
     * written on the background thread and read on the UI thread, and it gates initData and the
     * members and quit actions.
     */
    private JSONObject jsonContent = null;
    /**
     * Stays null when the intent has no extras.
     */
    private String groupId;

    /**
     * True from creation until onStop, and set again on start and resume. While it is false,
     * initData does nothing, so a fetch that ends in the background leaves the views alone until
     * onResume binds them.
     */
    private boolean isFront = false;
    /**
     * The adapter holds this same list object. initData clears and refills it in place, so the
     * adapter sees the new members once it is notified.
     */
    private ArrayList<GroupMember> memberList = new ArrayList<>();
    /**
     * Id of the group's creator, taken from "CreateUserID" on each bind.
     */
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        isFront = true;
        if (getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getString("groupId");
        }
        // Views must be found before getData starts, because its result is written into them.
        initView();
        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isFront = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        // Rebinds only when a fetch has already succeeded, so views refresh on every return to
        // this screen without a new request.
        if (jsonContent != null) {
            initData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isFront = false;
        // Ends the Glide loads tied to this activity while it is not visible.
        Glide.with(this).onDestroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFront = false;
    }

    void initView() {
        relaBack = (RelativeLayout) findViewById(R.id.rela_group_detail_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_group_detail_member);
        imagePhoto = (ImageView) findViewById(R.id.image_group_detail_photo);
        textName = (TextView) findViewById(R.id.text_group_detail_name);
        textSummary = (TextView) findViewById(R.id.text_group_detail_summary);
        textCreator = (TextView) findViewById(R.id.text_group_detail_creator);
        textMemberNum = (TextView) findViewById(R.id.text_group_detail_member);
        textDate = (TextView) findViewById(R.id.text_group_detail_date);
        btnQuit = (Button) findViewById(R.id.btn_group_detail_quit);
        btnMembers = (Button) findViewById(R.id.btn_group_detail_member);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Member avatars scroll side by side in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        baseHeader.setTitle("群组信息");
        relaBack.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        btnMembers.setOnClickListener(this);
        // The member count text opens the same member screen as the members button.
        textMemberNum.setOnClickListener(this);
    }

    void getData() {
        new AsyncTask<Integer, Integer, Integer>() {

            @Override
            protected Integer doInBackground(Integer... integers) {
                // The URL template is filled with the group id and then the current user's id, in
                // that order.
                String url = String.format(Config.GROUP_DETIAL_INFO, groupId, OKMSApp.getInstance().user.getUserId());
                Request request = new Request.Builder()
                        .header("accesstoken", AppUtil.getOAuthAccessToken())
                        .url(url)
                        .build();
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Response response = okHttpClient.newCall(request).execute();
                    // Any non-2xx reply, or any exception from the call or from parsing, makes the
                    // task return -1, which leads to a failure toast.
                    if (response.isSuccessful()) {
                        String responseBody = response.body().string();
                        JSONObject responseJson = new JSONObject(responseBody);
                        // A reply without a "Content" object still returns 1 but leaves
                        // jsonContent null, so onPostExecute binds nothing and shows no toast.
                        jsonContent = responseJson.optJSONObject("Content");
                        Log.v("detail", responseJson.toString());
                    } else {
                        return -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                // Runs on the UI thread, so it can touch the views: -1 shows a failure toast and 1
                // binds the data.
                switch (integer) {
                    case -1:
                        ToastUtil.show(GroupDetailActivity.this, "群组详情获取失败，请重新获取", Toast.LENGTH_SHORT);
                        break;
                    case 1:
                        if (jsonContent != null) {
                            initData();
                        }
                        break;
                }
            }
        }.execute();
    }

    void initData() {
        if (isFront) {
            // Cleared first because initData can run several times, from each fetch and each
            // resume, and would otherwise add the members again.
            memberList.clear();

            String logoUrl = jsonContent.optString("Logo", "");
            // The logo is drawn as a 50dp circle; dip2px turns the dp size into pixels for both
            // width and height.
            int dimension = (int) Util.dip2px(50);
            Glide.with(this)
                    .load(logoUrl)
                    .error(R.drawable.ic_group_0)
                    .override(dimension, dimension)
                    .transform(new CircleTransform(this))
                    .into(imagePhoto);
            textName.setText(jsonContent.optString("Name", ""));
            textSummary.setText(jsonContent.optString("Summary", ""));
            textCreator.setText(jsonContent.optJSONObject("Leader").optString("RealName", ""));

            JSONArray jsonArray = jsonContent.optJSONArray("Members");
            // The adapter is created on the first non-empty member list and only notified after
            // that. With no "Members" array or an empty one, the list stays cleared and the
            // adapter is not touched.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    GroupMember member = new GroupMember();
                    member.setId(jsonObject.optString("UserID", ""));
                    member.setName(jsonObject.optString("RealName", ""));
                    memberList.add(member);
                }
                if (adapter == null) {
                    adapter = new GroupMemberAdapter(GroupDetailActivity.this, memberList);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            // The count comes from the raw array length: four entries show "4人", and a missing
            // array shows "0人".
            textMemberNum.setText((jsonArray != null ? jsonArray.length() : 0) + "人");

            textDate.setText(jsonContent.optString("PostTime", ""));

            cid = jsonContent.optString("CreateUserID", "");
            // The creator sees "解散群组" (dissolve the group) and everyone else sees "退出群组" (quit the
            // group). The quit confirmation reuses this label.
            if (cid.equals(OKMSApp.getInstance().user.getUserId())) {
                btnQuit.setText("解散群组");
            } else {
                btnQuit.setText("退出群组");
            }
        }
    }

    /**
     * One cell per member; a position within the list binds that member, and any other position
     * binds the add cell.
     */
    class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        private List<GroupMember> members;

        public GroupMemberAdapter(Context context, List<GroupMember> members) {
            inflater = LayoutInflater.from(context);
            this.members = members;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_group_detail_member, null);
            GroupMemberHolder holder = new GroupMemberHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GroupMemberHolder) {
                // Positions inside the list show a member.
                if (position < members.size()) {
                    ((GroupMemberHolder) holder).bindData(members.get(position));
                } else {
                    ((GroupMemberHolder) holder).bindAdd();
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count is exactly the member list size.
            return members.size();
        }
    }

    /**
     * Holds one member cell: an avatar and a name. bindData and bindAdd each set the cell's
     * clickability, so a reused holder does not keep the other state.
     */
    class GroupMemberHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView image;
        private TextView text;

        public GroupMemberHolder(View itemView) {
            super(itemView);
            view = itemView;
            image = (ImageView) itemView.findViewById(R.id.img_group_detail_member_photo);
            text = (TextView) itemView.findViewById(R.id.text_group_detail_member_name);

        }

        /**
         * Shows the member's name and a 32dp circular avatar loaded from the photo address the app
         * builds from the member's user id.
         */
        public void bindData(GroupMember member) {

            text.setText(member.getName());
            int dimension = (int) Util.dip2px(32);
            Glide.with(GroupDetailActivity.this)
                    .load(OKMSApp.getInstance().getUserPhoto(member.getId()))
                    .override(dimension, dimension)
                    .transform(new CircleTransform(GroupDetailActivity.this))
                    .into(image);
            // Member cells react to no tap; this resets a holder that was earlier bound as the add
            // cell.
            view.setClickable(false);

        }

        /**
         * Shows a circular add icon and makes the cell open the organization member picker.
         */
        public void bindAdd() {

            int dimension = (int) Util.dip2px(32);
            Glide.with(GroupDetailActivity.this)
                    .load(R.drawable.gzt_addto)
                    .override(dimension, dimension)
                    .transform(new CircleTransform(GroupDetailActivity.this))
                    .into(image);
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(GroupDetailActivity.this, OrganizationMembersActivity.class);
                    //设置为建群状态值为3
                    intent.putExtra("isCreateGroup", 3);

                    // Sends every current member id followed by the current user's id: with
                    // members A and B this gives [A, B, me] as the "ids" extra.
                    ArrayList<String> ids = new ArrayList<String>();
                    for (GroupMember member : memberList) {
                        ids.add(member.getId());
                    }
                    ids.add(OKMSApp.getInstance().user.getUserId());
                    intent.putStringArrayListExtra("ids", ids);
                    // Request code 666 identifies this picker launch.
                    startActivityForResult(intent, 666);

                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the member screen's reply, with request code 101 and RESULT_OK, is acted on; it
        // fetches again only when "isChanged" is true.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    if (data != null) {
                        boolean isChanged = data.getBooleanExtra("isChanged", false);
                        if (isChanged) {
                            getData();
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rela_group_detail_back:
                finish();
                break;

            case R.id.btn_group_detail_member:
            case R.id.text_group_detail_member:
                // Does nothing until a fetch has succeeded; the whole Content object goes to the
                // member screen as a JSON string.
                if (jsonContent != null) {
                    Intent intent = new Intent(this, GroupMemberActivity.class);
                    intent.putExtra("content", jsonContent.toString());
                    startActivityForResult(intent, 101);
                }
                break;

            case R.id.btn_group_detail_quit:

                // The prompt is built from the button label, for example "确认退出群组?" for a member
                // who is not the creator.
                showMessageOKCancel(GroupDetailActivity.this, "确认" + btnQuit.getText().toString() + "?",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // With no loaded content, pressing OK sends no request.
                                if (jsonContent != null) {

                                    // Creator status is taken again from the loaded JSON here, not
                                    // from cid or the button text.
                                    if (jsonContent.optString("CreateUserID", "").equals(OKMSApp.getInstance().user.getUserId())) {
                                        // The dissolve URL takes only the group id, while the quit
                                        // URL below also takes the current user's id.
                                        String url = String.format(Config.GROUP_DISSOLVE, groupId);
                                        Request request = new Request.Builder()
                                                .header("accesstoken", AppUtil.getOAuthAccessToken())
                                                .url(url)
                                                .build();
                                        OkHttpClient okHttpClient = new OkHttpClient();
                                        // enqueue runs the call asynchronously and calls back off
                                        // the UI thread, which is why the failure toast goes
                                        // through runOnUiThread.
                                        okHttpClient.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                runOnUiThread(() -> ToastUtil.show(GroupDetailActivity.this, "解散群组失败", Toast.LENGTH_SHORT));
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // Only a reply that the server accepted ends the
                                                // screen with RESULT_OK. Any other reply is told
                                                // like a transport failure.
                                                if (!accepted(response)) {
                                                    onFailure(call, null);
                                                    return;
                                                }
                                                // RESULT_OK tells the screen that opened this one
                                                // that the group was dissolved.
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            }
                                        });
                                    } else {
                                        String url = String.format(Config.GROUP_QUIT, groupId, OKMSApp.getInstance().user.getUserId());
                                        Request request = new Request.Builder()
                                                .header("accesstoken", AppUtil.getOAuthAccessToken())
                                                .url(url)
                                                .build();
                                        OkHttpClient okHttpClient = new OkHttpClient();
                                        okHttpClient.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                // Any failed quit, whether a transport error or a
                                                // reply the server did not accept, ends here with a
                                                // toast and the screen stays open.
                                                runOnUiThread(() -> ToastUtil.show(GroupDetailActivity.this, "退出群组失败", Toast.LENGTH_SHORT));
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                if (!accepted(response)) {
                                                    onFailure(call, null);
                                                    return;
                                                }
                                                // RESULT_OK tells the screen that opened this one
                                                // that the user left the group.
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            }
                                        });
                                    }
                                }
                            }
                        });

                break;
        }
    }

    /** Whether the server took a quit or dissolve: a 2xx reply whose Success is true. */
    private static boolean accepted(Response response) throws IOException {
        try {
            // The body is read once here. A 200 reply with {"Success":false}, or one whose body is
            // not a JSON object, gives false, while an IOException from reading the body goes up
            // to onResponse.
            return response.isSuccessful() && new JSONObject(response.body().string()).optBoolean("Success");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Runs okListener only when OK is pressed; Cancel has no listener and just closes the dialog.
     */
    private void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Holds one member's user id and real name, copied from the "UserID" and "RealName" fields of
     * a "Members" entry.
     */
    class GroupMember {
        String id;
        String name;

        public GroupMember() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
