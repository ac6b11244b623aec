/*
 * Shows a group's members in a grid and lets the user add or remove them through the server.
 * onCreate parses the group JSON passed as the "content" extra into memberList and a copy,
 * acceptedList. The grid adapter draws one cell per member plus a trailing add cell. The add cell
 * opens OrganizationMembersActivity with request code 666, and onActivityResult appends the
 * selection and sends it as addIds. A delete icon, shown only to the group's creator, removes one
 * member and sends removeIds. editMemberRequest sends either change on an AsyncTask, and the back
 * button returns isChanged to the caller.
 */
package net.drarorel.okms.pages.qz.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.drarorel.okms.Config;
import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.CommonUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberActivity extends BaseActivity {

    private GridView gridView;
    private MemberGridAdapter gridAdapter;
    private RelativeLayout relaBack;

    private String groupId = "";
    private String name="";
    private String summary="";
    /**
     * Holds semicolon-separated user ids for the next edit request. Each request fills only one of
     * addIds and removeIds; the other is reset to an empty string first.
     */
    private String addIds = "";
    private String removeIds = "";
    /**
     * The adapter receives this same list, so removing from the adapter's members also removes
     * from here.
     */
    private ArrayList<MemberModel> memberList = new ArrayList<>();
    /** The members as the server last took them; a refused edit puts memberList back to these. */
    private ArrayList<MemberModel> acceptedList = new ArrayList<>();
    private int column = 1;
    private boolean isCreator = false;
    private boolean isChanged=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);

        if (getIntent() != null) {
            String content = getIntent().getStringExtra("content");
            try {
                // Content that is not valid JSON lands in the catch below. The member list then
                // stays empty, and groupId, name and summary keep their defaults.
                JSONObject detailJSON = new JSONObject(content);
                groupId = detailJSON.optString("ID");
                name=detailJSON.optString("Name","");
                summary=detailJSON.optString("Summary","");

                // isCreator is true when the current user created the group. isChanged is set to
                // true after any add or remove.
                isCreator=detailJSON.optString("CreateUserID").equals(OKMSApp.getInstance().user.getUserId());

                JSONArray memberArray = detailJSON.optJSONArray("Members");

                if (memberArray != null && memberArray.length() > 0) {
                    for (int m = 0; m < memberArray.length(); m++) {
                        JSONObject member = memberArray.optJSONObject(m);
                        MemberModel model = new MemberModel();
                        // A missing UserID or RealName becomes an empty string rather than null.
                        model.setId(member.optString("UserID", ""));
                        model.setName(member.optString("RealName", ""));

                        memberList.add(model);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Copied after parsing, so acceptedList starts equal to the parsed members, or empty if
        // parsing failed.
        acceptedList.addAll(memberList);

        init();

    }

    void init() {
        gridView = (GridView) findViewById(R.id.grid_group_member);
        relaBack = (RelativeLayout) findViewById(R.id.rela_group_member_back);

        relaBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button hands isChanged back, as RESULT_OK. Leaving the screen another
                // way sets no result here.
                setResult(RESULT_OK, new Intent().putExtra("isChanged",isChanged));
                finish();
            }
        });
        int width = CommonUtil.dp2px(this, 70);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The column count is the screen width divided by the pixel width of 70dp, rounded down.
        // For example, a 1080-pixel screen where 70dp is 210 pixels gives 5 columns.
        column = screenWidth / width;

        // gridAdapter is null on the first call, so the adapter and column count are set only
        // once.
        if (gridAdapter == null) {
            gridAdapter = new MemberGridAdapter(this, memberList);
            gridView.setAdapter(gridAdapter);
            gridView.setNumColumns(column);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result with code 666 for request 666 is handled; the add cell starts that
        // request.
        if (resultCode == 666 && requestCode == 666) {
            if (data != null) {

                String select = data.getStringExtra("select");

                try {
                    // The selection is a JSON array of {id, name} objects. Each one is appended to
                    // memberList, and its id is added to the semicolon list.
                    JSONArray memberArray = new JSONArray(select);

                    removeIds = "";
                    addIds = "";

                    StringBuffer ids = new StringBuffer();
                    for (int m = 0; m < memberArray.length(); m++) {
                        // isChanged is set inside the loop, so an empty selection leaves it
                        // unchanged but still sends a request with empty addIds.
                        isChanged=true;
                        JSONObject memberJSON = memberArray.optJSONObject(m);
                        MemberModel model = new MemberModel();
                        model.setId(memberJSON.optString("id"));
                        model.setName(memberJSON.optString("name"));

                        ids.append(model.id + ";");
                        memberList.add(model);
                    }
                    if (gridAdapter != null) {
                        gridAdapter.setList(memberList);
                    }
                    addIds = ids.toString();

                    // 去掉末尾的分号
                    if (addIds.length() > 0) {
                        // With ids a and b the buffer holds "a;b;", which is trimmed to "a;b".
                        addIds = addIds.substring(0, addIds.length() - 1);
                    }

                    // memberList already shows the new members. The request outcome keeps them or
                    // rolls them back to acceptedList.
                    editMemberRequest();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the edit request on a background thread. Name and summary are sent unchanged, and
     * addIds/removeIds carry the current change. If the server does not take it, the list shows
     * the members it had before, with a toast.
     */
    private void editMemberRequest() {
        final String addIdsNow = addIds;
        final String removeIdsNow = removeIds;
        // doInBackground returns 1 only for a successful HTTP status whose JSON body has Success
        // true. A failed status, a false or missing flag, or any exception (network or parse)
        // gives -1.
        AsyncTask<Void, Integer, Integer> task = new AsyncTask<Void, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // The id fields are captured when the task is created, not when it runs.
                String url = String.format(Config.GROUP_EDIT_INFO, groupId, encodeParam(name),encodeParam(summary),addIdsNow,
                        removeIdsNow);
                // The access token travels in an accesstoken header. Name and summary are
                // URL-encoded, while the id lists go into the URL as they are.
                Request request = new Request.Builder().header("accesstoken", AppUtil.getOAuthAccessToken()).url(url).build();
                try {
                    OkHttpClient client = new OkHttpClient();
                    Response responses = client.newCall(request).execute();
                    if (!responses.isSuccessful()) {
                        // The unread body is closed before returning so the connection is
                        // released.
                        responses.body().close();
                        return -1;
                    }
                    String body = responses.body().string();
                    JSONObject detail = new JSONObject(body);
                    Log.v("detail", detail.toString());
                    if (!detail.optBoolean("Success")) {
                        return -1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // onPostExecute runs on the main thread, so the lists and adapter can be changed
                // here.
                if (result == 1) {
                    // A fresh copy is taken, so later edits to memberList do not change the
                    // accepted state.
                    acceptedList = new ArrayList<>(memberList);
                } else {
                    // memberList is cleared first and then refilled from acceptedList, which is a
                    // separate list and is not affected by the clear.
                    memberList.clear();
                    memberList.addAll(acceptedList);
                    gridAdapter.setList(memberList);
                    ToastUtil.show(GroupMemberActivity.this, "修改群成员失败", Toast.LENGTH_SHORT);
                }
            }
        };
        task.execute();
    }

    /**
     * URLEncoder writes spaces as "+", and these are turned into "%20", so "a b" becomes "a%20b".
     * If UTF-8 is unsupported, the raw value is returned.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    class MemberGridAdapter extends BaseAdapter {

        private ArrayList<MemberModel> members;
        private Context context;

        public MemberGridAdapter(Context context, ArrayList<MemberModel> list) {
            this.context = context;
            this.members = list;
        }

        public void setList(ArrayList<MemberModel> list) {
            this.members = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One extra cell past the members holds the add button, so an empty list still shows
            // that one cell.
            return members.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            // For the add cell, the position itself is returned as the item.
            if (i < members.size())
                return members.get(i);
            else
                return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A recycled view reuses its tagged holder, so each branch below must reset every
            // field the previous cell may have set.
            MemberViewHolder holder = new MemberViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_member_edit, viewGroup, false);

                holder.imagePhoto = (ImageView) convertView.findViewById(R.id.img_group_member_edit_photo);
                holder.textName = (TextView) convertView.findViewById(R.id.text_group_member_edit_name);
                holder.imageDel = (ImageView) convertView.findViewById(R.id.img_group_member_edit_del);
                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }

            if (i < members.size()) {
                MemberModel model = members.get(i);
                String url = OKMSApp.getInstance().getUserPhoto(model.getId());

                int size = (int) Util.dip2px(32);
                Glide.with(context).load(url).override(size, size).transform(new CircleTransform(context)).into(holder.imagePhoto);
                holder.textName.setText(model.name);
                // Clears any add-cell click listener left on a recycled view.
                holder.imagePhoto.setOnClickListener(null);

                // Only the group's creator sees the delete icon. INVISIBLE keeps its space in the
                // cell.
                if (isCreator) {
                    holder.imageDel.setVisibility(View.VISIBLE);
                } else {
                    holder.imageDel.setVisibility(View.INVISIBLE);
                }

                holder.imageDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                holder.imageDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The member is removed only when the user confirms with OK in the dialog.
                        showMessageOKCancel(GroupMemberActivity.this, "确定将'" + model.name + "'从群组中移除？",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        isChanged=true;
                                        // members is the same list as memberList, so the removal
                                        // shows in both. If the server refuses, the rollback
                                        // brings the member back.
                                        members.remove(model);
                                        notifyDataSetChanged();
                                        addIds = "";
                                        // Only this one id is sent. addIds is cleared so that an
                                        // earlier addition is not sent again.
                                        removeIds = model.id;
                                        editMemberRequest();
                                    }
                                });
                    }
                });
            } else if (i == members.size()) {

                int size = (int) Util.dip2px(32);
                Glide.with(context).load(R.drawable.gzt_addto).override(size, size).transform(new CircleTransform(context)).into(holder.imagePhoto);

                holder.textName.setText("");
                // The add cell has no name and no delete icon. Its photo view becomes the button
                // that opens the member picker.
                holder.imageDel.setVisibility(View.INVISIBLE);

                holder.imagePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, OrganizationMembersActivity.class);
                        i.putExtra("isCreateGroup", 3);

                        ArrayList<String> ids = new ArrayList<>();
                        // The ids of the current members go to the picker in the "ids" extra.
                        for (MemberModel model : memberList) {
                            ids.add(model.id);
                        }
                        // 给当前群组加成员的时候把自己也加上
                        ids.add(OKMSApp.getInstance().user.getUserId());
                        i.putStringArrayListExtra("ids", ids);

                        // onActivityResult checks for request code 666.
                        startActivityForResult(i, 666);
                    }
                });
            }

            return convertView;
        }
    }

    class MemberViewHolder {
        ImageView imagePhoto;
        TextView textName;
        ImageView imageDel;
    }

    /**
     * id is the user id. It picks the avatar URL and is what gets sent in removeIds.
     */
    private class MemberModel {
        String id;
        String name;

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

    /**
     * Cancel has no listener, so it only dismisses the dialog and nothing changes.
     */
    private void showMessageOKCancel(Activity mActivity, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(mActivity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

}
