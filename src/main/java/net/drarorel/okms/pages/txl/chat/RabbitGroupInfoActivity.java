/*
 * Shows one chat group's details: name, summary, manager, creation time, member strip and an exit
 * or dissolve button, for either of two kinds of group chosen by the groupId extra. A groupId
 * longer than 30 characters takes the work-group path with its tool bar and WorkGroupInfoVM; any
 * other takes the self-group path with SelfGroupInfoVM. initView picks the path, shows a progress
 * dialog, subscribes to the view model's live data and then requests the info; each data handle
 * fills the views and the fields that later clicks, the edit screen and the member screen read.
 * Exit, dissolve and edit results update the app-wide groupsArray and post EventBus messages, and
 * this activity also listens on EventBus for refresh strings until onDestroy unregisters it.
 */
package net.drarorel.okms.pages.txl.chat;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.qz.home.GroupCoordActivity;
import net.drarorel.okms.pages.qz.home.GroupDataActivity;
import net.drarorel.okms.pages.qz.home.GroupDynamicActivity;
import net.drarorel.okms.pages.qz.home.GroupNoticeActivity;
import net.drarorel.okms.pages.qz.schedule.groupschedule.GroupScheduleActivity;
import net.drarorel.okms.pages.txl.bean.AppDialog;
import net.drarorel.okms.pages.txl.bean.ChatEventBus;
import net.drarorel.okms.pages.txl.chat.bean.RabbitGroupMemberBean;
import net.drarorel.okms.pages.txl.chat.bean.SelfGroupInfoBean;
import net.drarorel.okms.pages.txl.chat.bean.WorkGroupInfoBean;
import net.drarorel.okms.pages.txl.chat.vm.SelfGroupInfoVM;
import net.drarorel.okms.pages.txl.chat.vm.WorkGroupInfoVM;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RabbitGroupInfoActivity extends BaseActivity {
    /**
     * Latest group info from the self-group request; set only on the self-group path and read
     * again when a photo refresh event arrives.
     */
    protected SelfGroupInfoBean selfGroupInfoBean;
    /**
     * Latest group info from the work-group request; set only on the work-group path, including on
     * later refreshes.
     */
    protected WorkGroupInfoBean workGroupInfoBean;

    protected TextView nameTV;
    protected TextView summaryTV;
    protected TextView managerTV;
    protected TextView totalTV;
    protected  TextView timeTV;
    protected ImageView headerImageV;
    protected ImageView managerHeaderImageV;
    protected Button exitBtn;
    protected RelativeLayout headerBG;
    protected LinearLayout membersBG;
    protected RecyclerView recyclerView;


    /**
     * The tool bar entries are looked up only for work groups, so on the self-group path these
     * stay null.
     */
    protected LinearLayout dynamicLL;
    protected LinearLayout noticeLL;
    protected LinearLayout scheduleLL;
    protected LinearLayout materialLL;
    protected LinearLayout coordinationLL;
    protected LinearLayout backMessageLL;

    /**
     * Its length decides the group kind throughout the class: more than 30 characters means work
     * group.
     */
    protected String groupId;
    /**
     * Starts as the intent extra and is overwritten by each data handle, which sets it to the
     * creator or leader id; clicks compare it with the logged-in user.
     */
    protected String creatorId;

    protected  MemberAdapter adapter;
    protected String headerUrl; //保存群头像
    protected String summary; //保存群简介

    protected LinearLayout workGroupToolBar;
    /**
     * Both view models are replaced by ViewModelProvider instances in the observe methods, which
     * run before any request is made, so requests and observers use the same instance.
     */
    protected WorkGroupInfoVM workGroupInfoVM = new WorkGroupInfoVM();
    protected SelfGroupInfoVM selfGroupInfoVM = new SelfGroupInfoVM();
    /**
     * Raw list of mixed entries: heading strings and RabbitGroupMemberBean items, in the order
     * manager heading, manager, member heading, members. It is rebuilt by each data handle and
     * handed whole to the member screen.
     */
    protected ArrayList rabbitGroupMemberBeanArrayList = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rabbit_group_info);
        // All setup, including the first data request and the EventBus registration, happens in
        // initView.
        initView();

    }
    /**
     * Seeded from the intent and replaced by the group name from each successful data handle or
     * edit result.
     */
    protected String groupName;//在handle中会对这个String赋值
    //在handle中添加编辑按钮 addAction;
    private TitleBar.Action editAction ;
    protected  void  initView(){
        baseHeader.setTitle("群信息");
        nameTV = findViewById(R.id.rabbit_group_info_nameTV);
        summaryTV = findViewById(R.id.rabbit_group_info_summaryTV);
        managerTV = findViewById(R.id.rabbit_group_info_managerTV);
        totalTV = findViewById(R.id.rabbit_group_info_totalTV);
        timeTV = findViewById(R.id.rabbit_group_info_timeTV);
        headerImageV = findViewById(R.id.rabbit_group_info_groupHeader);
        managerHeaderImageV = findViewById(R.id.rabbit_group_info_managerHeader);
        exitBtn = findViewById(R.id.rabbit_group_info_exitBtn);
        headerBG = findViewById(R.id.rabbit_group_info_headerBG);
        membersBG = findViewById(R.id.rabbit_group_info_membersBG);
        workGroupToolBar = findViewById(R.id.rabbit_work_group_tool);
        recyclerView = findViewById(R.id.rabbit_group_info_recyclerView);
        // Horizontal so the member avatars form a single scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        //工作群initview根据群组Id的位数来判断  先接受上一个界面传来的groupId
        Intent intent = getIntent();
        // groupId is dereferenced below without a null check, so callers are expected to pass this
        // extra.
        groupId = intent.getStringExtra("groupId");
        creatorId = intent.getStringExtra("creatorId");
        groupName = intent.getStringExtra("groupName");
            // The action reads groupName, headerUrl and summary only when it is clicked, so it
            // sends the values from the latest data handle or edit, not the intent extras.
            editAction = new TitleBar.ImageAction(R.drawable.group_edit) {
                        @Override
                        public void performAction(View view) {
                            //跳转到修改群信息界面
                            Intent intent = new Intent(RabbitGroupInfoActivity.this,
                                    RabbitGroupEidtActivity.class);
                            intent.putExtra("title",groupName); //群名
                            intent.putExtra("header",headerUrl); //群头像
                            intent.putExtra("summary",summary); //群简介
                            intent.putExtra("groupId", groupId); //群ID
                            RabbitGroupInfoActivity.this.startActivityForResult(intent, 777);
                        }
                    };

        // For a work group the tool bar is made visible and its entries looked up; their click
        // listeners are only attached once data arrives.
        if(groupId.length() > 30){
            workGroupToolBar.setVisibility(View.VISIBLE);
            dynamicLL = findViewById(R.id.rabbit_work_group_tool_dynamic);
            noticeLL = findViewById(R.id.rabbit_work_group_tool_notice);
            scheduleLL = findViewById(R.id.rabbit_work_group_tool_schedule);
            materialLL = findViewById(R.id.rabbit_work_group_tool_material);
            coordinationLL = findViewById(R.id.rabbit_work_group_tool_coordination);
            backMessageLL = findViewById(R.id.rabbit_work_group_back_message);
        }

        // The dialog stays up until an observer dismisses it after data or an exit or dissolve
        // result arrives.
        CommonUtil.ShowColleagueProgressDialog(this);
        // Observers are attached before the request so the response is delivered to them.
        if(groupId.length() > 30){
            observeWorkGroupInfoData();
            workGroupInfoVM.getworkGourpInfo(groupId);
        }else{
            observeSelfGroupInfoData();
            selfGroupInfoVM.getSelfGourpInfo(groupId);
        }

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question repeats the button's current label, so it asks about leaving or
                // dissolving depending on what the data handle set.
                new AppDialog(RabbitGroupInfoActivity.this,
                        "提示",
                        "确定" + exitBtn.getText().toString() + "该群?",
                        "取消",
                        "确定") {
                    @Override
                    public void buttonRight() {
                        CommonUtil.ShowColleagueProgressDialog(RabbitGroupInfoActivity.this);
                        // For work groups the button label picks the call: 退出 leaves, any other
                        // label dissolves. Self groups always call exitSelfGroup, whatever the
                        // label reads.
                        if(groupId.length() > 30){
                            if(exitBtn.getText().toString().equals("退出")){
                                workGroupInfoVM.exitWorkGroup(groupId);
                            }else{
                                workGroupInfoVM.dissolveWorkGroup(groupId);
                            }


                        }else{
                            selfGroupInfoVM.exitSelfGroup(groupId);
                        }

                    }
                };
            }
        });

        // Registered here and unregistered in onDestroy, so refresh strings are handled for the
        // whole life of the screen.
        EventBus.getDefault().register(this);

    }


    /**
     * Attaches three observers for the self-group path: group info, exit result and edit result.
     */
    protected void observeSelfGroupInfoData(){
        selfGroupInfoVM = ViewModelProviders.of(this).get(SelfGroupInfoVM.class);
        selfGroupInfoVM.selfGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                Log.e("知识",baseBean.toString());
                // The content is cast without a type check; the work-group observer checks first.
                selfGroupInfoBean = (SelfGroupInfoBean) baseBean.getContent();
                CommonUtil.MissProgressDialog();
                // Clicks on the header and member areas, and the exit button, only become active
                // once data has loaded.
                headerBG.setOnClickListener(new BackgroundClicked());
                membersBG.setOnClickListener(new BackgroundClicked());
                exitBtn.setEnabled(true);
                selfGroupDataHandle();
            }
        });

        selfGroupInfoVM.exitSelfGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean s) {
                // The index is found first and removed after the loop, so groupsArray is not
                // changed while it is being walked; -1 means the group was not in the cached list
                // and nothing is removed.
                int i = -1;
                for(int j = 0;j<OKMSApp.getInstance().groupsArray.size();j++){
                    if(OKMSApp.getInstance().groupsArray.get(j).getID().equals(groupId)){
                        i = j;
                        break;
                    }
                }
                CommonUtil.MissProgressDialog();
                // Tells the home screen to delete this group's entry; the self-group path passes 8
                // where the work-group path passes 9.
                HomeDataModel.postHomeDataModelToHomeFragment(groupId, "", "", 8,"","", 0,HomeDataModel.add, HomeDataModel.delete_HomeDataModel);
                if (i >= 0) OKMSApp.getInstance().groupsArray.remove(i);
                //退出自建群的时候发个 Bus给chatlist
                EventBus.getDefault().post(new ChatEventBus(ChatEventBus.TYPE_CLOSE_PAGE,groupId));
                // The page closes after the leave is handled, and the posted event carries groupId
                // for other pages holding it.
                finish();
            }
        });

        selfGroupInfoVM.editSelfGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean s) {
                // The new name is taken from nameTV, which onActivityResult has already set before
                // the edit request went out.
                for(Group group : OKMSApp.getInstance().groupsArray){
                    if(group.getID().equals(groupId)){
                        group.setName(nameTV.getText().toString());
                        break;
                    }
                }
                EventBus.getDefault().post(new ChatEventBus(ChatEventBus.TYPE_MODIFY_GROUP_NAME,
                        nameTV.getText().toString(),groupId));
            }
        });

    }


    /**
     * Rebuilds the member list and all views from selfGroupInfoBean; runs on the first load and
     * again on each updateGroupInfo refresh.
     */
    protected void selfGroupDataHandle(){
        // Cleared first so a refresh does not append a second copy of the headings and members.
        rabbitGroupMemberBeanArrayList.clear();
        rabbitGroupMemberBeanArrayList.add("管理员");
        RabbitGroupMemberBean rabbitGroupMemberBean = new RabbitGroupMemberBean();
        rabbitGroupMemberBean.userId = selfGroupInfoBean.getCreatorid();
        rabbitGroupMemberBean.realName = selfGroupInfoBean.getCreatorrealname();
        // The photo comes from the app's user photo lookup by id, not from the group response.
        rabbitGroupMemberBean.photo = OKMSApp.getInstance().getUserPhoto(selfGroupInfoBean.getCreatorid());
        rabbitGroupMemberBean.department = "";
        rabbitGroupMemberBeanArrayList.add(rabbitGroupMemberBean);

        rabbitGroupMemberBeanArrayList.add("成员");

        // From here on, creatorId is the server's creator rather than the intent extra, and the
        // click handlers and edit button depend on it.
        creatorId = selfGroupInfoBean.getCreatorid(); //判断是否为创建者
        headerUrl = selfGroupInfoBean.getPhoto(); //保存群头像
        summary = selfGroupInfoBean.getDes(); //保存群简介
        groupName = selfGroupInfoBean.getName();

        // URLDecoder.decode turns percent-escapes back into characters before loading; disk
        // caching is off so a changed picture at the same URL is fetched again.
        Glide.with(this).load(URLDecoder.decode(selfGroupInfoBean.getPhoto())).transform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(headerImageV);
        Log.e("update","3333");
        Glide.with(this).load(URLDecoder.decode(OKMSApp.getInstance().getUserPhoto(selfGroupInfoBean.getCreatorid()))).transform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(managerHeaderImageV);

        // Members go into the list after the member heading; the adapter below gets the raw
        // Contact list instead of these beans.
        for(Contact contact : selfGroupInfoBean.getMembers()){
            RabbitGroupMemberBean rabbitGroupMemberBean1 = new RabbitGroupMemberBean();
            rabbitGroupMemberBean1.userId = contact.getUserId();
            rabbitGroupMemberBean1.photo = OKMSApp.getInstance().getUserPhoto(contact.getUserId());
            rabbitGroupMemberBean1.department = contact.getDepartment();
            rabbitGroupMemberBean1.realName = contact.getRealName();
            rabbitGroupMemberBeanArrayList.add(rabbitGroupMemberBean1);
        }


        nameTV.setText(selfGroupInfoBean.getName());
        summaryTV.setText(selfGroupInfoBean.getDes());
        managerTV.setText(selfGroupInfoBean.getCreatorrealname());
        // Shows only the first ten characters of the creation time string, so a shorter string
        // would throw here.
        timeTV.setText("创建于"+selfGroupInfoBean.getCreatetime().substring(0,10));
        totalTV.setText("查看"+selfGroupInfoBean.getMembers().size()+"名群成员");
        adapter = new MemberAdapter(this,selfGroupInfoBean.getMembers());
        recyclerView.setAdapter(adapter);

        // The button reads 解散 for the creator and 退出 for everyone else, which the exit dialog then
        // uses to word its question.
        String text = selfGroupInfoBean.getCreatorid().equals(OKMSApp.getInstance().user.getUserId())?"解散":"退出";
        exitBtn.setText(text);
        //根据权限决定右上角编辑按钮是否出现
        if(creatorId.equals(OKMSApp.getInstance().user.getUserId())){
            // The check stops a refresh from adding a second edit icon; only the creator gets one.
            if(baseHeader.getViewByAction(editAction) == null)
                baseHeader.addAction(editAction);
        }
    }

    /**
     * Attaches four observers for the work-group path: info, exit, edit and dissolve results.
     */
    protected void observeWorkGroupInfoData(){
        workGroupInfoVM = ViewModelProviders.of(this).get(WorkGroupInfoVM.class);
        workGroupInfoVM.workGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean baseBean) {
                // Null values and content of another type are ignored, so the progress dialog
                // stays up in those cases.
                if(baseBean == null)
                    return;
                Log.e("知识",baseBean.toString());
                if(!(baseBean.getContent() instanceof WorkGroupInfoBean))
                    return;
                workGroupInfoBean = (WorkGroupInfoBean)baseBean.getContent();
                CommonUtil.MissProgressDialog();
                headerBG.setOnClickListener(new BackgroundClicked());
                membersBG.setOnClickListener(new BackgroundClicked());
                // Every tool entry shares one listener class, which tells them apart by view id.
                dynamicLL.setOnClickListener(new WorkHeaderClick());
                noticeLL.setOnClickListener(new WorkHeaderClick());
                scheduleLL.setOnClickListener(new WorkHeaderClick());
                materialLL.setOnClickListener(new WorkHeaderClick());
                coordinationLL.setOnClickListener(new WorkHeaderClick());
                backMessageLL.setOnClickListener(new WorkHeaderClick());
                exitBtn.setEnabled(true);
                workGroupDataHandle();
            }
        });

        workGroupInfoVM.exitWorkGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean s) {
                // Same find-then-remove step as the self-group exit; a group not in the cache
                // gives -1 and nothing is removed.
                int i = -1;
                for(int j = 0;j<OKMSApp.getInstance().groupsArray.size();j++){
                    if(OKMSApp.getInstance().groupsArray.get(j).getID().equals(groupId)){
                        i = j;
                        break;
                    }
                }
                CommonUtil.MissProgressDialog();
                if (i >= 0) OKMSApp.getInstance().groupsArray.remove(i);
                //退出工作群的时候发个 Bus给chatlist
                EventBus.getDefault().post(new ChatEventBus(ChatEventBus.TYPE_CLOSE_PAGE,groupId));
                HomeDataModel.postHomeDataModelToHomeFragment(groupId, "", "", 9,"","", 0,HomeDataModel.add, HomeDataModel.delete_HomeDataModel);
                finish();
            }
        });

        workGroupInfoVM.editWorkGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean s) {
                // Updates the cached group name so other pages reading groupsArray see the edit.
                for(Group group : OKMSApp.getInstance().groupsArray){
                    if(group.getID().equals(groupId)){
                        group.setName(nameTV.getText().toString());
                        break;
                    }
                }
                EventBus.getDefault().post(new ChatEventBus(ChatEventBus.TYPE_MODIFY_GROUP_NAME,
                        nameTV.getText().toString(),groupId));
            }
        });

        // Dissolving is handled like leaving: cache entry removed, home entry deleted, close event
        // posted, page finished.
        workGroupInfoVM.dissolveWorkGroupInfoVM.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(BaseBean s) {
                int i = -1;
                for(int j = 0;j<OKMSApp.getInstance().groupsArray.size();j++){
                    if(OKMSApp.getInstance().groupsArray.get(j).getID().equals(groupId)){
                        i = j;
                        break;
                    }
                }
                CommonUtil.MissProgressDialog();
                HomeDataModel.postHomeDataModelToHomeFragment(groupId, "", "", 9,"","", 0,HomeDataModel.add, HomeDataModel.delete_HomeDataModel);
                if (i >= 0) OKMSApp.getInstance().groupsArray.remove(i);
                //解散工作群的时候发个 Bus给chatlist
                EventBus.getDefault().post(new ChatEventBus(ChatEventBus.TYPE_CLOSE_PAGE,groupId));
                finish();
            }
        });
    }


    /**
     * Rebuilds the member list and views from workGroupInfoBean, including on refresh.
     */
    protected void workGroupDataHandle(){
        rabbitGroupMemberBeanArrayList.clear();
        rabbitGroupMemberBeanArrayList.add("管理员");

        RabbitGroupMemberBean rabbitGroupMemberBean = new RabbitGroupMemberBean();
        // These returns leave the list holding only the manager heading and leave the views as
        // they were.
        if(workGroupInfoBean == null)
            return;
        if(workGroupInfoBean.getLeader() == null)
            return;
        rabbitGroupMemberBean.userId = workGroupInfoBean.getLeader().getUserID();
        rabbitGroupMemberBean.realName = workGroupInfoBean.getLeader().getRealName();
        // The manager's photo in the list comes from the leader's logo field, while the header
        // image below is loaded through the app's photo lookup.
        rabbitGroupMemberBean.photo = workGroupInfoBean.getLeader().getLogo();
        rabbitGroupMemberBean.department = workGroupInfoBean.getLeader().getDeptName();

        rabbitGroupMemberBeanArrayList.add(rabbitGroupMemberBean);

        rabbitGroupMemberBeanArrayList.add("成员");

        // creatorId becomes the leader's id, which decides the edit icon and the member screen's
        // creatorId extra.
        creatorId = workGroupInfoBean.getLeader().getUserID(); //判断是否为创建者
        headerUrl = workGroupInfoBean.getLogo(); //保存群头像
        summary = workGroupInfoBean.getSummary(); //保存群简介
        groupName = workGroupInfoBean.getName();
        Log.e("headUrl",headerUrl);

        Glide.with(this).load(URLDecoder.decode(workGroupInfoBean.getLogo())).transform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(headerImageV);

        Glide.with(this).load(URLDecoder.decode(OKMSApp.getInstance().getUserPhoto(workGroupInfoBean.getLeader().getUserID()))).transform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(managerHeaderImageV);

        nameTV.setText(workGroupInfoBean.getName());
        summaryTV.setText(workGroupInfoBean.getSummary());
        managerTV.setText(workGroupInfoBean.getLeader().getRealName());
        // Only the first ten characters of the post time are shown.
        timeTV.setText("创建于"+workGroupInfoBean.getPostTime().substring(0,10));


       // Collects only members with both a real name and a user id, so the count, the adapter and
       // the member screen list all agree; with 5 members where one has no user id, the label
       // reads 查看4名群成员 and the strip shows 4 avatars.
       List<WorkGroupInfoBean.MembersBean> members = new ArrayList<>();
        for(WorkGroupInfoBean.MembersBean contact : workGroupInfoBean.getMembers()){
            RabbitGroupMemberBean rabbitGroupMemberBean1 = new RabbitGroupMemberBean();
            if(contact.getRealName() != null ){
                if(contact.getUserID() != null){
                    rabbitGroupMemberBean1.userId = contact.getUserID();
                    rabbitGroupMemberBean1.photo = OKMSApp.getInstance().getUserPhoto(contact.getUserID());
                    rabbitGroupMemberBean1.department = contact.getDeptName();
                    rabbitGroupMemberBean1.realName = contact.getRealName();
                    rabbitGroupMemberBeanArrayList.add(rabbitGroupMemberBean1);
                    members.add(contact);
                }
            }
        }

        totalTV.setText("查看"+members.size()+"名群成员");
        adapter = new MemberAdapter(this,members);
        recyclerView.setAdapter(adapter);

        // The button label follows the group's CreateUserID, while the edit icon below follows the
        // leader id kept in creatorId.
        String text = workGroupInfoBean.getCreateUserID().equals(OKMSApp.getInstance().user.getUserId())?"解散":"退出";
        exitBtn.setText(text);
        //根据权限决定右上角编辑按钮是否出现
        if(creatorId.equals(OKMSApp.getInstance().user.getUserId())){
            if(baseHeader.getViewByAction(editAction) == null)
            baseHeader.addAction(editAction);
        }

    }


    /**
     * Receives any posted object on the main thread and acts only on two known strings.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object){
        if(!(object instanceof String))
            return;
        String msg = (String)object;
        if(msg.equals("updateGroupInfo")){
            // updateGroupInfo re-requests the info, and the observer then runs the matching data
            // handle again.
            if(groupId.length() > 30){
                workGroupInfoVM.getworkGourpInfo(groupId);
                Log.e("update","1111");
            }else{
                selfGroupInfoVM.getSelfGourpInfo(groupId);
                Log.e("update","2222");
            }
        }
        // updateGroupPhoto reloads from the bean already held, skipping both caches so the same
        // URL is fetched fresh; the bean must have been loaded before this event arrives.
        if(msg.equals("updateGroupPhoto")){
            if(groupId.length() > 30){
                Glide.with(this).load(URLDecoder.decode(workGroupInfoBean.getLogo())).transform(new CircleTransform(this)).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(headerImageV);
            }else{
                Glide.with(this).load(URLDecoder.decode(selfGroupInfoBean.getPhoto())).transform(new CircleTransform(this)).skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(headerImageV);
            }

        }

    }


    /**
     * Opens the work-group tool pages; every page except the back-message detail gets the id, name
     * and creatorId.
     */
    private class WorkHeaderClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // The ids match the tool bar entries bound in the work-group observer; any other id
            // starts nothing.
            switch (v.getId()){
                case R.id.rabbit_work_group_tool_dynamic:
                    intent.setClass(RabbitGroupInfoActivity.this, GroupDynamicActivity.class);
                    intent.putExtra("ID", groupId);
                    intent.putExtra("Name", groupName);
                    intent.putExtra("CreateUserID", creatorId);
                    RabbitGroupInfoActivity.this.startActivity(intent);
                    break;
                case R.id.rabbit_work_group_tool_notice:
                    intent.setClass(RabbitGroupInfoActivity.this,GroupNoticeActivity.class);
                    intent.putExtra("ID", groupId);
                    intent.putExtra("Name", groupName);
                    intent.putExtra("CreateUserID", creatorId);
                    RabbitGroupInfoActivity.this.startActivity(intent);
                    break;
                case R.id.rabbit_work_group_tool_schedule:
                    intent.setClass(RabbitGroupInfoActivity.this,GroupScheduleActivity.class);
                    intent.putExtra("ID", groupId);
                    intent.putExtra("Name", groupName);
                    intent.putExtra("CreateUserID",creatorId);
                    RabbitGroupInfoActivity.this.startActivity(intent);
                    break;
                case R.id.rabbit_work_group_tool_material:
                    intent.setClass(RabbitGroupInfoActivity.this,GroupDataActivity.class);
                    intent.putExtra("ID",groupId);
                    intent.putExtra("Name", groupName);
                    intent.putExtra("CreateUserID",creatorId);
                    RabbitGroupInfoActivity.this.startActivity(intent);
                    break;
                case R.id.rabbit_work_group_tool_coordination:
                    intent.setClass(RabbitGroupInfoActivity.this,GroupCoordActivity.class);
                    intent.putExtra("ID", groupId);
                    intent.putExtra("Name",groupName);
                    intent.putExtra("CreateUserID", creatorId);
                    RabbitGroupInfoActivity.this.startActivity(intent);
                    break;
                case R.id.rabbit_work_group_back_message:
                    intent.setClass(RabbitGroupInfoActivity.this,BackMessageDetailActivity.class);
                    intent.putExtra("ID",groupId);
                    RabbitGroupInfoActivity.this.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Handles clicks on the header and member areas; only the member area has a case, so a header
     * click does nothing.
     */
    protected class BackgroundClicked implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Both branches do the same thing, so creator and non-creator both open the member
            // screen with the same extras.
            if(creatorId.equals(OKMSApp.getInstance().user.getUserId())){
                switch (v.getId()){
                    case R.id.rabbit_group_info_membersBG: //进入群成员管理界面
                        Intent intent = new Intent(RabbitGroupInfoActivity.this, GroupMembersActivity.class);
                        // Passes the mixed heading-and-member list built by the latest data
                        // handle.
                        intent.putParcelableArrayListExtra("members",
                                rabbitGroupMemberBeanArrayList);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("creatorId", creatorId);
                        startActivityForResult(intent, 999);

                        break;
                }

            }else{
                switch (v.getId()){
                    case R.id.rabbit_group_info_membersBG: //进入群成员管理界面
                        Intent intent = new Intent(RabbitGroupInfoActivity.this, GroupMembersActivity.class);
                        intent.putParcelableArrayListExtra("members",
                                rabbitGroupMemberBeanArrayList);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("creatorId", creatorId);
                        startActivityForResult(intent, 999);
                        break;
                }
            }
        }
    }

    /**
     * Sends the name and summary currently shown in the TextViews, so callers must set the new
     * text before calling; the same groupId length rule picks the request.
     */
    protected  void modifyGroupInfo(){
        if(groupId.length() <= 30){
            selfGroupInfoVM.editSelfGroup(groupId,nameTV.getText().toString(),summaryTV.getText().toString(),"","");
        }else{
            workGroupInfoVM.editWorkGroup(groupId,nameTV.getText().toString(),summaryTV.getText().toString(),"","");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 666 and 888 return a single result value for the name or the summary; each
        // counts only with result code 999.
        if (requestCode == 666 && resultCode == 999) { //修改群名 调用修改群名的API
            nameTV.setText(data.getStringExtra("result"));

            modifyGroupInfo();
        }
        if(requestCode == 888 && resultCode == 999){
            summaryTV.setText(data.getStringExtra("result"));
            modifyGroupInfo();
        }
        // Request 777 comes from the edit icon. Each changed field sends its own request: if both
        // changed, the first carries the new name with the old summary and the second carries both
        // new values.
        if (requestCode == 777 && resultCode == 999) {
            String nameStr = data.getStringExtra("title");
            String summaryStr = data.getStringExtra("summary");
            // Both strings are dereferenced, so the edit screen must return title and summary with
            // result 999.
            if(!nameStr.equals(nameTV.getText().toString())){
                nameTV.setText(nameStr);
                modifyGroupInfo();
            }
            if(!summaryStr.equals(summaryTV.getText().toString())){
                summaryTV.setText(summaryStr);
                modifyGroupInfo();
            }
            // Kept so the next edit screen and tool pages open with the edited values, even when
            // nothing changed.
            groupName = nameStr;
            summary = summaryStr;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this);
    }



    /**
     * Displays the member strip from a raw list of Contact or WorkGroupInfoBean.MembersBean
     * objects, one avatar and name per entry.
     */
    private final static class MemberAdapter extends RecyclerView.Adapter<GroupHolder>{
        private List dataList;
        private Context mContext;

        public MemberAdapter (Context context,List list){
            mContext = context;
            dataList = list;
        }

        @Override
        public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_item_member_mini, parent, false);
            return new GroupHolder(mContext,view);
        }

        @Override
        public void onBindViewHolder(GroupHolder holder, int position) {
            holder.setData(dataList.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty strip instead of throwing.
            return dataList == null ? 0 : dataList.size();
        }
    }

    private static class GroupHolder extends RecyclerView.ViewHolder{
        private View mitemView;
        private TextView lblName;
        private ImageView imgHead;
        private Context mContext;
        public GroupHolder (Context context,View itemView){
            super(itemView);
            mitemView = itemView;
            mContext = context;
            imgHead = mitemView.findViewById(R.id.img_view);
            lblName = mitemView.findViewById(R.id.tv_name);


        }

        /**
         * Any object that is not a Contact is cast to MembersBean, so lists of other types would
         * throw here.
         */
        public void setData(Object object){
            String name, header;
            if (object instanceof Contact) {
                Contact c = (Contact) object;
                name = c.getRealName();
                header = OKMSApp.getInstance().getUserPhoto(c.getUserId());
            } else {
                WorkGroupInfoBean.MembersBean c = (WorkGroupInfoBean.MembersBean) object;
                name = c.getRealName();
                header = OKMSApp.getInstance().getUserPhoto(c.getUserID());
            }
            lblName.setText(name);
            // The photo URL is decoded and cropped to a circle; no load is started when the lookup
            // returns null or an empty string.
            if (!TextUtils.isEmpty(header)) {
                Glide.with(mContext)
                        .load(URLDecoder.decode(header))
                        .transform(new CircleTransform(mContext))
                        .into(imgHead);
            }
        }



    }
}
