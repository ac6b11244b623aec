package net.drarorel.okms.pages.home.home;

import android.app.Activity;
import android.app.NotificationManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.Util;
import net.drarorel.okms.data.DbManager;
import net.drarorel.okms.data.model.DbImModel;
import net.drarorel.okms.pages.appupdater.AppDialog;
import net.drarorel.okms.pages.appupdater.AppDialogConfig;
import net.drarorel.okms.pages.appupdater.AppUpdateDialogRemindConfig;
import net.drarorel.okms.pages.appupdater.AppUpdateRemindDialog;
import net.drarorel.okms.pages.appupdater.AppUpdater;
import net.drarorel.okms.pages.appupdater.UpdateCallback;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.gzt.live.livelist.model.LiveSearchListModel;
import net.drarorel.okms.pages.home.home.bean.BaseMsgModel;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.home.home.bean.HomeDiscussModel;
import net.drarorel.okms.pages.home.home.bean.HomeFileModel;
import net.drarorel.okms.pages.home.home.bean.HomeNoticeModel;
import net.drarorel.okms.pages.home.home.bean.HomeOaTaskBean;
import net.drarorel.okms.pages.home.home.bean.MsgModel;
import net.drarorel.okms.pages.home.home.vm.HomeViewModel;
import net.drarorel.okms.pages.login.LoginActivity;
import net.drarorel.okms.pages.login.bean.DepartmentUserModel;
import net.drarorel.okms.pages.login.bean.UserModel;
import net.drarorel.okms.pages.login.vm.DepartmentUserVM;
import net.drarorel.okms.pages.login.vm.LoginManager;
import net.drarorel.okms.pages.login.vm.UserVM;
import net.drarorel.okms.pages.txl.bean.ChatEventBus;
import net.drarorel.okms.pages.txl.chat.LevelPushService;
import net.drarorel.okms.pages.txl.chat.ReceivePush.MQTTManager;
import net.drarorel.okms.pages.txl.chat.ReceivePush.RabbitLevelReceiveService;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.pages.txl.chat.tool.ChatTool;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.ContactVM;
import net.drarorel.okms.pages.wo.set.beans.ProductLogBean;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.AppUpdateUtil;
import net.drarorel.okms.util.EventBusUtil;
import net.drarorel.okms.util.SharedPreferencedManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页fragment
 * 接收EventBus事件，根据homeId更新列表和未读消息
 * 0为更新
 * 1为加入
 * 2为退出
 * 3为重新检查版本
 */
public class NewHomeFragment extends Fragment implements HomeRecyclerViewAdapter.OnTopClickListener {
    Context mContext;
    Activity mActivity;
    private View view;
    private HomeRecyclerViewAdapter adapter;
    @BindView(R.id.home_fragment_recyclerView)
    RecyclerView mRv;
    Unbinder mUnBinder;

    private TextView unreadTextView;

    private ArrayList<HomeDataModel> arrayList;
    //用于存放历史数据和推送的数据，homeId做key
    private HashMap<String, HomeDataModel> homeMap = new HashMap<>();

    private int subscribe = 1;
    private int task = 2;
    private int vedio = 3;
    private int notice = 4;
    private int tofile = 5;
    private int seminar = 6;
    private int im = 7;
    private int imGroup = 8;
    private int imWorkGroup = 9;

    private HomeDataModel currentClickedModel;

    UserVM userVM = new UserVM();

    private static int taskNum = 0;
    private static final int taskMaxNum = 8;

    private HomeViewModel homeViewModel;
    private ContactVM contactVM;

    DepartmentUserVM departmentUserVM = new DepartmentUserVM();

    LoginManager loginManager = new LoginManager();

    public static NewHomeFragment newInstance() {
        return new NewHomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_home, container, false);
        mUnBinder = ButterKnife.bind(this, view);
        observeData();
        observeLoginData();
        observeUserData();
        observeDepartmentUserData();
        contactVMObserveData();
        initData();
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //修改未读条目未读数量为0、刷新列表
        if (currentClickedModel != null) {
            Log.e("currentClickedModel ---", currentClickedModel.title);
            if (currentClickedModel.type == im ||
                    currentClickedModel.type == imWorkGroup ||
                    currentClickedModel.type == imGroup) {
                currentClickedModel.headerUnreadNum = 0;
                sortDataAndRefresh(true);
                currentClickedModel = null;
            }
        }
        //清除所有的通知栏
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        OKMSApp.getInstance().noticeMap.clear();
        manager.cancelAll();
    }

    private void initView() {
        //判断ip地址是否存在，若不存在则重新登录
        if (OKMSApp.getInstance().user.serverIP == null || OKMSApp.getInstance().user.serverIP.equals("")) {
            Log.e("mqtt", "版本更新");
            OKMSApp.getInstance().logoutSSO();
            Intent login = new Intent(getContext(), LoginActivity.class);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(login);
            getActivity().finish();
            OKMSApp.getInstance().toast("版本更新，请重新登录！");
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //红色数字
        unreadTextView = getActivity().findViewById(R.id.home_unread_TextView);
        adapter = new HomeRecyclerViewAdapter(mContext, arrayList, new HomeRecyclerViewAdapter.ReturnClickedModel() {
            @Override
            public void returnClickedModel(HomeDataModel homeDataModel) {
                currentClickedModel = homeDataModel;
            }
        });
        mRv.setAdapter(adapter);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter.notifyDataSetChanged();
        adapter.setOnTopClickListener(this);
        //检查版本，通过后获取数据
        ((IndexActivity) getActivity()).baseHeader.setProgressBarVisible(true);
        homeViewModel.getAppUpdateData();
    }

    /**
     * 获取主页接口
     */
    private void getData() {
        EventBus.getDefault().post(new EventBusUtil(HomeDataModel.refresh_otherFragment_data, "EnterHomeAndRequest"));
        ((IndexActivity) getActivity()).baseHeader.setProgressBarVisible(true);
        homeViewModel.getDiscussData();
        homeViewModel.getFileData();
        homeViewModel.getNoticeData();
        homeViewModel.getSubscribeData();
        homeViewModel.getChatData();
        homeViewModel.getGroupChatData();
        homeViewModel.getTaskData();
        homeViewModel.getLiveData();
        contactVM.getorgMenbers();
    }

    /**
     * 数据排序并刷新
     *
     * @param isFromSlide 暂未使用
     */
    private void sortDataAndRefresh(Boolean isFromSlide) {
        //置顶条目集合
        ArrayList<HomeDataModel> topList = new ArrayList<HomeDataModel>();
        //非置顶条目集合
        ArrayList<HomeDataModel> notTopList = new ArrayList<HomeDataModel>();
        //遍历arrayList，分别放到topList和notTopList中
        for (HomeDataModel homeDataModel : arrayList) {
            if (homeDataModel.isTop) {
                topList.add(homeDataModel);
            } else {
                notTopList.add(homeDataModel);
            }
        }
        //非置顶条目按时间倒序排序
        Collections.sort(notTopList.subList(0, notTopList.size()), (model1, model2) -> {
            int compareResult = model1.time.replace("-", "/").compareTo(model2.time.replace("-", "/"));
            if (compareResult < 0) {
                return 1;
            } else if (compareResult == 0) {
                return 0;
            } else {
                return -1;
            }
        });
        //重新添加数据到arrayList
        arrayList.clear();
        arrayList.addAll(topList);
        arrayList.addAll(notTopList);
        //刷新列表、存储排序信息、更新红点
        adapter.notifyDataSetChanged();
        storeHomeData();
        showRed();
    }

    //计算未读数量并显示红点
    private void showRed() {
        int num = 0;
        for (int j = 0; j < arrayList.size(); j++) {
            if (arrayList.get(j).headerUnreadNum != 0) {
                num += arrayList.get(j).headerUnreadNum;
            }
        }
        if (num == 0) {
            unreadTextView.setVisibility(View.GONE);
            return;
        } else {
            unreadTextView.setText(num + "");
            unreadTextView.setVisibility(View.VISIBLE);
        }
        if (num > 99) {
            unreadTextView.setBackgroundResource(R.drawable.bg_item_mes2);
        } else if (num < 10) {
            unreadTextView.setBackgroundResource(R.drawable.bg_item_mes1);
        } else {
            unreadTextView.setBackgroundResource(R.drawable.bg_item_mes2);
        }
    }

    //解析消息并存入数据库
    private void receiveUnreadMsg(Object chatData) {
        if (chatData == null) {
            return;
        }
        BaseMsgModel chatList = (BaseMsgModel) chatData;
        ArrayList<MsgModel> msgModels = chatList.Content;
        if (msgModels == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                //逐条转换为数据库模型并插入
                for (int i = 0; i < msgModels.size(); i++) {
                    MsgModel msgModel = msgModels.get(i);
                    if (msgModel.msglist == null || msgModel.msglist.size() == 0) {
                        continue;
                    }
                    ArrayList<ImMsgModel> imMsgModelList = msgModel.msglist;
                    for (int j = 0; j < imMsgModelList.size(); j++) {
                        ImMsgModel imMsgModel = imMsgModelList.get(j);
                        imMsgModel.success = 1;
                        String tableName = (msgModel.groupid != null ? msgModel.groupid : msgModel.userid) + "&" + OKMSApp.getInstance().user.getUserId() + "&" + OKMSApp.getInstance().user.serverIP;
                        DbImModel dbImModel = DbManager.getInstance().convert2DbImModel(imMsgModel, tableName);
                        if (dbImModel != null) {
                            DbManager.getInstance().dbImInsert(dbImModel);
                        }
                    }
                }
            }
        }.start();

    }

    private void contactVMObserveData() {
        contactVM = ViewModelProviders.of(this).get(ContactVM.class);

        contactVM.orgMenbersVM.observe(this, bean -> new Thread(new Runnable() {
            @Override
            public void run() {
                if (bean == null) {
                    return;
                }
                if (bean.isSuccess() && bean.getContent() instanceof List) {
                    new Contact().OrgMembersHandle((List) bean.getContent());
                }
            }
        }).start());
    }

    /**
     * 透明度变化
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * EventBus事件接收（homeId来判断哪条需要更新）
     * 0:更新
     * 1:加入
     * 2:退出、删除
     * 3:重新检查版本
     * 900:刷新进度，全部请求返回后隐藏进度条
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusUtil messageEvent) {
        //传递过来的是一个对象，而不是string
        if (messageEvent.obj instanceof HomeDataModel) {
            HomeDataModel homeModel = (HomeDataModel) messageEvent.obj;
            Log.e("MQTT", homeModel.content);

            if (homeModel == null) {
                return;
            }
            if (messageEvent.type == HomeDataModel.Notice_To_Home_Add_item) {
                homeMap.put(homeModel.homeId, homeModel);
                arrayList.add(homeModel);
                sortDataAndRefresh(true);
            } else {
                //是否存在于arrayList
                int index = arrayList.indexOf(messageEvent.obj);
                if (index >= 0 && index < arrayList.size()) {
                    if (messageEvent.type == HomeDataModel.Notice_To_Home_delete_item) {
                        //退出
                        homeMap.remove(homeModel.homeId);
                        arrayList.remove(homeModel);
                        sortDataAndRefresh(true);
                    } else if (messageEvent.type == HomeDataModel.Notice_To_Home_Refresh_item) {
                        //更新
                        if (homeModel.type == task) {
                            //更新头条任务
                            homeViewModel.getTaskData();
                        } else if (homeModel.type == notice) {
                            //更新头条通知
                            homeViewModel.getNoticeData();
                        } else {
                            sortDataAndRefresh(true);
                        }
                    }
                }
            }
            //刷新进度
        } else if (messageEvent.type == HomeDataModel.Notice_To_Home_End_Header_Progress) {
            taskNum++;
            if (taskNum == taskMaxNum) {
                taskNum = 0;
                ((IndexActivity) getActivity()).baseHeader.setProgressBarVisible(false);
            }
        } else if (messageEvent.type == HomeDataModel.Notice_To_Home_Request_Data) {
            //重新检查版本，通过后获取首页数据
            homeViewModel.getAppUpdateData();
        }
    }

    /**
     * 通知列表刷新排序/刷新红点
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHubMessageEvent(ChatEventBus event) {
        if (event.type == 99999 && event.msg != null && event.msg == "refreshAdapter") {
            sortDataAndRefresh(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        if (updatepopupWindow != null && updatepopupWindow.isShowing()) {
            updatepopupWindow.dismiss();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //首次进入app
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }

        if (getHomeHistoryData() != null) {
            //合并本地数据
            arrayList.addAll(getHomeHistoryData());
        }

        Log.e("getHomeHistoryData", "======" + arrayList.size());

        if (arrayList.size() == 0) {
            String[] titles = new String[]{"订阅推送", "待办任务", "视频会议", "通知公告", "来往文件", "协同研讨"};
            String[] imageNames = new String[]{"home_subscribe", "home_task", "home_video", "home_notice", "home_file", "home_discuss"};

            for (int i = 0; i < titles.length; i++) {
                String title = titles[i];
                HomeDataModel homeModel = new HomeDataModel();
                homeModel.title = title;
                if (title.equals("订阅推送")) {
                    homeModel.type = subscribe;
                    homeModel.homeId = subscribe + "";
                } else if (title.equals("待办任务")) {
                    homeModel.type = task;
                    homeModel.homeId = task + "";
                } else if (title.equals("视频会议")) {
                    homeModel.type = vedio;
                    homeModel.homeId = vedio + "";
                } else if (title.equals("通知公告")) {
                    homeModel.type = notice;
                    homeModel.homeId = notice + "";
                } else if (title.equals("来往文件")) {
                    homeModel.type = tofile;
                    homeModel.homeId = tofile + "";
                } else if (title.equals("协同研讨")) {
                    homeModel.type = seminar;
                    homeModel.homeId = seminar + "";
                }
                homeModel.headerImageUrl = imageNames[i];
                arrayList.add(homeModel);
            }
        }
        //移除homeId或标题为空的条目
        int len = arrayList.size();
        for (int i = len - 1; i >= 0; i--) {
            if (i < arrayList.size()) {
                if (arrayList.get(i).homeId == null || arrayList.get(i).homeId.equals("") || arrayList.get(i).title == null || arrayList.get(i).title.equals("")) {
                    arrayList.remove(i);
                }
            }
        }
        //以homeId建立索引
        for (int i = 0; i < arrayList.size(); i++) {
            homeMap.put(arrayList.get(i).homeId, arrayList.get(i));
        }
        OKMSApp.getInstance().okmsappHomeMap = homeMap;
    }

    /**
     * 接收并分发事件
     */
    private void observeData() {
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        contactVM = ViewModelProviders.of(this).get(ContactVM.class);
        //版本更新
        homeViewModel.appUpdateMutableLiveData.removeObservers(this);
        homeViewModel.appUpdateMutableLiveData.observe(this, s -> {
            if (TextUtils.isEmpty(s)) {
                return;
            }
            if (s.equals("-1009")) {
                loginManager.loginManager();
            } else if (s.equals("1")) {
                Log.e("mqtt", "正常使用");
                connectMQTTandGT();
                if (AppUpdateUtil.isFirstRun(OKMSApp.getInstance())) {
                    initUpdateRemind();
                }
                getData();
            } else {
                connectMQTTandGT();
                initGoUpdate(s);
            }
        });

        //协同研讨
        homeViewModel.discussMutableLiveData.observe(getActivity(), bean -> {
            if (bean == null) {
                return;
            }
            HomeDiscussModel discuss = bean.getContent();
            HomeDataModel homeDataModel = homeMap.get(seminar + "");
            if (discuss == null || homeDataModel == null) {
                return;
            }
            if (discuss.getNewCount() == 0) {
                homeDataModel.content = "暂无研讨意见";
                homeDataModel.headerUnreadNum = 0;
                homeDataModel.time = Util.examineStringIsEmpty(discuss.getOrderTime());
            } else {
                homeDataModel.content = Util.examineStringIsEmpty(discuss.getTitle()) + "有新消息";
                homeDataModel.headerUnreadNum = Util.examineStringIsEmpty((bean.getTotal() + "")) == "" ? 0 : bean.getTotal();
                homeDataModel.time = Util.examineStringIsEmpty(discuss.getNewestNote().getCreateTime());
            }
            sortDataAndRefresh(false);
        });

        //获取来往文件
        homeViewModel.getFileMutableLiveData.observe(getActivity(), bean -> {
            if (bean == null) {
                return;
            }
            List<HomeFileModel> fileList = bean.getContent();
            HomeDataModel homeDataModel = homeMap.get(tofile + "");
            if (fileList == null || homeDataModel == null) {
                return;
            }
            if (fileList.size() == 0) {
                return;
            }
            HomeFileModel homeFileModel = fileList.get(0);
            homeDataModel.headerUnreadNum = 0;
            homeDataModel.content = Util.examineStringIsEmpty(homeFileModel.getFilename());
            homeDataModel.time = Util.examineStringIsEmpty(homeFileModel.getCreatetime()).replace("T", " ");
            sortDataAndRefresh(false);
        });

        //获取通知公告
        homeViewModel.getNoticeMutableLiveData.observe(getActivity(), bean -> {
            if (bean == null) {
                return;
            }
            HomeNoticeModel homeNoticeModel = bean.getContent();
            if (homeNoticeModel == null) {
                return;
            }
            HomeDataModel homeDataModel = homeMap.get(notice + "");
            if (homeDataModel == null) {
                return;
            }
            homeDataModel.headerUnreadNum = bean.getCount();
            homeDataModel.content = Util.examineStringIsEmpty(homeNoticeModel.getTitle());
            homeDataModel.time = Util.examineStringIsEmpty(homeNoticeModel.getCreateTime());
            sortDataAndRefresh(false);
        });

        //订阅推送
        homeViewModel.getsubscribeMutableLiveData.observe(getActivity(), bean -> {
            if (bean == null) {
                return;
            }
            if (bean.getContent() == null) {
                return;
            }
            HomeDataModel homeDataModel = homeMap.get(subscribe + "");
            if (homeDataModel == null) {
                return;
            }
            homeDataModel.headerUnreadNum = 0;
            homeDataModel.content = Util.examineStringIsEmpty(bean.getContent().getTitle().replace("#", "").replace("$", ""));
            homeDataModel.time = Util.examineStringIsEmpty(bean.getContent().getDate());
            sortDataAndRefresh(false);
        });

        //用户聊天
        homeViewModel.getChatMutableLiveData.observe(getActivity(), chatData -> {
            receiveUnreadMsg(chatData);
            if (chatData == null) {
                return;
            }
            List<MsgModel> imModel = chatData.Content;
            if (imModel == null) {
                return;
            }
            if (imModel.size() == 0) {
                return;
            }
            for (int i = 0; i < imModel.size(); i++) {
                MsgModel msgModel = imModel.get(i);

                HomeDataModel homeDataModel = homeMap.get(msgModel.userid);
                //不存在则新建条目
                if (homeDataModel == null) {
                    homeDataModel = new HomeDataModel();
                }
                homeDataModel.homeId = Util.examineStringIsEmpty(msgModel.userid);
                homeDataModel.title = Util.examineStringIsEmpty(msgModel.realname);
                //未读消息数量
                homeDataModel.headerUnreadNum = Util.examineStringIsEmpty((msgModel.unreadmsgcount + "")) == "" ? 0 : msgModel.unreadmsgcount;

                if (msgModel.msg != null) {
                    String msg = ChatTool.getChatContent(msgModel.msg, msgModel.msgtype);
                    homeDataModel.content = Util.examineStringIsEmpty(msg);
                } else {
                    homeDataModel.content = "暂无消息";
                }
                //头像图片
                if (msgModel.photo != null && !msgModel.photo.equals("")) {
                    homeDataModel.headerImageUrl = Util.examineStringIsEmpty(msgModel.photo);
                }
                homeDataModel.time = Util.examineStringIsEmpty(msgModel.msgtime);
                homeDataModel.type = im;
                homeDataModel.headerImageUrl = Util.examineStringIsEmpty(msgModel.photo);
                if (!homeMap.containsKey(msgModel.userid)) {
                    homeMap.put(msgModel.userid, homeDataModel);
                    arrayList.add(homeDataModel);
                }
                if (!OKMSApp.getInstance().recentlyChatMembers.contains(homeDataModel)) {
                    OKMSApp.getInstance().recentlyChatMembers.add(homeDataModel);
                }
            }
            sortDataAndRefresh(false);
        });
        //群组聊天
        homeViewModel.getGroupChatMutableLiveData.observe(getActivity(), groupChatData -> {
            receiveUnreadMsg(groupChatData);
            if (groupChatData == null) {
                return;
            }
            List<MsgModel> groupChatModel = groupChatData.Content;
            if (groupChatModel == null) {
                return;
            }
            if (groupChatModel.size() == 0) {
                return;
            }
            for (int i = 0; i < groupChatModel.size(); i++) {
                MsgModel msgModel = groupChatModel.get(i);

                HomeDataModel homeDataModel = homeMap.get(msgModel.groupid);
                if (homeDataModel == null) {
                    homeDataModel = new HomeDataModel();
                }
                homeDataModel.homeId = Util.examineStringIsEmpty(msgModel.groupid);
                homeDataModel.title = Util.examineStringIsEmpty(msgModel.groupname);
                homeDataModel.headerUnreadNum = msgModel.unreadmsgcount;
                if (msgModel.msg != null) {
                    String msgContent = Util.examineStringIsEmpty(msgModel.msgtruename + ":") + Util.examineStringIsEmpty(msgModel.msg);
                    String msg = ChatTool.getChatContent(msgContent, msgModel.msgtype);
                    homeDataModel.content = Util.examineStringIsEmpty(msg);
                } else {
                    homeDataModel.content = "暂无消息";
                }
                homeDataModel.time = Util.examineStringIsEmpty(msgModel.msgtime);
                //群组id长度区分工作群组与普通群组
                if (msgModel.groupid.length() > 30) {
                    homeDataModel.headerImageUrl = OKMSApp.getInstance().user.serverIP + "/pmcwebapi/api/Group/ShowPic?groupId=" + homeDataModel.homeId;
                    homeDataModel.type = imWorkGroup;
                } else {
                    homeDataModel.headerImageUrl = OKMSApp.getInstance().user.serverIP + "/imwebapi/api/mainapi/Pic?id=" + homeDataModel.homeId;
                    homeDataModel.type = imGroup;
                }
                if (!homeMap.containsKey(msgModel.groupid)) {
                    homeMap.put(msgModel.groupid, homeDataModel);
                    arrayList.add(homeDataModel);
                }
                if (!OKMSApp.getInstance().recentlyChatMembers.contains(homeDataModel)) {
                    OKMSApp.getInstance().recentlyChatMembers.add(homeDataModel);
                }
            }
            sortDataAndRefresh(false);
        });

        //获取任务
        homeViewModel.getTaskData.observe(getActivity(), bean -> {
            if (bean == null) {
                return;
            }
            List<HomeOaTaskBean> taskList = bean.getContent();
            HomeDataModel homeDataModel = homeMap.get(task + "");
            if (homeDataModel == null) {
                return;
            }
            if (bean.getTotal() == 0) {
                homeDataModel.headerUnreadNum = 0;
                homeDataModel.content = "暂无待办任务";
                homeDataModel.time = Util.examineStringIsEmpty("");
                sortDataAndRefresh(false);
                return;
            }
            if (taskList == null) {
                return;
            }
            if (taskList.size() == 0) {
                return;
            }
            if (taskList.get(0) == null) {
                return;
            }
            if (homeDataModel == null) {
                return;
            }
            homeDataModel.headerUnreadNum = Util.examineStringIsEmpty((bean.getTotal() + "")) == "" ? 0 : bean.getTotal();
            homeDataModel.content = Util.examineStringIsEmpty(taskList.get(0).getTaskName());
            homeDataModel.time = Util.examineStringIsEmpty(taskList.get(0).getCreateTime());
            sortDataAndRefresh(false);
        });

        //视频会议
        homeViewModel.liveData.observe(getActivity(), new Observer<BaseBean<List<LiveSearchListModel>>>() {
            @Override
            public void onChanged(@Nullable BaseBean<List<LiveSearchListModel>> responseBody) {
                if (responseBody == null) {
                    return;
                }
                if (responseBody.getContent() == null || responseBody.getContent().size() <= 0) {
                    return;
                }
                LiveSearchListModel liveSearchListModel = responseBody.getContent().get(0);
                HomeDataModel homeDataModel = homeMap.get(vedio + "");
                if (liveSearchListModel == null || homeDataModel == null) {
                    return;
                }
                homeDataModel.content = liveSearchListModel.getLiveName();
                //接口返回的时间可能缺少秒
                homeDataModel.time = liveSearchListModel.getLiveCreateTime().length() < 17 ? liveSearchListModel.getLiveCreateTime() + ":00" : liveSearchListModel.getLiveCreateTime();
                homeDataModel.headerUnreadNum = 0;
                sortDataAndRefresh(false);
            }
        });
    }

    PopupWindow updatepopupWindow;

    /**
     * 下载更新
     *
     * @param url
     */
    private void initGoUpdate(String url) {
        View pop_update_progress_layout = LayoutInflater.from(getContext()).inflate(R.layout.pop_update_progress_layout, null, false);
        ProgressBar pgb = pop_update_progress_layout.findViewById(R.id.pgb_update_progress);
        TextView tv_progress = pop_update_progress_layout.findViewById(R.id.tv_appUpdate_progress);
        updatepopupWindow = new PopupWindow(pop_update_progress_layout,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //创建AppDialog参数
        AppDialogConfig config = new AppDialogConfig();

        config.setTitle("OKMS新版本升级")
                .setOk("确定")
                .setCancel("取消")
                .setContent("1.修改bug;\n2.新增功能;")
                .setOnClickOk(v -> {
                    updatepopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    backgroundAlpha(mActivity, 0.5F);
                    new AppUpdater
                            .Builder()
                            .serUrl(url)
                            .setVibrate(true)
                            .build(mContext)
                            .setUpdateCallback(new UpdateCallback() {
                                @Override
                                public void onDownloading(boolean isDownloading) {

                                }

                                @Override
                                public void onStart(String url) {
                                }

                                @Override
                                public void onProgress(int progress, int total, boolean isChange) {
                                    int i = Math.round((progress * 1.0f / total) * 100);
                                    pgb.setProgress(i);
                                    tv_progress.setText(i + "%");
                                }

                                @Override
                                public void onFinish(File file) {
                                    Toast.makeText(mContext, "更新完成", Toast.LENGTH_SHORT).show();
                                    if (updatepopupWindow != null && updatepopupWindow.isShowing()) {
                                        updatepopupWindow.dismiss();
                                    }
                                    backgroundAlpha(mActivity, 1f);
                                }

                                @Override
                                public void onError(Exception e) {
                                    Toast.makeText(mContext, "更新失败", Toast.LENGTH_SHORT).show();
                                    if (updatepopupWindow != null && updatepopupWindow.isShowing()) {
                                        updatepopupWindow.dismiss();
                                    }
                                    backgroundAlpha(mActivity, 1f);
                                }

                                @Override
                                public void onCancel() {
                                    if (updatepopupWindow != null && updatepopupWindow.isShowing()) {
                                        updatepopupWindow.dismiss();
                                    }
                                    backgroundAlpha(mActivity, 1f);
                                }
                            })
                            .start();
                    AppDialog.INSTANCE.dismissDialogFragment(getActivity().getSupportFragmentManager());
                });
        config.setOnClickCancel(v -> {
            AppDialog.INSTANCE.dismissDialogFragment(getActivity().getSupportFragmentManager());
            backgroundAlpha(mActivity, 1f);
            System.exit(0);
        });
        AppDialog.INSTANCE.showDialogFragment(getActivity().getSupportFragmentManager(), config);
    }

    /**
     * 提醒更新
     */
    private void initUpdateRemind() {
        String updateLog = AppUpdateUtil.readAssetsProductLog(OKMSApp.getInstance());
        String updateLogMsg = "";
        String ver = null;
        try {
            ver = AppUpdateUtil.getVersionName(OKMSApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(updateLog)) {
            Gson gson = new Gson();
            ProductLogBean productLogBean = gson.fromJson(updateLog, ProductLogBean.class);
            if (productLogBean != null) {
                List<ProductLogBean.ContentBean> content = productLogBean.getContent();
                int size = content.size();
                if (size > 0) {
                    for (int i = 0; i < content.size(); i++) {
                        String logVer = content.get(i).getVersion();
                        if (logVer.equals(ver)) {
                            updateLogMsg = content.get(i).getSummary();
                        }
                    }
                }
            }
        }
        //创建AppUpdateDialog参数
        AppUpdateDialogRemindConfig config = new AppUpdateDialogRemindConfig();
        config.setOk("立即体验").setContent(updateLogMsg).setOnClickOk(v -> {
            AppUpdateRemindDialog.INSTANCE.dismissDialogFragment(getActivity().getSupportFragmentManager());
        });
        AppUpdateRemindDialog.INSTANCE.showDialogFragment(getActivity().getSupportFragmentManager(), config);
    }

    private ArrayList getHomeHistoryData() {
        String key = "homeListdata" +
                OKMSApp.getInstance().getPre("svrcfg_ip", OKMSApp.getInstance().user.serverIP) +
                OKMSApp.getInstance().getPre("UserId", OKMSApp.getInstance().user.getUserId());

        return (ArrayList<HomeDataModel>) SharedPreferencedManager.getInstance().getList(key);
    }

    private void storeHomeData() {
        SharedPreferencedManager.getInstance().putList("homeListdata" + OKMSApp.getInstance().user.serverIP + OKMSApp.getInstance().user.getUserId(), arrayList);
    }


    @Override
    public void onTopClick(int position, int top) {
        HomeDataModel homeDataModel = arrayList.get(position);
        if (top == 1) {
            sortDataAndRefresh(true);
        } else {
            arrayList.remove(homeDataModel);
            homeMap.remove(homeDataModel.homeId);
            sortDataAndRefresh(true);
        }
    }


    /**
     * 重新登录后保存accesstoken并获取用户信息
     */
    private void observeLoginData() {

        loginManager = ViewModelProviders.of(this).get(LoginManager.class);

        loginManager.loginManagerData.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean bean) {
                if (bean == null) {
                    return;
                }
                if (bean.getContent() == null) {
                    return;
                }
                OKMSApp.getInstance().setPre("accesstoken", (String) bean.getContent());
                OKMSApp.getInstance().user.setToken((String) bean.getContent());
                long currentTime = System.currentTimeMillis();
                OKMSApp.getInstance().setPre("getTokenTimeStamp", currentTime + "");
                userVM.getUser();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void observeUserData() {
        userVM = ViewModelProviders.of(this).get(UserVM.class);
        userVM.userVMData.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean bean) {
                if (bean == null) {
                    return;
                }
                UserModel content = (UserModel) bean.getContent();
                if (content == null) {
                    return;
                }
                //基础服务用户id
                OKMSApp.getInstance().user.setUserId(content.getUserId());
                OKMSApp.getInstance().setPre("UserId", content.getUserId());
                //用户真实姓名
                OKMSApp.getInstance().setPre("RealName", content.getRealName());
                //用户登录手机号
                OKMSApp.getInstance().setPre("Mobile", content.getMobile());
                //用户登录邮箱
                OKMSApp.getInstance().setPre("Email", content.getEmail());
                //用户QQ
                OKMSApp.getInstance().setPre("QQ", content.getQQ());
                //用户微信
                OKMSApp.getInstance().setPre("weChat", content.getWeChat());
                //ID类型
                OKMSApp.getInstance().setPre("idType", content.getIdType());
                //缓存到当前用户
                OKMSApp.getInstance().user.setRealName(content.getRealName());
                OKMSApp.getInstance().user.mobile = content.getMobile();
                OKMSApp.getInstance().user.email = content.getEmail();
                OKMSApp.getInstance().user.QQ = content.getQQ();
                OKMSApp.getInstance().user.weChat = content.getWeChat();
                OKMSApp.getInstance().user.idType = content.getIdType();

                downloadImage(OKMSApp.getInstance());

                departmentUserVM.getDepartmentUser();
                Log.e("mqtt", "874行");
                connectMQTTandGT();
            }
        });
    }


    private void observeDepartmentUserData() {
        departmentUserVM = ViewModelProviders.of(this).get(DepartmentUserVM.class);

        departmentUserVM.departmentUserVMData.observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean responseBody) {
                if (responseBody == null) {
                    return;
                }
                //获取内容
                DepartmentUserModel content = (DepartmentUserModel) responseBody.getContent();
                if (content == null) {
                    return;
                }

                OKMSApp.getInstance().user.setOrgId(content.getOrgId());
                OKMSApp.getInstance().user.setDeptId(content.getDeptId());
                OKMSApp.getInstance().user.setDeptName(content.getDeptName());
                OKMSApp.getInstance().user.setOrgName(content.getOrgName());
                OKMSApp.getInstance().setPre("OrgId", content.getOrgId());
                OKMSApp.getInstance().setPre("DeptId", content.getDeptId());
                OKMSApp.getInstance().setPre("DeptName", content.getDeptName());
                OKMSApp.getInstance().setPre("OrgName", content.getOrgName());
                SharedPreferencedManager.getInstance().putBoolean("isLogin", true);

                ((IndexActivity)getActivity()).setHeader();

                //获取主页信息
                getData();
            }
        });
    }


    /**
     * 下载头像图片
     */
    public void downloadImage(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //下载
                try {
                    String url = OKMSApp.getInstance().getUserPhoto(OKMSApp.getInstance().user.getUserId());
                    FutureTarget<File> future = Glide.with(context)
                            .load(url)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    File cacheFile = future.get();
                    OKMSApp.getInstance().user.headerImage = cacheFile;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void connectMQTTandGT() {
        //连接mqtt
        MQTTManager.getInstance().buildClient(OKMSApp.getInstance());
        //初始化个推
        PushManager.getInstance().initialize(OKMSApp.getInstance(), LevelPushService.class);
        PushManager.getInstance().registerPushIntentService(OKMSApp.getInstance(), RabbitLevelReceiveService.class);
        if (getActivity() != null) {
            ((IndexActivity) getActivity()).goToNoticeActivity();
        }
    }
}
