/*
 * Presents a searchable, letter-indexed picker over the app-wide contact list and turns the picked
 * people into one of several outcomes chosen by the isCreateGroup extra: creating a multi-person
 * chat or work group, editing group members, returning ids or live members to the caller, or
 * forwarding chat messages. Row taps and department-dialog picks both go through
 * addListFriendClick, which keeps selectItems, the ';'-joined selectMembersId string, the title
 * count and the horizontal strip of picked members in step. The Done action calls finishBtnClick,
 * which either calls a view model whose LiveData observers later open the chat or return a result,
 * or sets a result directly, or opens a send popup. observeSelfGroupInfoData and
 * observeWorkGroupInfoData must swap in the provider-owned view models before finishBtnClick runs.
 */
package net.drarorel.okms.pages.txl.contactlist;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.model.Parent;
import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableEntity;
import me.yokeyword.indexablerv.IndexableLayout;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveMembers;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.txl.chat.ContactInfoActivity;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.chat.ReceivePush.MQTTManager;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.pages.txl.chat.bean.RabbitGroupMemberBean;
import net.drarorel.okms.pages.txl.chat.tool.ChatTool;
import net.drarorel.okms.pages.txl.chat.vm.SelfGroupInfoVM;
import net.drarorel.okms.pages.txl.chat.vm.WorkGroupInfoVM;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.pages.txl.contactlist.departmentsearch.DepartmentDialog;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.TimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganizationMembersActivity extends BaseActivity {

    /**
     * Ids of people already in the group, separated by ';' and read only in mode 4; rows with
     * these ids are always drawn checked and ignore taps.
     */
    private String hasExistMembersId = "";
    /**
     * Picked ids kept as ';' followed by each id, e.g. ';7;9'; FriendViewHolder draws check marks
     * from this string, and addListFriendClick is the only place that changes it.
     */
    private String selectMembersId = "";

    /**
     * Created lazily on the first tap and kept until onDestroy dismisses it.
     */
    DepartmentDialog departmentDialog;//选择部门和人员的弹窗

    protected int isCreateGroup;//为1时是创建多人聊天,为2时是创建工作圈,为3时是选择联系人,为4时是编辑成员,为5时是直播添加成员
    protected IndexableLayout indexableLayout;
    PersonsAdapter indexableAdapter;
    protected RecyclerView memberRecyclerView;
    protected TextView qzText;
    protected ImageButton qzRightBtn;

    protected PopupWindow popupWindow;

    protected String content;

    protected EditText searchTextView;

    TitleBar.TextAction textAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_members);

        // initView must run first: it finds ll_goSearch_department, which initSearchDepatment then
        // wires up.
        initView();
        initSearchDepatment();
    }

    //选择部门人员弹窗
    LinearLayout ll_goSearch_department;

    private void initSearchDepatment() {
        // Each tap rebuilds the list of already chosen ids and stores it in the app preference
        // 'addSelectedPerson' just before showing the dialog.
        ll_goSearch_department.setOnClickListener(v -> {
            if (departmentDialog == null) {
                // The callback turns each contact with a non-empty user id into a new, already
                // selected Friend and passes it to addListFriendClick; contacts without an id are
                // skipped.
                departmentDialog = new DepartmentDialog(this, currentContacts -> {
                    for (int i = 0; i < currentContacts.size(); i++) {
                        Contact c = currentContacts.get(i);
                        if (!TextUtils.isEmpty(c.getUserId())) {
                            Friend f = new Friend(c.getUserId(), c.getRealName(), c.getDepartment());
                            f.setSelected(true);
                            addListFriendClick(f);
                        }

                    }
                });
            }
            // Comma list with a trailing comma, one entry per picked Friend, e.g. picks 7 and 9
            // give '7,9,'.
            StringBuffer chooesd = new StringBuffer();
            for (int i = 0; i < selectItems.size(); i++) {
                Friend friend = selectItems.get(i);
                chooesd.append(friend.getUserID() + ",");
            }


            if (hasExistMembersId.length() > 0) {
                // hasExistMembersId is ';'-separated. Each existing id is added to the comma list
                // unless it is already one of its ids.
                String[] existIds = hasExistMembersId.split(";");
                for (int i = 0; i < existIds.length; i++) {
                    String id = existIds[i];
                    // Prefixing ',' lets the first id match too. Example: chooesd '7,9,' and
                    // hasExistMembersId '9;11' test ',7,9,' for ',9,' (found, skipped) and for
                    // ',11,' (not found), giving '7,9,11,'.
                    if(!("," + chooesd).contains("," + id + ",")){
                        chooesd.append(id + ",");
                    }
                }
            }
            Log.e("addSelectedPerson", chooesd.toString() + "");
            Log.e("addSelectedPerson", hasExistMembersId);
            OKMSApp.getInstance().setPre("addSelectedPerson", chooesd.toString());
            departmentDialog.show();
        });
    }


    protected ArrayList<Contact> memberArray = new ArrayList<>();
    /**
     * Picked friends in pick order; shared by reference with memberAdapter and read by
     * finishBtnClick and the view model observers.
     */
    protected ArrayList<Friend> selectItems = new ArrayList<>();
    protected MemberAdapter memberAdapter;
    protected RecyclerView recyclerView;

    public void initView() {

        ll_goSearch_department = findViewById(R.id.ll_goSearch_department);

        // Registers this screen in the app-wide activity list, which the popup's send button walks
        // to finish screens.
        OKMSApp.getInstance().chatActivityArray.add(this);
        // Removed again in onDestroy.

        isCreateGroup = getIntent().getIntExtra("isCreateGroup", 0);

        if (getIntent().getExtras() != null) {
            // Can replace the empty default list with null when the intent has extras but no
            // 'models' entry; content then stays null.
            selectModels = getIntent().getParcelableArrayListExtra("models");

            if (selectModels != null) {
                // One forwarded message shows its own text in the send popup; two or more show a
                // fixed merged-forward label.
                if (selectModels.size() == 1) {
                    content = ChatTool.getChatContent(selectModels.get(0).msg, selectModels.get(0).msgtype);
                } else {
                    content = "合并转发一条或多条消息";
                }

            }

        }


        RelativeLayout createRL = (RelativeLayout) findViewById(R.id.organization_member_create_new);

        // The 'create new' row shows only for modes outside 1 to 5, such as the default 0 used
        // when forwarding.
        if (isCreateGroup == 1 || isCreateGroup == 2
                || isCreateGroup == 3 || isCreateGroup == 4
                || isCreateGroup == 5) {
            createRL.setVisibility(View.GONE);

            if(isCreateGroup==4)
            {//编辑成员
                // A missing extra becomes an empty string so containsId and split can run without
                // null checks.
                hasExistMembersId = getIntent().getStringExtra("hasExistMembersId")==null?"":getIntent().getStringExtra("hasExistMembersId");
            }
        } else {
            createRL.setVisibility(View.VISIBLE);
        }

        baseHeader.setTitle("选择成员");
        // Done action; addListFriendClick later rewrites its label with the pick count through
        // getViewByAction.
        textAction = new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                finishBtnClick();
            }
        };
        baseHeader.addAction(textAction);

        qzText = (TextView) findViewById(R.id.organization_member_qzText);
        qzRightBtn = (ImageButton) findViewById(R.id.organization_member_qzRightBtn);

        // One listener serves both the group text and its arrow button, opening the group list
        // with the forwarded messages.
        CallGroupsActivity callGroupsActivity = new CallGroupsActivity();
        qzText.setOnClickListener(callGroupsActivity);
        qzRightBtn.setOnClickListener(callGroupsActivity);

        searchTextView = (EditText) findViewById(R.id.organization_searchView);
        searchTextView.addTextChangedListener(new SearchTextChanged());

        // Fresh list created before memberAdapter so the adapter and every later add or remove
        // share this one instance.
        selectItems = new ArrayList<>();

        memberRecyclerView = (RecyclerView) findViewById(R.id.organization_member_show_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        memberRecyclerView.setLayoutManager(layoutManager);
        memberAdapter = new MemberAdapter(this, selectItems);
        memberRecyclerView.setAdapter(memberAdapter);

        indexableLayout = (IndexableLayout) findViewById(R.id.organization_member_indexableLayout);
        indexableAdapter = new PersonsAdapter(this);
        // The adapter keeps listFriends, which loadFriends and siftMemberAndShow refill in place
        // before notifying it.
        indexableAdapter.setDatas(listFriends);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.setAdapter(indexableAdapter);
        indexableLayout.showAllLetter(false);
        indexableLayout.setOverlayStyle_MaterialDesign(Color.BLUE);
        indexableLayout.setCompareMode(0);
        // The popup must exist before finishBtnClick can show it in forwarding mode.
        initPopView();

        // With no contacts loaded yet the list stays empty, and the department entry is hidden but
        // still takes its space because INVISIBLE is used.
        if (OKMSApp.getInstance().allMembersArray.size() > 0) {
            ll_goSearch_department.setVisibility(View.VISIBLE);
            loadFriends();

        } else {
            OKMSApp.getInstance().toast("数据加载中，请稍后再试！");
            ll_goSearch_department.setVisibility(View.INVISIBLE);
        }

        // Must run before any Done tap: these replace the view model fields with provider-owned
        // instances whose LiveData the observers watch.
        observeSelfGroupInfoData();
        observeWorkGroupInfoData();
    }

    /**
     * Rows shown by the indexed list; siftMemberAndShow narrows it to search matches.
     */
    List<Friend> listFriends = new ArrayList<>();
    /**
     * Unfiltered copy of every row, the source for each search.
     */
    List<Friend> listFriendsCache = new ArrayList<>();
    /**
     * Static, so it outlives this screen; loadFriends empties it on every call.
     */
    public static List<Section> mFirendSections = new ArrayList<>();

    /**
     * Each call rebuilds Friend objects from the app-wide list, reusing the picked ones so their
     * selected flag matches the id strings.
     */
    public void loadFriends() {
        // All three lists are cleared first, so a repeat call, such as when the search box is
        // emptied, does not duplicate rows.
        listFriends.clear();
        listFriendsCache.clear();
        mFirendSections.clear();

        List<Contact> allMembersArray = OKMSApp.getInstance().allMembersArray;
        if (allMembersArray.size() > 0) {
            for (Contact contact : allMembersArray) {
                Friend f = new Friend(contact.getUserId(), contact.getRealName(), contact.getDepartment());
                // Friend has no equals override, so selectItems.remove works by identity; reusing
                // the picked instance lets a later row tap remove that same object. The cost is
                // one scan of selectItems per contact.
                for (Friend picked : selectItems) {
                    if (TextUtils.equals(picked.getUserID(), contact.getUserId())) {
                        f = picked;
                        break;
                    }
                }
                listFriends.add(f);
                listFriendsCache.add(f);
            }
            // Only notifies when contacts exist; with an empty app list the cleared lists are not
            // redrawn here.
            indexableAdapter.notifyDataSetChanged();
        }
    }

    //完成按钮点击
    public void finishBtnClick() {
        // Mode 1 needs at least two picks because the creator counts too, which is the
        // three-person minimum the message names.
        if (isCreateGroup == 1) {//创建多人聊天
            if (selectItems.size() >= 2) {
                // The group name is the creator's name plus the first three picked names, while
                // the id list holds every pick. Example: creator A with picks B, C, D, E gives
                // 'A,B,C,D' and 'idB;idC;idD;idE'.
                String glistStr = OKMSApp.getInstance().user.getRealName() + ",";
                String gidStr = "";
                for (int i = 0; i < selectItems.size(); i++) {
                    if (i < 3)
                        glistStr = glistStr + selectItems.get(i).getName() + ",";
                    Log.e("glistStr-----", gidStr);
                    gidStr = gidStr + selectItems.get(i).getUserID() + ";";
                }

                // Drops the trailing ',' and ';'; both strings are non-empty here because at least
                // two picks exist.
                glistStr = glistStr.substring(0, glistStr.length() - 1);
                gidStr = gidStr.substring(0, gidStr.length() - 1);

                // The createSelfGroupInfoVM observer closes this progress dialog once the group is
                // created.
                CommonUtil.ShowColleagueProgressDialog(OrganizationMembersActivity.this);

                selfGroupInfoVM.createSelfGroup(glistStr, "新的多人聊天！", gidStr);

            } else {
                OKMSApp.getInstance().toast("创建群组人数应大于等于3人！");
            }
        } else if (isCreateGroup == 2) {//创建工作圈
            // Same rules and string building as mode 1, but sent to the work group view model with
            // its own default title.
            if (selectItems.size() >= 2) {
                String glistStr = OKMSApp.getInstance().user.getRealName() + ",";
                String gidStr = "";
                for (int i = 0; i < selectItems.size(); i++) {
                    if (i < 3)
                        glistStr = glistStr + selectItems.get(i).getName() + ",";
                    Log.e("glistStr-----", gidStr);
                    gidStr = gidStr + selectItems.get(i).getUserID() + ";";
                }
                glistStr = glistStr.substring(0, glistStr.length() - 1);
                gidStr = gidStr.substring(0, gidStr.length() - 1);

                CommonUtil.ShowColleagueProgressDialog(OrganizationMembersActivity.this);
                workGroupInfoVM.createWorkGroup(glistStr, "新的群组！", gidStr);

            } else {
                OKMSApp.getInstance().toast("创建群组人数应大于等于3人！");
            }
        }
        else if (isCreateGroup == 3) {
            // Mode 3 returns the picks to the caller with result code 666 instead of creating
            // anything.
            if (selectItems.size() >= 1) {
                ArrayList<String> userIdList = new ArrayList<>();
                ArrayList<String> nameList = new ArrayList<>();

                for (Friend f : selectItems) {
                    userIdList.add(f.getUserID());
                    nameList.add(f.getName());
                }

                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectIds", userIdList);
                intent.putStringArrayListExtra("selectNames", nameList);

                // The same picks again as a JSON string, e.g. [{"id":"7","name":"..."}]; a put
                // failure is only printed and leaves that object partly filled.
                JSONArray chooesArray = new JSONArray();
                for (Friend f : selectItems
                ) {
                    JSONObject chooesObj = new JSONObject();

                    try {
                        chooesObj.put("id", f.getUserID());
                        chooesObj.put("name", f.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    chooesArray.put(chooesObj);
                }

                intent.putExtra("select", chooesArray.toString());

                setResult(666, intent);
                finish();

            } else {
                OKMSApp.getInstance().toast("请选择联系人");
            }


        } else if (isCreateGroup == 4) {
            // Mode 4 does nothing when the caller passed no groupId.
            String groupId = getIntent().getStringExtra("groupId");
            String members = "";
            if (groupId != null) {
                for (Friend friend : selectItems
                ) {
                    // Ids of every entry in selectItems, each followed by ';', e.g. '7;9;' before
                    // the trailing ';' is cut.
                    members = members + friend.getUserID() + ";";
                }

                if (members != "") {
                    CommonUtil.ShowColleagueProgressDialog(OrganizationMembersActivity.this);
                    members = members.substring(0, members.length() - 1);
                    // An id longer than 30 characters goes to the work group view model, any
                    // shorter one to the multi-person chat view model; each answers through its
                    // edit observer.
                    if (groupId.length() > 30) {
                        workGroupInfoVM.editWorkGroup(groupId, "", "", members, "");
                    } else {
                        selfGroupInfoVM.editSelfGroup(groupId, "", "", members, "");
                    }
                } else {
                    OKMSApp.getInstance().toast("请先选择成员");
                }
            }
        }
        else if(isCreateGroup == 5){
            // Mode 5 copies each pick into a LiveMembers entry in the members field and returns
            // the list with result code 111.
            if(selectItems.size()>=1){
                for (Friend f : selectItems) {
                    LiveMembers liveMember = new LiveMembers();
                    // The head URL is looked up by user id at this moment, not taken from the
                    // Friend's stored mHeadUrl.
                    liveMember.setmHeadUrl(f.getHeadUrl());
                    Log.d("orgnizedmember","mHeadUrl: "+f.getHeadUrl());
                    liveMember.setmName(f.mName);
                    Log.d("orgnizedmember","mName: "+f.mName);
                    liveMember.setmDesc(f.mDesc);
                    Log.d("orgnizedmember","mDesc: "+f.mDesc);
                    liveMember.setmUserID(f.mUserID);
                    Log.d("orgnizedmember","mUserID: "+f.mUserID);
                    members.add(liveMember);
                }

                Intent intent = new Intent();
                intent.putExtra("members",members);
                setResult(111,intent);
                finish();
            }
            else {
                OKMSApp.getInstance().toast("请选择成员");
            }
        }
        else {
            // Any other mode forwards selectModels: the popup lists the recipient names and the
            // message text, and sending happens only from its button.
            if(selectItems.size()>0)
            {
                popupWindow.showAtLocation(baseHeader, Gravity.CENTER, 0, 0);

                String sendname = "";
                for (int i=0; i<selectItems.size(); i++)
                {
                    // Each name is followed by a full-width semicolon, the last one included.
                    sendname = sendname + selectItems.get(i).getName()+"；";
                }
                ((TextView)popupWindow.getContentView().findViewById(R.id.send_nameTextView)).setText(sendname);
                ((TextView)popupWindow.getContentView().findViewById(R.id.send_contentTextView)).setText(content);

                // Hides the keyboard the search box may have opened, so it does not cover the
                // popup.
                InputMethodManager assm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                assm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            else
            {
                OKMSApp.getInstance().toast("请先选择要发送的朋友！");
            }
        }

    }


    /**
     * These instances are replaced in the observe methods by provider-owned ones, whose LiveData
     * the observers watch.
     */
    protected WorkGroupInfoVM workGroupInfoVM = new WorkGroupInfoVM();
    protected SelfGroupInfoVM selfGroupInfoVM = new SelfGroupInfoVM();

    //工作圈群信息
    protected void observeWorkGroupInfoData() {
        // Provider-owned instance tied to this activity, so the observers below and the calls in
        // finishBtnClick use the same object.
        workGroupInfoVM = ViewModelProviders.of(this).get(WorkGroupInfoVM.class);
        // Fires after editWorkGroup succeeds: tells listeners the group changed, returns the picks
        // as RabbitGroupMemberBean items with result code 999 and closes the progress dialog.
        workGroupInfoVM.editWorkGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                //修改后通知聊天页面数据同步
                EventBus.getDefault().post("updateGroupInfo");
                ArrayList<RabbitGroupMemberBean> members = new ArrayList<>();

                for (Friend member : selectItems) {
                    RabbitGroupMemberBean rabbitMember = new RabbitGroupMemberBean();
                    rabbitMember.setDepartment(member.getDesc());
                    rabbitMember.setPhoto(member.getHeadUrl());
                    rabbitMember.setRealName(member.getName());
                    rabbitMember.setUserId(member.getUserID());

                    members.add(rabbitMember);
                }

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("members", members);
                setResult(999, intent);
                CommonUtil.MissProgressDialog();
                finish();
            }
        });
        //工作圈
        workGroupInfoVM.createWorlGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                CommonUtil.MissProgressDialog();
                // The content is cast to Group without a check, so it must hold a Group.
                Group group = (Group) baseBean.getContent();
                Intent intent = new Intent(OrganizationMembersActivity.this, RabbitChatActivity.class);
                intent.putExtra("friendId", group.getID());
                intent.putExtra("friendName", group.getName());
                intent.putExtra("CreateUserID", group.getCreateUserID());
                intent.putExtra("isGroup", true);

                startActivity(intent);
                finish();
                HomeDataModel.postHomeDataModelToHomeFragment(group.getID(), group.getName(), "新的工作群组",
                        9, OKMSApp.getInstance().user.serverIP +
                                "/pmcwebapi/api/Group/ShowPic?groupId=" + group.getID(), group.getPostTime(), 1, HomeDataModel.add, HomeDataModel.refresh_HomeDataModel);


            }
        });
    }

    //多人聊天群信息
    protected void observeSelfGroupInfoData() {
        // Same wiring as observeWorkGroupInfoData, for multi-person chats.
        selfGroupInfoVM = ViewModelProviders.of(this).get(SelfGroupInfoVM.class);
        selfGroupInfoVM.editSelfGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                //修改后通知聊天页面数据同步
                EventBus.getDefault().post("updateGroupInfo");
                ArrayList<RabbitGroupMemberBean> members = new ArrayList<>();

                for (Friend member : selectItems
                ) {
                    RabbitGroupMemberBean rabbitMember = new RabbitGroupMemberBean();
                    rabbitMember.setDepartment(member.getDesc());
                    rabbitMember.setPhoto(member.getHeadUrl());
                    rabbitMember.setRealName(member.getName());
                    rabbitMember.setUserId(member.getUserID());

                    members.add(rabbitMember);
                }

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("members", members);
                setResult(999, intent);
                CommonUtil.MissProgressDialog();
                finish();
            }
        });
        //多人聊天
        selfGroupInfoVM.createSelfGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                CommonUtil.MissProgressDialog();
                Group group = (Group) baseBean.getContent();
                Intent intent = new Intent(OrganizationMembersActivity.this, RabbitChatActivity.class);
                intent.putExtra("friendId", group.getID());
                intent.putExtra("friendName", group.getName());
                intent.putExtra("CreateUserID", group.getCreateUserID());
                intent.putExtra("isGroup", true);
                startActivity(intent);
                finish();
                HomeDataModel.postHomeDataModelToHomeFragment(group.getID(), group.getName(), "新的多人聊天",
                        8, OKMSApp.getInstance().user.serverIP +
                                "/imwebapi/api/mainapi/Pic?id=" + group.getID(), group.getPostTime(), 1, HomeDataModel.add, HomeDataModel.refresh_HomeDataModel);

            }
        });
    }

    /**
     * Builds the full-screen forward popup once; finishBtnClick only fills its texts and shows it.
     */
    private void initPopView() {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup customView = (ViewGroup) layoutInflater.inflate(R.layout.window_send_text_to_friend, null, true);
        // Focusable is true, so the popup takes key and touch focus while shown.
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup's own views.
                return false;
            }
        });


        Button cancelBtn = (Button) customView.findViewById(R.id.send_text_cancelBtn);
        Button okBtn = (Button) customView.findViewById(R.id.send_text_sendBtn);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // temp counts the messages, starting at 1 for the first one.
                int temp = 0;
                for (int j = 0; j < selectModels.size(); j++) {

                    temp++;
                    // Every message goes to every pick, so m messages and n picks give m×n sends;
                    // the same model object is rewritten before each send.
                    for (int i = 0; i < selectItems.size(); i++) {
                        Friend friend = selectItems.get(i);

                        selectModels.get(j).touid = friend.getUserID();
                        selectModels.get(j).torealname = friend.getName();
                        selectModels.get(j).fromuid = OKMSApp.getInstance().user.getUserId();
                        selectModels.get(j).fromrealname = OKMSApp.getInstance().user.getRealName();
                        // The long seconds value and temp add as numbers before the string join.
                        // Example: at 5000 seconds two messages get ids '5001' and '5002'; all
                        // picks of one message share its id while the second does not change.
                        selectModels.get(j).id1 = System.currentTimeMillis() / 1000 + temp + "";
                        selectModels.get(j).id0 = selectModels.get(j).id1;
                        selectModels.get(j).msgtime = TimeUtil.TimeStamp2Date(System.currentTimeMillis() / 1000, "yyyy/MM/dd HH:mm:ss");

                        MQTTManager.getInstance().sendMessageToFriend(selectModels.get(j));
                        // Also updates the home list row for that friend with the message text,
                        // using code 7 and the keep option.
                        HomeDataModel.postHomeDataModelToHomeFragment(friend.getUserID(), friend.getName(), ChatTool.getChatContent(selectModels.get(j).msg, selectModels.get(j).msgtype),
                                7, OKMSApp.getInstance().getUserPhoto(friend.getUserID()), selectModels.get(j).msgtime, 0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);

                        for (int k = 0; k < 10000; k++) {}
                    }

                }

                popupWindow.dismiss();
                finish();

                // Finishes every registered screen that is not a RabbitChatActivity, this one
                // included.
                for (int i = 0; i < OKMSApp.getInstance().chatActivityArray.size(); i++) {
                    if (!(OKMSApp.getInstance().chatActivityArray.get(i) instanceof RabbitChatActivity)) {
                        OKMSApp.getInstance().chatActivityArray.get(i).finish();
                    }
                }

            }
        });
    }

    //EditText的TextChanged事件
    class SearchTextChanged implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The raw text length decides, but the filter uses trimmed text: two spaces run
            // siftMemberAndShow with '', which every name contains, so all rows come back.
            if (s.length() > 0) {
                siftMemberAndShow();
            } else {
                // Empty text rebuilds the full list from the app data rather than from
                // listFriendsCache.
                loadFriends();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    //筛选联系人
    private void siftMemberAndShow() {
        // Refills listFriends from listFriendsCache by a case-sensitive substring match on the
        // name, keeping cache order; the contains check stops a row being added twice.
        listFriends.clear();
        String content = searchTextView.getText().toString().trim();
        for (int i = 0; i < listFriendsCache.size(); i++) {
            Friend friend = listFriendsCache.get(i);
            if (friend.getName().contains(content)) {
                if (!listFriends.contains(friend))
                    listFriends.add(friend);

            }
            indexableAdapter.notifyDataSetChanged();
        }
    }

    //已选成员Adapter
    class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<Friend> data;

        /**
         * Keeps the list reference, so changes to selectItems show after a notify without copying.
         */
        private MemberAdapter(Context context, ArrayList<Friend> data) {
            this.context = context;
            this.data = data;
        }

        /**
         * Every call in this class passes selectItems itself, so the reference stays the same.
         */
        public void setData(List<Friend> data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_member, parent, false);
            return new MemberViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MemberViewHolder) {
                MemberViewHolder holder1 = (MemberViewHolder) holder;
                holder1.bind(data.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        ImageView headerImageView;
        TextView nameText;
        ImageButton deleteBtn;

        public MemberViewHolder(View itemView) {
            super(itemView);
            headerImageView = (ImageView) itemView.findViewById(R.id.select_member_headerImageView);
            nameText = (TextView) itemView.findViewById(R.id.select_member_nameText);
            deleteBtn = (ImageButton) itemView.findViewById(R.id.select_member_deleteBtn);
        }

        public void bind(Friend data) {
            // The photo address is looked up by user id and URL-decoded before Glide loads it,
            // cropped to a circle.
            String s = data.getHeadUrl();
            String headPic = URLDecoder.decode(s);

            Glide.with(OrganizationMembersActivity.this).load(headPic).transform(new CircleTransform(OrganizationMembersActivity.this)).into(headerImageView);
            nameText.setText(data.getName());
            // Picked members cannot be removed from this strip; the delete button is always
            // hidden.
            deleteBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Row model for one contact; it has no equals override, so list lookups compare instances.
     */
    public class Friend implements IndexableEntity {
        private String mUserID;
        private String mName;
        private String mDesc;
        private String mHeadUrl;
        /**
         * Toggled by row taps and set by the department dialog; the check mark itself is drawn
         * from the id strings.
         */
        private boolean selected;

        public Friend(String userID, String name, String desc) {
            mUserID = userID;
            mName = name;
            mDesc = desc;
        }

        public void setSelected(boolean s) {
            selected = s;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getHeadUrl() {
            // Ignores mHeadUrl and asks the app for the current photo of this user id.
            return OKMSApp.getInstance().getUserPhoto(mUserID);
        }

        public String getName() {
            return mName;
        }

        public String getUserID() {

            return mUserID;
        }

        public String getDesc() {

            return mDesc;
        }

        public String getmHeadUrl() {
            return mHeadUrl;
        }

        public void setmHeadUrl(String mHeadUrl) {
            this.mHeadUrl = mHeadUrl;
        }

        /**
         * The display name is also the index key, so rows are grouped and sorted by name.
         */
        public String getFieldIndexBy() {
            return mName;
        }

        /**
         * Shares mName with getName, so a new index value also changes the shown name.
         */
        public void setFieldIndexBy(String indexField) {
            this.mName = indexField;
        }

        public void setFieldPinyinIndexBy(String pinyin) {
        }
    }

    /**
     * Indexed list adapter: letter headers come from IndexVH and contact rows from
     * FriendViewHolder.
     */
    public class PersonsAdapter extends IndexableAdapter<Friend> {

        private LayoutInflater mInflater;

        public PersonsAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.item_idx_letter, parent, false);
            return new IndexVH(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = mInflater.inflate(R.layout.item_group_member, parent, false);
            return new FriendViewHolder(view);
        }

        @Override
        public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
            IndexVH vh = (IndexVH) holder;
            vh.tv.setBackgroundColor(Color.rgb(240, 242, 248));
            ViewGroup.LayoutParams ll = vh.tv.getLayoutParams();
            // Fixed 2000-pixel width so the header background spans the row.
            ll.width = 2000;
            vh.tv.setLayoutParams(ll);
            vh.tv.setText(indexTitle);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Friend entity) {
            FriendViewHolder vh = (FriendViewHolder) holder;
            vh.bind(entity);
        }

        private class IndexVH extends RecyclerView.ViewHolder {
            TextView tv;

            public IndexVH(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.lbl_letter);
            }
        }


    }

    /**
     * Contact row in the indexed list; bind redraws the check mark and tap handling each time a
     * row is reused.
     */
    public class FriendViewHolder extends ChildViewHolder {
        RelativeLayout item;
        private ImageView headerImageV;
        private ImageView selectImageV;
        private ImageView deleteImageV;
        private TextView nameTV;
        private TextView departmentTV;
        private TextView addTV;

        public FriendViewHolder(View itemView) {
            super(itemView);

            item = (RelativeLayout) itemView.findViewById(R.id.item_group_member_rl);
            headerImageV = (ImageView) itemView.findViewById(R.id.item_group_member_headerImageV);
            selectImageV = (ImageView) itemView.findViewById(R.id.item_group_member_selectImageV);
            deleteImageV = (ImageView) itemView.findViewById(R.id.item_group_member_deleteImageV);
            nameTV = (TextView) itemView.findViewById(R.id.item_group_member_nameTV);
            departmentTV = (TextView) itemView.findViewById(R.id.item_group_member_departmentTV);
            addTV = (TextView) itemView.findViewById(R.id.item_group_member_addTV);
        }

        public void bind(final Friend data) {

            // Same decoded, circle-cropped photo load as the picked strip, but bound to the
            // application context.
            String s = data.getHeadUrl();
            String headPic = URLDecoder.decode(s);
            Glide.with(OKMSApp.getInstance()).load(headPic).transform(new CircleTransform(OKMSApp.getInstance())).into(headerImageV);
            deleteImageV.setVisibility(View.GONE);
            selectImageV.setVisibility(View.VISIBLE);
            addTV.setVisibility(View.GONE);
            nameTV.setText(data.getName());
            departmentTV.setText(data.getDesc());

            // The check mark comes from the id strings, not from Friend.isSelected. Membership is
            // tested against the whole ';'-separated ids, so only an exact id counts as present.
            if (containsId(hasExistMembersId, data.getUserID())) {
                selectImageV.setBackgroundResource(R.drawable.group_select_member);
            } else {
                if (containsId(selectMembersId, data.getUserID())) {
                    selectImageV.setBackgroundResource(R.drawable.group_select_member);
                } else {
                    selectImageV.setBackgroundResource(R.drawable.group_unselect_member);
                }
            }

            // Taps on existing members do nothing. Other taps flip isSelected, redraw the mark and
            // hand the Friend to addListFriendClick, which adds or removes it by that flag.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!containsId(hasExistMembersId, data.getUserID())) {
                        data.setSelected(!data.isSelected());
                        if (data.isSelected()) {
                            selectImageV.setBackgroundResource(R.drawable.group_select_member);
                            data.setSelected(true);
                        } else {
                            selectImageV.setBackgroundResource(R.drawable.group_unselect_member);
                            data.setSelected(false);
                        }
                        addListFriendClick(data);
                    }
                }
            });
        }

        /**
         * Opens the contact detail screen for the given contact's user id.
         */
        private class InfoShowClickListener implements View.OnClickListener {
            private Contact contact;

            public InfoShowClickListener(Contact c) {
                contact = c;
            }

            @Override
            public void onClick(View v) {
                Intent in = new Intent(OrganizationMembersActivity.this, ContactInfoActivity.class);
                in.putExtra("userId", contact.getUserId());
                startActivity(in);
            }
        }
    }

    /**
     * Wrapping both sides in ';' makes only whole ids match. Example: ids '12;345' and id '34'
     * test ';12;345;' for ';34;', which fails, while id '345' matches. An empty ids string matches
     * only an empty id.
     */
    private boolean containsId(String ids, String id) {
        return (";" + ids + ";").contains(";" + id + ";");
    }

    /**
     * Adds or removes f by its isSelected flag and keeps selectItems, selectMembersId, the Done
     * label and the picked strip in step.
     */
    private void addListFriendClick(Friend f) {
        TextView rightTv = (TextView) baseHeader.getViewByAction(textAction);
        if (f.isSelected()) {
            selectItems.add(f);
            // Example: '' becomes ';7', then ';7;9'.
            selectMembersId = selectMembersId + ";" + f.getUserID();
            rightTv.setText("完成(" + selectItems.size() + ")");
            memberAdapter.setData(selectItems);
            memberAdapter.notifyDataSetChanged();
        } else {
            // Removal is by identity, so f must be the same instance that was added.
            selectItems.remove(f);
            // A ';' is appended so the last id also matches, then cut again. Example: ';7;9'
            // becomes ';7;9;', then ';9;' after the replace, then ';9'. An id not present leaves
            // the string unchanged.
            selectMembersId = (selectMembersId + ";").replace(";" + f.getUserID() + ";", ";");
            selectMembersId = selectMembersId.substring(0, selectMembersId.length() - 1);
            if (selectItems.size() > 0) {
                rightTv.setText("完成(" + selectItems.size() + ")");
            } else {
                // With no picks the label returns to the plain text without a count.
                rightTv.setText("完成");
            }
            memberAdapter.setData(selectItems);
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Expandable-list parent holding a name and its friends; it starts collapsed.
     */
    public class Section implements Parent<Friend> {
        private String mName;
        private List<Friend> mFriends;

        public Section(String mName) {
            this.mName = mName;
            mFriends = new ArrayList<>();
        }

        public String getName() {
            return mName;
        }

        public void addFriend(Friend f) {
            mFriends.add(f);
        }

        public int getSize() {
            return mFriends.size();
        }

        @Override
        public List<Friend> getChildList() {
            return mFriends;
        }

        public Friend getFriend(int id) {
            return mFriends.get(id);
        }

        @Override
        public boolean isInitiallyExpanded() {
            return false;
        }
    }


    //打开群组列表
    class CallGroupsActivity implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Passes the forwarded messages on when there are any; the group list opens even with
            // an empty bundle.
            Intent chatIntent = new Intent(OrganizationMembersActivity.this, OrganizationGroupsActivity.class);
            Bundle bundle = new Bundle();

            if (selectModels != null) {
                bundle.putParcelableArrayList("models", selectModels);
            }


            chatIntent.putExtras(bundle);

            OrganizationMembersActivity.this.startActivity(chatIntent);
        }
    }

    /**
     * Messages to forward; initView can overwrite this list with the intent's 'models' extra or
     * with null.
     */
    protected ArrayList<ImMsgModel> selectModels = new ArrayList<>();

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // Changes the given activity's window alpha and adds the dim-behind flag; the flag is not
        // cleared here.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it was ever created, then leaves the app-wide activity list.
        if(departmentDialog!=null){
            departmentDialog.dismiss();
        }
        OKMSApp.getInstance().chatActivityArray.remove(this);
    }

    /**
     * Filled only in mode 5 and sent back as the 'members' result extra.
     */
    public ArrayList<LiveMembers> members = new ArrayList<>();
}
