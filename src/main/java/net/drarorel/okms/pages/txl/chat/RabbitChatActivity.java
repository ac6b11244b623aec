/*
 * Shows one personal or group conversation as a scrolling list, and sends, receives, stores and
 * acts on its messages. onCreate registers for EventBus first. initView then reads the intent,
 * builds roomId and wires the ViewModel observers, and loadIMMsg shows rows from the local
 * database before asking the server for the latest page. Server pages reach historyDataHandle
 * through the RabbitChatVM LiveData observers and go in front of msgArray, which the adapter reads
 * directly; received and outgoing messages arrive in onMessageEvent and are appended. Outgoing
 * messages are built from HashMap events and sent over MQTTManager, either directly or after an
 * HTTP upload or MD5 lookup has swapped the local path for a server address, and notifyTOhome
 * pushes each change to the home list. msgArray, msgIdArray, imageUrlList and selectModels are
 * shared by the adapter, the popup menu and these handlers, mostly on the main thread, with
 * uploads, downloads, hashing and file writes on their own threads.
 */
package net.drarorel.okms.pages.txl.chat;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.study.fileselectlibrary.db.PictureSaveDaoManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.data.DbManager;
import net.drarorel.okms.data.model.DbImModel;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.api.ZWJapis;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.MessageEvent;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.pages.home.file.ImVideoActivity;
import net.drarorel.okms.pages.home.file.LoadingGetAndPostFileActivity;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.home.home.bean.PostAndGetFileModel;
import net.drarorel.okms.pages.qz.map.MapLocationActivity;
import net.drarorel.okms.pages.txl.bean.ChatEventBus;
import net.drarorel.okms.pages.txl.chat.ReceivePush.MQTTManager;
import net.drarorel.okms.pages.txl.chat.bean.BackMessageDetailBean;
import net.drarorel.okms.pages.txl.chat.bean.BackMsgNoticeDialogBean;
import net.drarorel.okms.pages.txl.chat.bean.GroupNoticeBean;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.pages.txl.chat.bean.RabbitChatDiscussModel;
import net.drarorel.okms.pages.txl.chat.imageShow.ShowChatImgActivity;
import net.drarorel.okms.pages.txl.chat.tool.ChatTool;
import net.drarorel.okms.pages.txl.chat.vm.RabbitChatVM;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.retrofitdemon.BaseBean;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CircleTransform;
import net.drarorel.okms.util.CommonUtil;
import net.drarorel.okms.util.EmojiUtils;
import net.drarorel.okms.util.NetworkUtil;
import net.drarorel.okms.util.SaveImgToGalleryUtils;
import net.drarorel.okms.util.TimeUtil;
import net.drarorel.okms.util.matisse.Matisse;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 兔聊聊天
 */
public class RabbitChatActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult. A successful result with this code is treated as a
     * picked image and sent through the same EventBus path as the input bar.
     */
    public static final int CHOOSE_PHOTO = 1;
    /**
     * Shared formatter for request start times. Its zero-padded pattern matches the msgtime
     * strings of messages, so a time built from now and msgArray's first msgtime reach loadHistory
     * in one form.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
    /**
     * Id of the other user or of the group, read from the intent in initView. It is the first part
     * of roomId and the target of every outgoing message. Group ids longer than 30 characters pick
     * a different avatar address and home item type in notifyTOhome.
     */
    public String friendId;
    // RecyclerView布局管理器
    protected LinearLayoutManager linearLayoutManager;
    // 聊天的用户名
    protected String friendName;
    /**
     * Key of this chat in the local database, built in initView from friendId, the user id and the
     * server address joined by "&". onMessageEvent rebuilds the same key from each incoming
     * message and ignores messages whose key differs.
     */
    protected String roomId;
    /**
     * True for group chats. It picks the history request in loadHistory, the title bar action and
     * the notice and seminar setup, and gives the 1/0 flag sent with unread clearing, deletion and
     * every outgoing message.
     */
    protected boolean isGroup;
    /**
     * Pull-to-refresh container. Each pull loads an older page through loadHistory, and the
     * history observers stop its spinner.
     */
    protected RefreshLayout refreshLayout;
    protected int pageNum = 1;
    protected RecyclerView chatRecyclerView;
    // 消息发送输入框
    protected RabbitChatInputFragment inputView;
    /**
     * Text of the message last copied from the popup menu.
     */
    protected String popCopyString;
    /**
     * Popup layout, inflated once in initPopView. showPopWindow shows or hides its resend button
     * for each message.
     */
    protected View popView;
    /**
     * Single popup reused for every long press. Its buttons act on selectModels.get(0), which
     * showPopWindow sets just before showing it.
     */
    protected PopupWindow popupWindow;
    protected RelativeLayout chatLayout;
    //判断是否显示CheckBox
    protected Boolean isShowCheckBox = false;
    /**
     * Header shown instead of the title bar while multi-select is on; showSomeOneHeader swaps the
     * two.
     */
    protected RelativeLayout checkBoxHeader;
    protected Button cancelBtn;
    protected Button ensureBtn;
    /**
     * Messages the menu actions work on. In multi-select mode the row checkboxes add and remove
     * entries, while showPopWindow replaces the contents with the one long-pressed message. The
     * list goes to SelectSendObjectActivity as a parcelable list for forwarding.
     */
    protected ArrayList<ImMsgModel> selectModels = new ArrayList<>();
    //未读消息
    protected RelativeLayout unreadChatLayout;
    /**
     * Seminar banner, looked up only when getDiscussData receives a non-empty list.
     */
    protected RelativeLayout unreadSeminarLayout;
    //群公告
    protected RelativeLayout noticeLayout;
    /**
     * Banner for receipt messages the current user still has to confirm. The receipt observer and
     * the receipt remind event set its visibility and text.
     */
    protected RelativeLayout backMessageLayout;
    /**
     * Group notice window, created anew on each tap of the notice text. onBackPressed dismisses it
     * if it is showing.
     */
    private WorkGroupNoticeWindow w;
    /**
     * Group notices from the latest getGroupNotice response with a positive total, handed to the
     * notice window.
     */
    private ArrayList<GroupNoticeBean> noticeArray = new ArrayList<>();
    /**
     * Messages in display order, oldest first. Server pages are inserted at index 0, and received
     * and sent messages are appended. The adapter reads this list directly, so every change must
     * be followed by a notify call. loadIMMsg may swap in a new list from the database when
     * offline.
     */
    protected ArrayList<ImMsgModel> msgArray = new ArrayList<>();//会话列表
    /**
     * Messages loaded by loadIMMsg, keyed by their id0.
     */
    private HashMap<String, ImMsgModel> msgMap = new HashMap<>();//会话列表
    /**
     * Image addresses handed to ShowChatImgActivity. The position of a tapped image's address in
     * this list becomes the viewer's start index.
     */
    protected List<String> imageUrlList = new ArrayList<>(); // **************放大之后显示的图片列表*********
    /**
     * id1 values of messages already in msgArray. When an incoming message's id1 is already here,
     * onMessageEvent overwrites the matching entry instead of appending; that is how the server
     * echo of a sent message replaces its local copy.
     */
    protected ArrayList<String> msgIdArray = new ArrayList<>();//消息id列表
    /**
     * Created in observeData, so every call on it must come after initView has reached that call.
     */
    RabbitChatVM rabbitChatVM;
    // 创建适配器对象
    protected ChatAdapter chatAdapter;
    /**
     * Unread count from the intent. Above 9 it shows the unread banner, and a tap on the banner
     * loads this many messages at once. historyDataHandle resets it to 0 once the list is at least
     * this long.
     */
    private int unreadNum;
    /**
     * Message the checkMD5fileVM observer either sends with the server address or passes to
     * uploadIMGorVol.
     */
    private ImMsgModel currentImMsgModel;
    /**
     * Message whose deletion was last requested from the popup. The deleteSomeOneHistoryVM
     * observer removes it and sets this back to null, so a success response with no pending
     * request changes nothing.
     */
    private ImMsgModel deletingModel;
    private String creator;
    private Boolean isClickUnreadChatLayout = false;//  判断是否点击了线上最近消息转到某处
    private Boolean isFirstEnterPage = true;//  判断是否初次进入聊天页面
    /**
     * Open seminars of the group. getDiscussData appends to this list, so a reload must clear it
     * first, as mHandler does. GroupSeminarDialog receives this same list.
     */
    private List<RabbitChatDiscussModel> discussList = new ArrayList<>();
    private String photoNum;
    protected TextView selectTectView;
    private TextView noticeTextView, unreadTextView, backMsgTextView;
    /**
     * id0 of the receipt message the remind event reported as confirmed; msgArray entries with
     * this id0 are marked read.
     */
    private String getRemindDiaogBackMsgId = "";
    /**
     * Receipt messages in this chat whose unread list contains the current user. The list is
     * rebuilt on every receipt update and shared with BackMsgRemindDialog by reference.
     */
    private List<BackMsgNoticeDialogBean> backMsgList = new ArrayList<>();
    /**
     * Root of external storage when it is mounted, otherwise the fixed sdcard path.
     */
    private String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
            ? Environment.getExternalStorageDirectory().getAbsolutePath() //获取跟目录
            : "/mnt/sdcard";

    /**
     * Handler消息：群聊时重新获取研讨列表
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds the activity, so
        // this runs on the main thread and may touch discussList and views.
        @Override
        public void handleMessage(Message msg) {
            // Only what 0, in a group chat whose id is longer than 30 characters, triggers a
            // reload. The list is cleared first because getDiscussData appends, so without the
            // clear each reload would repeat the seminars already held.
            if (msg.what == 0 && isGroup && friendId.length() > 30) {
                discussList.clear();
                getDiscussData();
            }
        }
    };

    /**
     * Registers for EventBus before anything else. initView then reads the intent and builds
     * roomId, rabbitChatVM and the views. loadIMMsg needs all three, so the two calls cannot
     * change places.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rabbit_chat);
        Log.e("currentActivity", "oncreat");
        EventBus.getDefault().register(this);
        initView();
        loadIMMsg();//加载消息
    }

    /**
     * Requests the first 20 open seminars (status 0) of this group for the current user and unit.
     * A null body, an unsuccessful result or null content ends quietly, and a failed call is only
     * logged. A non-empty list shows the seminar banner, whose click opens GroupSeminarDialog on
     * discussList.
     */
    private void getDiscussData() {//获取研讨列表数据
        Map<String, Object> params = new HashMap<>();
        params.put("userId", OKMSApp.getInstance().user.getUserId());
        params.put("groupId", friendId);
        params.put("unitId", OKMSApp.getInstance().user.getOrgId());
        params.put("pageIndex", 1);
        params.put("pageSize", 20);
        params.put("status", 0);
        RetrofitUtils.getInstance().createClass(ZWJapis.class).getAddRabbitChatDiscussData(params)
                .enqueue(new Callback<BaseBean<List<RabbitChatDiscussModel>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<RabbitChatDiscussModel>>> call, Response<BaseBean<List<RabbitChatDiscussModel>>> response) {
                        BaseBean<List<RabbitChatDiscussModel>> discussBean = response.body();
                        if (discussBean == null) return;
                        if (!discussBean.isSuccess()) return;
                        List<RabbitChatDiscussModel> discussModels = discussBean.getContent();
                        if (discussModels == null) return;
                        discussList.addAll(discussModels);
                        // Tests the whole list, so a response with no new rows still shows the
                        // banner when earlier rows were kept.
                        if (discussList.size() > 0) {
                            unreadSeminarLayout = findViewById(R.id.rabbit_chat_unread_seminar_rl);//
                            unreadSeminarLayout.setVisibility(View.VISIBLE);
                            unreadSeminarLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GroupSeminarDialog dialog = new GroupSeminarDialog(RabbitChatActivity.this, discussList);
                                    dialog.show();
                                }
                            });
                        }
                        Log.e("discuss", discussList.size() + "");
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<RabbitChatDiscussModel>>> call, Throwable t) {
                        Log.e("discuss", String.valueOf(t.getMessage()));

                    }
                });
    }

    // 获取聊天对象的id
    @Override
    protected void onStart() {
        super.onStart();

        // Looks for friendId among the app's groups and uses the first match's name as the title.
        // In a personal chat no group matches and the name from the intent stays. Because this
        // runs on every start, a group renamed in groupsArray shows its new name when the user
        // comes back.
        for (Group o : OKMSApp.getInstance().groupsArray) {
            if (o.getID().equals(friendId)) {
                friendName = o.getName();
                break;
            }
        }
        if (friendName != null) {
            baseHeader.setTitle(friendName);
        }

    }

    /**
     * Sets up the screen in a fixed order. It registers the activity in chatActivityArray, creates
     * the ViewModel and its observers, reads the intent and builds roomId. Then it adds the title
     * actions, the popup, the checkbox header, the input fragment and the refresh listener, and
     * last sends the unread-clear and group-notice requests.
     */
    protected void initView() {
        OKMSApp.getInstance().chatActivityArray.add(this);

        backMessageLayout = (RelativeLayout) findViewById(R.id.rabbit_chat_backMessage);//回执消息布局
        // Must run before the intent is read and before any rabbitChatVM call below, because this
        // call is what creates rabbitChatVM.
        observeData();

        // 聊天布局
        chatLayout = findViewById(R.id.activity_im_chat);
        // Watches the visible bottom edge of the chat layout to tell when the soft keyboard opens.
        // onDestroy removes the listener.
        chatLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        chatRecyclerView = findViewById(R.id.rabbit_chat_recycleView);
        // Any touch on the list closes the emoji and function panels of the input fragment.
        // Returning false leaves the event unconsumed, so the list still scrolls and rows still
        // get their clicks.
        chatRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                inputView.isKeboardEmojiBtnClick = false;
                inputView.isKeboardAddBtnClick = false;
                inputView.functionBack.setVisibility(View.GONE);
                inputView.emojiBack.setVisibility(View.GONE);
                return false;
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.rabbit_chat_refresh);

        // These extras come from whoever opens the chat. friendId feeds roomId and every request
        // below, and unreadNum defaults to 0.
        Intent intent = getIntent();
        friendId = intent.getStringExtra("friendId");//当前会话对象
        friendName = intent.getStringExtra("friendName");//当前用户名称
        isGroup = intent.getBooleanExtra("isGroup", false);//当前会话是否群聊
        creator = intent.getStringExtra("CreateUserID");//该群组创建人id
        unreadNum = intent.getIntExtra("unreadNum", 0);//未读消息数
        // The banner appears only for more than 9 unread messages; for example, 12 gives "12条新消息".
        // With 9 or fewer, unreadChatLayout stays null.
        if (unreadNum > 9) {
            unreadChatLayout = (RelativeLayout) findViewById(R.id.rabbit_chat_unread_rl);
            unreadTextView = (TextView) findViewById(R.id.rabbit_chat_unread_text);
            unreadTextView.setText(unreadNum + "条新消息");
            unreadChatLayout.setVisibility(View.VISIBLE);
            unreadChatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag makes the next refresh load unreadNum messages from now.
                    // historyDataHandle then replaces the list with them and clears the flag.
                    isClickUnreadChatLayout = true;
                    linearLayoutManager.scrollToPosition(0);
                    refreshLayout.autoRefresh();

                }
            });
        }

        // Falls back to the stored "UserId" preference when the user object has no id.
        String userId = OKMSApp.getInstance().user.getUserId();
        if (userId == null || userId.equals("")) {
            userId = OKMSApp.getInstance().getPre("UserId", "");
        }
        // Example: friendId "g1", user "u7" and server address S give "g1&u7&S", the key used for
        // database rows and for matching incoming messages.
        roomId = friendId + "&" + userId + "&" + OKMSApp.getInstance().user.serverIP;

        Log.e("RabbitChatActivity", friendId + "---" + friendName + "----" + creator + "----" + creator + "-----" + roomId);


        // Asks whether this chat has receipt messages the user has not confirmed. The answer
        // reaches the backMsgUnReadMutableLiveData observer.
        rabbitChatVM.getNoReadBackMsgData(friendId);//获取当前会话是否有未读回执消息
        if (isGroup) {//判断是否有群会话
            baseHeader.addAction(new TitleBar.ImageAction(R.drawable.group_information) {
                @Override
                public void performAction(View view) {
                    Intent i = new Intent(RabbitChatActivity.this, RabbitGroupInfoActivity.class);
                    i.putExtra("groupId", friendId);
                    i.putExtra("groupName", friendName);
                    startActivity(i);
                }
            });
        } else {
            baseHeader.addAction(new TitleBar.ImageAction(R.drawable.icon_telephone) {
                @Override
                public void performAction(View view) {

                    // Searches allMembersArray off the main thread and posts each contact whose id
                    // equals friendId back to it. A phone value that is null or at most 5
                    // characters gives a toast. Otherwise the value is split on commas, so
                    // "1234567,7654321" becomes two choices, and the chosen number opens the
                    // dialer with ACTION_DIAL, which needs no call permission.
                    final Thread socketThread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            List<Contact> mList = OKMSApp.getInstance().allMembersArray;
                            for (final Contact value : mList) {
                                if (value.getUserId().equals(friendId)) {
                                    runOnUiThread(() -> {

                                        photoNum = value.getPhone();
                                        if (photoNum == null || photoNum.length() <= 5) {
                                            OKMSApp.getInstance().toast("当前用户的电话为空！");
                                            return;
                                        }
                                        List<String> mList1 = new ArrayList<>();
                                        CallPhoneDialog dialog = new CallPhoneDialog(RabbitChatActivity.this);
                                        String photoNum1 = value.getPhone();
                                        final String realname = value.getRealName();
                                        if (photoNum1.contains(",")) {
                                            String[] mPhoneNum = photoNum1.split(",");
                                            for (int i = 0; i < mPhoneNum.length; i++) {

                                                mList1.add(mPhoneNum[i]);
                                            }

                                        } else {

                                            mList1.add(photoNum1);
                                        }
                                        dialog.setListData(mList1, realname);
                                        dialog.show();
                                        dialog.setOnItemClickListenner((phoneNumber) -> {
                                            Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent1);
                                            dialog.dismiss();
                                        });

                                    });


                                }
                            }

                        }
                    };
                    socketThread.start();

                }
            });
        }

        // The popup must exist before any row can be long-pressed, since showPopWindow reads
        // popView and popupWindow.
        initPopView();
        //初始化CheckBox的控件和方法
        checkBoxHeader = (RelativeLayout) findViewById(R.id.rabbit_checkbox_header);
        cancelBtn = (Button) findViewById(R.id.rabbit_chat_cancelBtn);
        ensureBtn = (Button) findViewById(R.id.rabbit_chat_ensureBtn);
        cancelBtn.setOnClickListener(new CheckBoxHeaderBtnClicked());
        ensureBtn.setOnClickListener(new CheckBoxHeaderBtnClicked());
        // The fragment is created once and put into its container. The group flag is handed over
        // before the transaction commits.
        if (inputView == null) {//初始化发送输入框
            inputView = new RabbitChatInputFragment();
            inputView.setSpeakLayout((RelativeLayout) findViewById(R.id.pnl_speak_tip));
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_rabbit_chat_input, inputView);
        inputView.isGroup(isGroup);
        ft.commit();

        // A normal pull loads 10 messages older than msgArray's first entry, or 10 from now when
        // the list is empty. After an unread-banner tap, the pull instead loads unreadNum messages
        // from now.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (isClickUnreadChatLayout) {
                    Date date = new Date(System.currentTimeMillis()); //获取当前时间
                    String startTime = sdf.format(date);
                    loadHistory(startTime, unreadNum);
                } else {
                    String startTime = "";
                    if (msgArray.size() <= 0) {
                        Date date = new Date(System.currentTimeMillis()); //获取当前时间
                        startTime = sdf.format(date);
                    } else {
                        // Index 0 holds the oldest message shown, so its msgtime is where the
                        // older page ends.
                        ImMsgModel m = msgArray.get(0);
                        startTime = m.msgtime;
                    }
                    loadHistory(startTime, 10);
                }
            }
        });

        // The notice and receipt text views are looked up for every chat, as their observers
        // write to them whatever the chat is.
        noticeTextView = (TextView) findViewById(R.id.rabbit_chat_notice_textView);
        backMsgTextView = (TextView) findViewById(R.id.rabbit_chat_backMessage_textView);
        // Only group chats load seminars, find the notice layout and make the notice text open
        // WorkGroupNoticeWindow on the current noticeArray. Dismissing that window restores the
        // window alpha to 1.
        if (isGroup) {
            getDiscussData();//获取研讨会议
            noticeLayout = (RelativeLayout) findViewById(R.id.rabbit_chat_notice);
            noticeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    w = new WorkGroupNoticeWindow(RabbitChatActivity.this, friendId);
                    w.setArrayList(noticeArray);
                    w.showAtLocation(v, Gravity.CENTER, 0, -100);
                    w.setOutsideTouchable(false);
                    w.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            w.backgroundAlpha(RabbitChatActivity.this, 1f);
                        }
                    });

                }
            });
        }


        // Clears the unread mark on the server, with 1 for a group and 0 for a person. onDestroy
        // sends the same request again.
        rabbitChatVM.clearUnreadFlag(friendId, isGroup ? 1 : 0);//清除未读数
        rabbitChatVM.getGroupNotice(friendId);//获取群通知

    }


    /**
     * ViewModelProviders.of(this) scopes the ViewModel to this activity, and LiveData calls these
     * observers on the main thread only while the activity is at least started. The history, MD5
     * and deletion observers drive the message list; the notice and receipt observers drive the
     * banners.
     */
    private void observeData() {
        rabbitChatVM = ViewModelProviders.of(this).get(RabbitChatVM.class);
        // The spinner stops before the success check, so a failed page still ends the refresh;
        // only a successful page reaches historyDataHandle.
        rabbitChatVM.getPersonalHistoryVM.observe(this, new Observer<BaseBean>() {//监听个人历史消息
            @Override
            public void onChanged(BaseBean cm) {
                refreshLayout.finishRefresh();
                if (!cm.isSuccess()) return;
                historyDataHandle(cm);
            }
        });
        rabbitChatVM.getGroupHistoryVM.observe(this, new Observer<BaseBean>() {//监听组历史消息
            @Override
            public void onChanged(BaseBean cm) {
                refreshLayout.finishRefresh();
                if (!cm.isSuccess()) return;
                historyDataHandle(cm);
            }
        });
        rabbitChatVM.clearUnreadFlagVM.observe(this, new Observer<BaseBean>() {//监听清除未读消息
            @Override
            public void onChanged(BaseBean baseBean) {
                if (baseBean == null) return;
                if (!baseBean.isSuccess()) return;
            }
        });
        // A successful answer means the server already holds the file. Its content then becomes
        // the message body and the message is sent without an upload; any other answer uploads the
        // file.
        rabbitChatVM.checkMD5fileVM.observe(this, new Observer<BaseBean>() {//监听MD5文件校验
            @Override
            public void onChanged(BaseBean baseBean) {
                if (baseBean.isSuccess()) {
                    currentImMsgModel.msg = baseBean.getContent().toString();
                    MQTTManager.getInstance().sendMessageToFriend(currentImMsgModel);
                    notifyTOhome(currentImMsgModel);
                } else {
                    uploadIMGorVol(currentImMsgModel);
                }
            }
        });
        rabbitChatVM.deleteSomeOneHistoryVM.observe(this, new Observer<BaseBean>() {//删除某人历史消息
            @Override
            public void onChanged(BaseBean baseBean) {
                if (!baseBean.isSuccess() || deletingModel == null) return;
                // Uses the message the popup delete was sent for. It is removed from the
                // database, the list and the selection.
                DbImModel dbImModel = DbManager.getInstance().convert2DbImModel(deletingModel, roomId);
                DbManager.getInstance().dbImDeleteById(dbImModel);
                OKMSApp.getInstance().toast("删除成功！");
                msgArray.remove(deletingModel);
                selectModels.remove(deletingModel);
                deletingModel = null;
                chatAdapter.notifyDataSetChanged();
            }
        });

        rabbitChatVM.getGroupNoticeVM.observe(this, new Observer<BaseBean<List<GroupNoticeBean>>>() {
            @Override
            public void onChanged(BaseBean<List<GroupNoticeBean>> cm) {
                if (cm == null || !cm.isSuccess()) return;
                // When the total is 0, the banner and the notices already held are left unchanged.
                // A total of 3 gives "有3条需回执消息".
                int mTotal = cm.getTotal();
                // Notices are replaced on each response, not appended.
                if (mTotal > 0) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeTextView.setText("有" + mTotal + "条需回执消息");
                    noticeArray.clear();
                    noticeArray.addAll(cm.getContent());
                }
            }
        });

        // For each receipt message, every entry of its unread list is compared with the current
        // user id, and each match adds one dialog entry built from that message. Example: three
        // receipt messages, two of which list the user as unread, give "有2条需回执消息". With no match
        // the banner turns INVISIBLE, which keeps its space in the layout.
        rabbitChatVM.backMsgUnReadMutableLiveData.observe(this, bean -> {
            List<BackMessageDetailBean> mBackMessageDetail = bean.getContent();//回执消息列表
            Log.e("backMsgList", backMsgList.size() + ",,,,22222");
            int listSize = mBackMessageDetail.size();
            // Cleared before refilling, so repeated updates do not stack entries.
            backMsgList.clear();
            for (int i = 0; i < listSize; i++) {
                List<BackMessageDetailBean.UnReadListBean> mUnReadList = mBackMessageDetail.get(i).getUnReadList();//未读人员列表

                for (int i1 = 0; i1 < mUnReadList.size(); i1++) {
                    if (mUnReadList.get(i1).getUserId().equals(OKMSApp.getInstance().user.getUserId())) {
                        BackMessageDetailBean.MsgBean messageBean = mBackMessageDetail.get(i).getMsg();
                        BackMsgNoticeDialogBean dialogBean = new BackMsgNoticeDialogBean(messageBean.getId0(), messageBean.getFromuid(), messageBean.getFromrealname(), messageBean.getMsg(), messageBean.getMsgtime());
                        backMsgList.add(dialogBean);
                        Log.e("backMsgList", backMsgList.size() + ",,,3333");
                    }
                }
            }
            if (backMsgList.size() > 0) {
                backMessageLayout.setVisibility(View.VISIBLE);
                backMsgTextView.setText("有" + backMsgList.size() + "条需回执消息");
                Log.e("backMsgList", backMsgList.size() + ",,,,444444");
            } else {
                backMessageLayout.setVisibility(View.INVISIBLE);
            }

            // The listener is set again on each update. The dialog receives backMsgList itself, so
            // it always shows the latest rebuild.
            backMessageLayout.setOnClickListener(view -> {
                BackMsgRemindDialog dialog = new BackMsgRemindDialog(RabbitChatActivity.this);
                dialog.setBackMsgList(backMsgList);
                dialog.show();
            });
        });

    }

    /**
     * Fills msgArray before the adapter exists. With no network it takes rows from the database
     * and stops there when there are any. Otherwise msgArray is still empty in a new activity, so
     * the else branch shows up to 10 stored rows and asks the server for the latest 10. Each
     * loaded message goes into msgIdArray, gets its showTime from msgtime and, when it is an image
     * link, goes into imageUrlList. The adapter and layout manager are created only on the first
     * call.
     */
    public void loadIMMsg() {
        if (NetworkUtil.getInstance().getNetWorkType() == 0) {//判断当前为无网络时 从本地获取数据
            msgArray = DbManager.getInstance().dbImSelect(roomId, 0);//获取本地消息
            if (msgArray == null) msgArray = new ArrayList<>();
        }

        Log.e("msgArray", msgArray.size() + "");
        //判断是第一次还是后续加载

        if (msgArray.size() > 0) {//不是第一次，只有切换Tab或者推送其他聊天推送的时候进入到这里
            if (msgArray.size() > 0) {
                for (ImMsgModel m : msgArray) {
                    Log.e("msgArray", "" + m.msg + ",,," + m.duration);
                    // Only type-1 messages are marked sent here; other types keep the success
                    // value stored with them. An image counts only when its address contains
                    // "GetHfsImage" or "Download".
                    msgIdArray.add(m.id1);//返回id，消息内容
                    if (m.msgtype == 1 && m.msg != null) {
                        if (m.msg.contains("GetHfsImage") || m.msg.contains("Download")) {
                            imageUrlList.add(m.msg);
                        }
                        m.success = 1;//判断是否发送成功
                    }

                    m.showTime = TimeUtil.getStringToDate(m.msgtime, "yyyy/MM/dd HH:mm:ss");//返回时间
                    msgMap.put(m.id0, m);//返回时间，会话
                }

            }
        } else {//第一次进入聊天页面 获取本地会话数据
            // historyDataHandle compares this preview with the first server page. The preview is
            // replaced unless the server's newest message is older than the newest stored one.
            ArrayList<ImMsgModel> temp = DbManager.getInstance().dbImSelect(roomId, 10);
            if (temp != null) {
                msgArray.addAll(temp);
                if (msgArray.size() > 0) {
                    for (ImMsgModel m : msgArray) {
                        Log.e("msgArray", "" + m.msg + ",,," + m.duration);
                        msgIdArray.add(m.id1);
                        if (m.msgtype == 1 && m.msg != null) {
                            if (m.msg.contains("GetHfsImage") || m.msg.contains("Download")) {
                                imageUrlList.add(m.msg);
                            }
                            m.success = 1;
                        }

                        m.showTime = TimeUtil.getStringToDate(m.msgtime, "yyyy/MM/dd HH:mm:ss");
                        msgMap.put(m.id0, m);
                    }
                }
            }
            Date date = new Date(System.currentTimeMillis()); //获取当前时间
            String strTime = sdf.format(date);
            // Ten messages before the current time, that is, the newest page. The reply reaches
            // the history observers.
            loadHistory(strTime, 10);
        }

        // Created once; later calls only change msgArray. Scrolling to the last index shows the
        // newest message.
        if (chatAdapter == null) {
            // 创建适配器对象
            chatAdapter = new ChatAdapter();
            // 设置RecyclerView布局管理器
            linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            chatRecyclerView.setLayoutManager(linearLayoutManager);
            // 设置适配器
            chatRecyclerView.setAdapter(chatAdapter);
            if (msgArray != null) {//滚至最底部
                linearLayoutManager.scrollToPosition(msgArray.size() - 1);
            }
        }


    }

    /**
     * Picks the group or personal history request. startTime bounds the page and pageSize caps its
     * length. The reply reaches the matching observer and then historyDataHandle.
     */
    private void loadHistory(String startTime, int pageSize) {//调用网络数据 获取服务器历史消息数据
        if (isGroup) {
            rabbitChatVM.setGetGroupHistory(friendId, startTime, pageSize);
        } else {
            rabbitChatVM.getPersonalHistory(friendId, startTime, pageSize);
        }
    }

    // 获取服务端返回数据
    private void historyDataHandle(BaseBean<List<ImMsgModel>> cm) {//处理历史消息 数据
        // Merges one server page into msgArray. A null or empty page ends here, and the observer
        // has already stopped the spinner. Each message is marked sent, gets its showTime, is
        // inserted at index 0 and is written to the database under roomId; then the list is
        // redrawn and scrolled.
        if (cm.getContent() == null) {
            return;
        }
        if (cm.getContent().size() == 0) {//返回为空时  返回不再进行刷新加载
            return;
        }
        // The unread-banner load replaces everything shown with the page it fetched.
        if (isClickUnreadChatLayout) { //如果为点击跳转到某个历史记录的情况
            msgArray.clear();//列表清空
            imageUrlList.clear();
            // unreadChatLayout is non-null here, since the flag is only set by that layout's own
            // click listener.
            unreadChatLayout.setVisibility(View.GONE);//未读消息
            unreadNum = 0;//未读消息数目

        }
        // This runs for the first server page only. The page's first msgtime, in the zero-padded
        // "yyyy/MM/dd HH:mm:ss" form, is compared with the newest message already shown. If it is
        // earlier, the page is dropped and the flag stays set; otherwise the preview loaded from
        // the database is replaced.
        if (isFirstEnterPage) {//初次进入聊天界面
            String tempTime = cm.getContent().get(0).msgtime;
            if (msgArray.size() > 0 && tempTime.compareTo(msgArray.get(msgArray.size() - 1).msgtime) < 0) return;
            msgArray.clear();//列表清空
            imageUrlList.clear();
            isFirstEnterPage = false; //退出初次进入
        }


        int length = cm.getContent().size();
        for (int m = 0; m < length; m++) {//循环遍历获取信息列表
            cm.getContent().get(m).success = 1; //消息发送状态
            if (cm.getContent().get(m).msgtype == 1 && cm.getContent().get(m).msg != null) {
                if (cm.getContent().get(m).msg.contains("GetHfsImage") || cm.getContent().get(m).msg.contains("Download")) {
                    imageUrlList.add(cm.getContent().get(m).msg);
                }
            }
            cm.getContent().get(m).showTime = TimeUtil.getStringToDate(cm.getContent().get(m).msgtime, "yyyy/MM/dd HH:mm:ss");//显示消息时间
            if (msgArray == null) {
                msgArray = new ArrayList<>();
                Log.e("cm.Content********", "" + cm.getContent().size());
                msgArray.add(cm.getContent().get(m));//im消息数据模型
            } else {
                // Inserting each message at index 0 reverses the page. With msgArray [A, B] and a
                // page [c0, c1, c2], the result is [c2, c1, c0, A, B], so the page's first element
                // ends up next to A.
                msgArray.add(0, cm.getContent().get(m));//消息数据模型按顺序传入列表 首部
            }
            ImMsgModel imMsgModel = cm.getContent().get(m);
            imMsgModel.success = 1;//消息发送成功
            // Every fetched message is stored with success 1, so the next opening can show it from
            // the database.
            DbImModel dbImModel = DbManager.getInstance().convert2DbImModel(imMsgModel, roomId);
            DbManager.getInstance().dbImInsert(dbImModel);
        }
        refreshLayout.finishRefresh();//结束刷新
        chatAdapter.notifyDataSetChanged();//
        if (msgArray != null) {
            // Positions 0 to length - 1 hold the new page. With 10 fetched messages, position 9,
            // the page's first element, is brought into view next to what was shown before.
            linearLayoutManager.scrollToPosition(length - 1);//最后滚动到的位置
        }
        // After the unread-banner load the view jumps to the top instead, where the oldest loaded
        // message sits.
        if (isClickUnreadChatLayout) {
            isClickUnreadChatLayout = false;
            linearLayoutManager.scrollToPosition(0);//最后滚动到的位置
        }
        // Once the list holds at least unreadNum messages, the banner, if it exists, is hidden and
        // the count reset. For example, 12 unread with 10 shown keeps it.
        if (msgArray.size() >= unreadNum) {//如果获取后的消息全部刷新到
            if (unreadChatLayout != null) {
                unreadChatLayout.setVisibility(View.GONE);//未读消息置空
                unreadNum = 0;
            }

        }
    }


    // 消息上传
    public void uploadIMGorVol(final ImMsgModel m) {
        // Uploads a local image, voice, file or video on its own thread, then sends the message
        // with the returned server address. The endpoint and type follow msgtype: type 4 uses the
        // audio endpoint with ".mp3", types 2 and 7 use the file endpoint with an extension from
        // selectFileType, and every other type uses the image endpoint with ".png". A failed call
        // only logs. On a JSON Success, Content replaces msg before MQTTManager sends the message
        // and notifyTOhome updates the home list.
        new Thread() {
            @Override
            public void run() {
                super.run();

                String imgurl = OKMSApp.getInstance().user.serverIP + "/imwebapi/api/ChatApi/SendImgMsg";
                String mediaType = "image/jpg";
                String filetypeDex = ".png";
                if (m.msgtype == 4) {
                    imgurl = OKMSApp.getInstance().user.serverIP + "/imwebapi/api/ChatApi/SendAudioMsg";
                    mediaType = "mp3";
                    filetypeDex = ".mp3";
                } else if (m.msgtype == 2) {//file
                    imgurl = OKMSApp.getInstance().user.serverIP + "/imwebapi/api/ChatApi/SendFileMsg";
                    // Files take their type from the name and videos from the path. For example,
                    // "report.pdf" gives "pdf", which is sent as the media type string and, as
                    // ".pdf", in the part name.
                    mediaType = selectFileType(m.filename);
                    filetypeDex = "." + mediaType;

                } else if (m.msgtype == 7) {//video
                    imgurl = OKMSApp.getInstance().user.serverIP + "/imwebapi/api/ChatApi/SendFileMsg";
                    mediaType = selectFileType(m.msg);
                    filetypeDex = "." + mediaType;
                }
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                // The part name is the current time in seconds plus the extension; 1234 and ".mp3"
                // give "1234.mp3".
                int outtime = (int) (System.currentTimeMillis() / 1000);
                // A message whose msg is "zhuanfa" reads its file from filename instead of msg.
                builder.addFormDataPart("file", outtime + filetypeDex,
                        RequestBody.create(MediaType.parse(mediaType),
                                new File(("zhuanfa".equals(m.msg) ? m.filename : m.msg))));
                builder.addFormDataPart("touid", m.touid);
                builder.addFormDataPart("userId", m.fromuid);
                builder.addFormDataPart("isgroup", String.valueOf(m.isgroup));

                try {
                    Log.e("上传前-----", m.msg);
                    MultipartBody requestBody = builder.build();
                    // 构建请求
                    Request request = new Request.Builder().header("accesstoken", AppUtil.getOAuthAccessToken())
                            .url(imgurl)
                            .post(requestBody)
                            .build();
                    // 发送请求获取响应
                    OkHttpClient okHttpClient = new OkHttpClient();
                    // execute blocks, which the calling code allows because the whole method body
                    // runs on its own thread.
                    okhttp3.Response response = okHttpClient.newCall(request).execute();// 成功
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            Log.e("解析前", result);
                            JSONObject jsonObj = new JSONObject(result);
                            if (jsonObj.optBoolean("Success")) {
                                Log.e("上传后-----", jsonObj.optString("Content"));
                                m.msg = jsonObj.optString("Content");
                                MQTTManager.getInstance().sendMessageToFriend(m);
                                notifyTOhome(m);
                            } else {
                                OKMSApp.getInstance().toast("发生错误！");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 通过MD5校验服务器上是否已存在文件，不存在则上传
    public void fileMD5check(final String md5, final ImMsgModel m) {
        // Asks the server, from a new thread, whether a file with this MD5 and name exists.
        // String.valueOf turns a null md5 into the text "null". The answer is parsed on the main
        // thread: Success means the file is already stored, so Content becomes msg and the message
        // is sent at once; otherwise uploadIMGorVol uploads it. A non-2xx reply does nothing
        // further, and parse errors are dropped.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    HttpUrl checkurl = HttpUrl.parse(OKMSApp.getInstance().user.serverIP + "/imwebapi/api/MainApi/CheckFileExistByMd5")
                            .newBuilder()
                            .addQueryParameter("md5", String.valueOf(md5))
                            .addQueryParameter("filename", String.valueOf(m.filename))
                            .build();
                    // 构建请求
                    Request request = new Request.Builder().header("accesstoken", AppUtil.getOAuthAccessToken()).url(checkurl).build();

                    // 发送请求获取响应
                    OkHttpClient okHttpClient = new OkHttpClient();
                    okhttp3.Response response = okHttpClient.newCall(request).execute();// 成功
                    if (response.isSuccessful()) {
                        final String result = response.body().string();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObj = new JSONObject(result);

                                    Log.e("上传后-----", jsonObj.optString("Content"));
                                    if (jsonObj.optBoolean("Success")) {
                                        m.msg = jsonObj.optString("Content");
                                        MQTTManager.getInstance().sendMessageToFriend(m);
                                        notifyTOhome(m);
                                    } else {
                                        uploadIMGorVol(m);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Callers set isShowCheckBox first. This method only swaps the title bar and the checkbox
     * header to match it.
     */
    protected void showSomeOneHeader() {//删除某个人的消息 需要多选
        if (isShowCheckBox) {

            baseHeader.setVisibility(View.GONE);
            checkBoxHeader.setVisibility(View.VISIBLE);

        } else {
            baseHeader.setVisibility(View.VISIBLE);
            checkBoxHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Appends every address of mList in order; a null list leaves imageUrlList unchanged.
     */
    private void addImageUrlToList(List<String> mList) {//添加图片到列表
        if (mList == null) return;
        for (int i = 0; i < mList.size(); i++) {
            imageUrlList.add(mList.get(i));
        }
    }

    //接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object obj) {//mqtt 收发消息 通过obj  放入recycleview 的list
        // Handles three event kinds on the main thread. An ImMsgModel is a received message or the
        // echo of a sent one, a HashMap is a message to send from the input bar or the photo
        // picker, and a String asks for a scroll or a notice reload. A ChatEventBus also reaches
        // this method, since EventBus delivers to every subscriber whose parameter type fits, but
        // the typed overload below is what acts on it.
        if (obj instanceof ImMsgModel) {//当前返回实例为im消息
            ImMsgModel temp = (ImMsgModel) obj;
            if (msgArray == null) {
                msgArray = new ArrayList<>();
            }
            // The other party is fromuid when the message is addressed to the current user, and
            // touid otherwise. A message from f1 to u7, seen by u7, gives "f1&u7&S". For a group
            // message touid is the group id, so it matches the group's roomId.
            String guid1 = temp.touid.equals(OKMSApp.getInstance().user.getUserId()) ? temp.fromuid : temp.touid;
            String chatRecordRoomId = guid1 + "&" + OKMSApp.getInstance().user.getUserId() + "&" + OKMSApp.getInstance().user.serverIP;
            if (chatRecordRoomId.equals(roomId)) {//
                Log.e("验证消息是否发送成功的回执----", obj.toString());
                if (temp.msgtype == 1) {
                    imageUrlList.add(temp.msg);
                }
                // A missing id1, or the text "null", is replaced with the current time so the
                // message can still be tracked in msgIdArray.
                temp.id1 = temp.id1 != null && !temp.id1.equals("null") ? temp.id1 : TimeUtil.TimeStamp2Date(System.currentTimeMillis() / 1000, "yyyy/MM/dd HH:mm:ss");
                temp.success = 1;
                temp.showTime = TimeUtil.getStringToDate(temp.msgtime, "yyyy/MM/dd HH:mm:ss");//获取显示时间
                // A known id1 overwrites every entry with that id1. The echo of a sent message
                // thus takes the place of its local copy, and its success 1 hides the progress
                // bar.
                if (msgIdArray.contains(temp.id1)) {
                    for (int i = 0; i < msgArray.size(); i++) {
                        if (msgArray.get(i).id1.equals(temp.id1)) {
                            msgArray.set(i, temp);
                        }
                    }
                } else {
                    msgIdArray.add(temp.id1);
                    msgArray.add(temp);
                }
                chatAdapter.notifyDataSetChanged();
                linearLayoutManager.scrollToPosition(msgArray.size() - 1);

                // A new receipt message changes the count of unconfirmed receipts, so that count
                // is fetched again.
                if (temp.msgtype == 8) {//接受回执消息  重新获取一次
                    rabbitChatVM.getNoReadBackMsgData(friendId);//获取当前会话是否有未读回执消息
                }

            }
        } else if (obj instanceof HashMap) {//当前为输入框的选项推送
            // Builds an outgoing message from the event's "type" and "content" strings, plus
            // "duration" for voice, file and video. Text, location and receipt messages go
            // straight to MQTTManager; images and voice are uploaded first; files and video are
            // hashed and checked by MD5. An unknown type is still shown but not sent.
            final HashMap others = (HashMap) obj;
            String Content = (String) others.get("content");
            Log.e("clicked", "点击了发送按钮----" + Content);
            // Integer.parseInt throws on a missing or non-numeric type, so every sender must put
            // the type as a digit string, as onActivityResult does with "1".
            int type = Integer.parseInt((String) others.get("type"));
            final ImMsgModel temp1 = new ImMsgModel();
            temp1.fromuid = OKMSApp.getInstance().user.getUserId();
            temp1.touid = friendId;
            temp1.fromrealname = OKMSApp.getInstance().user.getRealName();
            temp1.torealname = friendName;
            // id1 is the local send time in milliseconds, and the server echo is matched on it.
            // id0 takes the same value (rows are stored by id0) until that echo replaces the model.
            temp1.id1 = System.currentTimeMillis() + "";
            temp1.id0 = temp1.id1;
            temp1.msgtime = TimeUtil.TimeStamp2Date(System.currentTimeMillis() / 1000, "yyyy/MM/dd HH:mm:ss");
            temp1.showTime = TimeUtil.getStringToDate(temp1.msgtime, "yyyy/MM/dd HH:mm:ss");//获取显示时间
            temp1.isgroup = isGroup ? 1 : 0;
            // success 0 keeps the progress bar showing until the echo arrives with success 1.
            temp1.success = 0;
            switch (type) {
                case 0:
                    temp1.msgtype = 0;//文本消息
                    temp1.msg = (String) others.get("content");
                    MQTTManager.getInstance().sendMessageToFriend(temp1);
                    break;
                case 1:
                    temp1.msgtype = 1;//图片消息
                    temp1.msg = (String) others.get("content");
                    uploadIMGorVol(temp1);
                    break;
                case 4:
                    temp1.msgtype = 4;//语音消息
                    temp1.msg = (String) others.get("content");
                    temp1.duration = Integer.parseInt((String) others.get("duration"));//返回消息时长
                    uploadIMGorVol(temp1);
                    break;
                case 5:
                    temp1.msgtype = 5;//地理位置消息
                    // The content is split on ";". "Office;39.9;116.3;Road 1" gives msg "Office",
                    // filename "39.9,116.3" and mapString "Road 1", and goToSignMap later parses
                    // filename back into latitude and longitude. With fewer than 3 parts nothing
                    // is sent, though the message is still added to the list.
                    String[] fileStr = ((String) others.get("content")).split(";");
                    if (fileStr.length > 2) {
                        temp1.msg = fileStr[0];
                        temp1.filename = fileStr[1] + "," + fileStr[2];
                        temp1.mapString = fileStr.length > 3 ? fileStr[3] : temp1.msg;//地址和经纬度
                        MQTTManager.getInstance().sendMessageToFriend(temp1);
                    }
                    break;

                case 7://视频
                    temp1.msgtype = 7;//视频消息

                    temp1.msg = (String) others.get("content");
                    // Video content has the form "name;path". The name becomes filename, and the
                    // local path becomes msg until the upload or MD5 lookup replaces it with a
                    // server address.
                    temp1.filename = ((String) others.get("content")).split(";")[0];
                    Log.e("filename", temp1.filename);
                    temp1.msg = temp1.msg.split(";")[1];
                    Log.e("m.msg", temp1.msg);

                    temp1.duration = Integer.parseInt((String) others.get("duration"));//返回视频文件大小

                    // The MD5 is computed on its own thread because it reads the whole file;
                    // fileMD5check then starts another thread for the request.
                    new Thread(() -> fileMD5check(getFileMD5(new File(temp1.msg)), temp1)).start();

                    break;
                case 8://回执消息
                    temp1.msgtype = 8;//回执消息
                    temp1.msg = (String) others.get("content");
                    chatAdapter.notifyDataSetChanged();
                    MQTTManager.getInstance().sendMessageToFriend(temp1);
                    break;
                case 2:
                    temp1.msg = (String) others.get("content");
                    Log.e("fileString", temp1.msg);
                    temp1.msgtype = 2;//文件消息
                    temp1.filename = temp1.msg.split(";")[0];
                    Log.e("filename", temp1.filename);
                    temp1.msg = temp1.msg.split(";")[1];
                    Log.e("m.msg", temp1.msg);

                    temp1.duration = Integer.parseInt((String) others.get("duration"));//文件大小
                    new Thread(() -> fileMD5check(getFileMD5(new File(temp1.msg)), temp1)).start();
                    break;
            }
            if (msgArray == null) {
                msgArray = new ArrayList<>();
            }
            // Every outgoing message is appended at once and its id1 recorded, so the server echo
            // replaces it instead of adding a second row. The home list gets the local copy
            // straight away.
            msgArray.add(temp1);
            msgIdArray.add(temp1.id1);
            chatAdapter.notifyDataSetChanged();
            linearLayoutManager.scrollToPosition(msgArray.size() - 1);
            notifyTOhome(temp1);
        } else if (obj instanceof String) {
            String temp_ = (String) obj;
            if (temp_.equals("updateAdapter")) {
                linearLayoutManager.scrollToPosition(msgArray.size() - 1);
            } else if (temp_.equals("updateGroupNotice")) {
                rabbitChatVM.getGroupNotice(friendId);
            }
        } else if (obj instanceof ChatEventBus) {
            ChatEventBus clickEvent = (ChatEventBus) obj;
        }
    }

    /**
     * TYPE_CLOSE_PAGE ends the activity. For TYPE_BACK_MSG_REMIND, msg carries the id0 of the
     * receipt message just confirmed and obj carries the number still unconfirmed. Matching
     * messages are marked read and stored again, and the banner shows the count, turning INVISIBLE
     * at 0 or below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatEventBus clickEvent) {
        /**
         * clickEvent.type 1 退群或者删群
         * 10: 回执消息已读
         */
        if (clickEvent.type == ChatEventBus.TYPE_CLOSE_PAGE) {
            finish();
        }
        if (clickEvent.type == ChatEventBus.TYPE_BACK_MSG_REMIND) {
            getRemindDiaogBackMsgId = clickEvent.msg;
            if (!TextUtils.isEmpty(getRemindDiaogBackMsgId)) {
                if (msgArray.size() > 0) {
                    for (int i = 0; i < msgArray.size(); i++) {
                        if (msgArray.get(i).id0.equals(getRemindDiaogBackMsgId)) {
                            // For receipt messages duration is the read flag, 0 for unread and 1
                            // for read, and showAndHideView turns it into the icon.
                            msgArray.get(i).duration = 1;//
                            DbImModel dbImModel = DbManager.getInstance().convert2DbImModel(msgArray.get(i), roomId);
                            DbManager.getInstance().dbImInsert(dbImModel);
                            chatAdapter.notifyDataSetChanged();
                            Log.e("currentPosition", getRemindDiaogBackMsgId + ",,,22222");
                        }
                    }
                }
                Log.e("currentPosition", clickEvent.obj + "条");
                // obj must hold an Integer; the cast unboxes it and throws on null or on any other
                // type.
                int iCount = (int) clickEvent.obj;
                if (iCount <= 0) {
                    backMessageLayout.setVisibility(View.INVISIBLE);
                } else {
                    backMessageLayout.setVisibility(View.VISIBLE);
                }
                backMsgTextView.setText("有" + iCount + "条需回执消息");
            }
        }
    }

    // 通知首页更改未读数信息
    public static void notifyTOhome(ImMsgModel m) {
        // Builds the home list entry for the conversation m belongs to. The item type is 7 for a
        // person, 8 for a group whose id is at most 30 characters and 9 for a longer group id, and
        // the avatar address follows the same split. In groups the preview starts with the
        // sender's real name and a colon, followed by the text ChatTool.getChatContent gives for
        // the message type.
        int itemViewType = m.isgroup == 1 ? (m.touid.length() > 30 ? 9 : 8) : 7;
        String imgurl = m.isgroup == 0 ? OKMSApp.getInstance().getUserPhoto(m.touid)
                :
                m.touid.length() > 30 ?
                        OKMSApp.getInstance().user.serverIP + "/pmcwebapi/api/Group/ShowPic?groupId=" + m.touid :
                        OKMSApp.getInstance().user.serverIP + "/imwebapi/api/mainapi/Pic?id=" + m.touid;
        String content = m.isgroup == 0 ?
                ChatTool.getChatContent(m.msg, m.msgtype)
                : m.fromrealname + ":" + ChatTool.getChatContent(m.msg, m.msgtype);

        HomeDataModel.postHomeDataModelToHomeFragment(m.touid, m.torealname, content, itemViewType, imgurl, m.msgtime,
                0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);

    }

    /**
     * Handles the two buttons of the multi-select header. Cancel empties selectModels, leaves
     * multi-select mode and redraws the rows. Confirm sends the chosen messages to
     * SelectSendObjectActivity for forwarding and leaves the mode on.
     */
    class CheckBoxHeaderBtnClicked implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rabbit_chat_cancelBtn:

                    selectModels.clear();
                    isShowCheckBox = false;
                    chatAdapter.notifyDataSetChanged();
                    showSomeOneHeader();
                    break;
                case R.id.rabbit_chat_ensureBtn:
                    Intent intent_ensure = new Intent(RabbitChatActivity.this, SelectSendObjectActivity.class);
                    Bundle bundle = new Bundle();
                    if (selectModels != null) {
                        bundle.putParcelableArrayList("models", selectModels);
                    }
                    intent_ensure.putExtras(bundle); // 跳到发送和转发界面
                    startActivity(intent_ensure);
                    break;
            }
        }
    }

    // 聊天列表适配器
    class ChatAdapter extends RecyclerView.Adapter {

        /**
         * viewType 0, from getItemViewType, means the current user sent the message and inflates
         * item_chat_me; any other type inflates item_chat_other. The holder then looks up its
         * views by the matching id set.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(RabbitChatActivity.this).inflate(R.layout.item_chat_me, parent, false);
                return new ChatViewHolder(view, viewType);
            } else {
                View view = LayoutInflater.from(RabbitChatActivity.this).inflate(R.layout.item_chat_other, parent, false);
                return new ChatViewHolder(view, viewType);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ChatViewHolder) {
                ImMsgModel temp = msgArray.get(position);
                ((ChatViewHolder) holder).bind(temp);
            }
        }

        @Override
        public int getItemCount() {
            return msgArray != null ? msgArray.size() : 0;
        }

        /**
         * Compares fromuid with the current user id: 0 for the user's own messages, 1 for everyone
         * else's, including other members in a group.
         */
        @Override
        public int getItemViewType(int position) {//判断是否本人消息
            ImMsgModel temp = msgArray.get(position);
            if (temp.fromuid.equals(OKMSApp.getInstance().user.getUserId())) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    //填充聊天内容
    class ChatViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the views of either row layout under one set of fields. isMy records which layout
         * was inflated, and showAndHideView uses it to pick the progress and resend ids for each
         * message type.
         */
        final RabbitChatActivity activity = RabbitChatActivity.this;

        private TextView timeTextView;
        private TextView nameTextView;
        private TextView contentTextView;
        private CheckBox checkBox;
        private ImageView headerImageBtn;
        private View view;
        /**
         * 0 for the own-message layout, 1 for the other; it is set once in the constructor and
         * never changes for this holder.
         */
        private int isMy;
        private ImageView contentImageView;
        private LinearLayout volLinearLayout;
        private TextView clickVolBtn;
        private TextView secondTextView;
        //***********************各种消息的布局***********************************************************************
        private LinearLayout imageBack;//图片
        private LinearLayout textBack;//文本
        private LinearLayout volBack;//声音
        /**
         * 文件
         */
        private LinearLayout fileBack;
        private ProgressBar fileProgressBar;//文件下载进度条
        private ImageView fileImageView;
        private TextView fileTextView;
        private TextView fileSizeTextView;
        private TextView fileStatusTextView;

        private LinearLayout locationBack;//位置信息
        private TextView locationTextView;
        private TextView locationSignTextView;

        private LinearLayout videoLayout;//视频
        private ImageView videoImageView;
        ImageView iv_backMessge;

        // ********************************************************************************************************************
        private ProgressBar progressBar;//消息发送进度条
        private ImageView notSuccessBtn;//重新发送按钮
        private ImageView volImageView;


        /**
         * The two branches differ only in the id prefix, so both layouts must define every one of
         * these ids. Otherwise the field stays null and later calls on it throw.
         */
        private ChatViewHolder(View view, int type) {
            super(view);
            this.view = view;
            this.isMy = type;
            if (type == 0) {
                timeTextView = (TextView) view.findViewById(R.id.chat_me_time_textView);
                nameTextView = (TextView) view.findViewById(R.id.chat_me_name_textView);

                contentTextView = (TextView) view.findViewById(R.id.chat_me_content_textView);
                checkBox = (CheckBox) view.findViewById(R.id.chat_me_checkBox);
                headerImageBtn = (ImageView) view.findViewById(R.id.chat_me_header_image);
                contentImageView = (ImageView) view.findViewById(R.id.chat_me_content_imageView);
                volLinearLayout = (LinearLayout) view.findViewById(R.id.chat_me_content_vol);
                clickVolBtn = (TextView) view.findViewById(R.id.chat_me_second_btn);
                secondTextView = (TextView) view.findViewById(R.id.chat_me_second_textView);

                imageBack = (LinearLayout) view.findViewById(R.id.chat_me_imageBack);
                textBack = (LinearLayout) view.findViewById(R.id.chat_me_textBack);
                volBack = (LinearLayout) view.findViewById(R.id.chat_me_volBack);
                fileBack = (LinearLayout) view.findViewById(R.id.chat_me_fileBack);
                fileImageView = (ImageView) view.findViewById(R.id.chat_me_file_ImageView);
                fileTextView = (TextView) view.findViewById(R.id.chat_me_file_titleTextView);
                fileSizeTextView = (TextView) view.findViewById(R.id.chat_me_file_sizeTextView);
                fileStatusTextView = (TextView) view.findViewById(R.id.chat_me_file_statusTextView);
                locationBack = (LinearLayout) view.findViewById(R.id.chat_me_mapBack);
                locationTextView = (TextView) view.findViewById(R.id.chat_me_map_textView);
                locationSignTextView = (TextView) view.findViewById(R.id.chat_me_map_signTextView);
                videoLayout = (LinearLayout) view.findViewById(R.id.chat_me_videoBack);
                videoImageView = (ImageView) view.findViewById(R.id.chat_me_content_videoView);
                iv_backMessge = (ImageView) view.findViewById(R.id.chat_me_iv_backMessage_tag);

            } else {
                timeTextView = (TextView) view.findViewById(R.id.chat_other_time_textView);
                nameTextView = (TextView) view.findViewById(R.id.chat_other_name_textView);
                contentTextView = (TextView) view.findViewById(R.id.chat_other_content_textView);
                checkBox = (CheckBox) view.findViewById(R.id.chat_other_checkBox);
                headerImageBtn = (ImageView) view.findViewById(R.id.chat_other_header_image);

                contentImageView = (ImageView) view.findViewById(R.id.chat_other_content_imageView);
                volLinearLayout = (LinearLayout) view.findViewById(R.id.chat_other_content_vol);
                clickVolBtn = (TextView) view.findViewById(R.id.chat_other_second_btn);
                secondTextView = (TextView) view.findViewById(R.id.chat_other_second_textView);

                imageBack = (LinearLayout) view.findViewById(R.id.chat_other_imageBack);
                textBack = (LinearLayout) view.findViewById(R.id.chat_other_textBack);
                volBack = (LinearLayout) view.findViewById(R.id.chat_other_volBack);
                fileBack = (LinearLayout) view.findViewById(R.id.chat_other_fileBack);
                fileImageView = (ImageView) view.findViewById(R.id.chat_other_file_ImageView);
                fileTextView = (TextView) view.findViewById(R.id.chat_other_file_titleTextView);
                fileSizeTextView = (TextView) view.findViewById(R.id.chat_other_file_sizeTextView);
                fileStatusTextView = (TextView) view.findViewById(R.id.chat_other_file_statusTextView);
                locationBack = (LinearLayout) view.findViewById(R.id.chat_other_mapBack);
                locationTextView = (TextView) view.findViewById(R.id.chat_other_map_textView);
                locationSignTextView = (TextView) view.findViewById(R.id.chat_other_map_signTextView);
                videoLayout = (LinearLayout) view.findViewById(R.id.chat_other_videoBack);
                videoImageView = (ImageView) view.findViewById(R.id.chat_other_content_videoView);
                iv_backMessge = (ImageView) view.findViewById(R.id.chat_other_iv_backMessage_tag);

            }

        }

        /**
         * Hides every content section, then shows the one for msgtype and picks that type's
         * progress bar and resend button. Types 2 and 6 skip the status step. For the other types,
         * success 1 hides the progress bar and the resend button, and a sent video also gets a
         * frame of the video as its thumbnail.
         */
        private void showAndHideView(ImMsgModel m) {
            imageBack.setVisibility(View.GONE);
            textBack.setVisibility(View.GONE);
            volBack.setVisibility(View.GONE);
            fileBack.setVisibility(View.GONE);
            locationBack.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            iv_backMessge.setVisibility(View.GONE);

            checkBox.setChecked(false);
            LinearLayout.LayoutParams linearParam =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentTextView.setLayoutParams(linearParam);
            switch (m.msgtype) {
                case 0://0文本信息
                    progressBar = view.findViewById(isMy == 0 ? R.id.chat_me_text_progress : R.id.chat_other_text_progress);
                    progressBar.setVisibility(View.VISIBLE);
                    notSuccessBtn = view.findViewById(isMy == 0 ? R.id.chat_me_text_reSendBtn : R.id.chat_other_text_reSendBtn);
                    textBack.setVisibility(View.VISIBLE);
                    contentTextView.setText(EmojiUtils.getEmotionContent(RabbitChatActivity.this, contentTextView, m.msg));//文本转向聊天框
                    break;
                case 1://1图片
                    progressBar = view.findViewById(isMy == 0 ? R.id.chat_me_image_progress : R.id.chat_other_image_progress);
                    progressBar.setVisibility(View.VISIBLE);
                    notSuccessBtn = view.findViewById(isMy == 0 ? R.id.chat_me_image_reSendBtn : R.id.chat_other_image_reSendBtn);
                    imageBack.setVisibility(View.VISIBLE);
                    String imgUrl = "";
                    if (m.msg != null)
                        imgUrl = m.msg;
                    final String imgurl = imgUrl;
                    // When the image is ready, the view is also saved as a PNG in the app cache
                    // under the image address. The listener returns false, so Glide still sets the
                    // image itself.
                    Glide.with(RabbitChatActivity.this).load(imgUrl).placeholder(R.drawable.icon_default)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    viewSaveToImage(contentImageView, imgurl);
                                    return false;
                                }

                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(contentImageView);//图片
                    Log.e("imgUrl", imgUrl + ",,,," + isMy);

                    // For images from others whose address carries a filecode query, the local
                    // picture database is checked. A code with no record starts a background task
                    // that saves the picture through SaveImgToGalleryUtils and stores a record
                    // whose id is the current row count plus one; 5 stored rows give id 6.
                    if (isMy == 1 && imgUrl.contains("filecode")) {
                        HttpUrl httpUrl = HttpUrl.parse(imgUrl);
                        final String filecode = httpUrl.queryParameter("filecode");
                        if (!TextUtils.isEmpty(filecode)) {
                            PictureSaveDaoManage pictureSaveDaoManage = PictureSaveDaoManage.getInstance(RabbitChatActivity.this); //获得实例对象
                            final int num = pictureSaveDaoManage.queryAll().size();
                            List list = pictureSaveDaoManage.queryPicture(filecode);

                            if (list == null) {
                                // Returning here also skips the status step at the end of this
                                // method.
                                return;
                            }
                            Log.e("filePicture", num + ",,,," + list.size() + ",,,," + filecode);
                            if (list.size() <= 0) {
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        SaveImgToGalleryUtils.getBitMBitmap(imgurl, filecode, getApplicationContext());
                                        SaveImgToGalleryUtils.saveImgToDb(num + 1, filecode, imgurl, getApplicationContext());
                                        return null;
                                    }
                                }.execute();
                            }

                        }
                    }
                    break;

                case 2://2文件
                    fileProgressBar = view.findViewById(isMy == 0 ? R.id.chat_me_file_progressBar : R.id.chat_other_file_progressBar);

                    fileBack.setVisibility(View.VISIBLE);
                    fileTextView.setText(m.filename);
                    // For files, duration holds the size in bytes, shown here in readable units.
                    fileSizeTextView.setText(Formatter.formatFileSize(RabbitChatActivity.this, m.duration) + "");
                    fileImageView.setBackgroundResource(selectFileIcon(m.filename));

                    break;
                case 3:
                    progressBar = view.findViewById(isMy == 0 ? R.id.chat_me_text_progress : R.id.chat_other_text_progress);
                    progressBar.setVisibility(View.VISIBLE);
                    notSuccessBtn = view.findViewById(isMy == 0 ? R.id.chat_me_text_reSendBtn : R.id.chat_other_text_reSendBtn);
                    textBack.setVisibility(View.VISIBLE);
                    contentTextView.setText(EmojiUtils.getEmotionContent(RabbitChatActivity.this, contentTextView, m.msg));//
                    break;
                case 4://4语音
                    progressBar = view.findViewById(isMy == 0 ? R.id.chat_me_vol_progress : R.id.chat_other_vol_progress);
                    progressBar.setVisibility(View.VISIBLE);
                    notSuccessBtn = view.findViewById(isMy == 0 ? R.id.chat_me_vol_reSendBtn : R.id.chat_other_vol_reSendBtn);
                    volBack.setVisibility(View.VISIBLE);
                    volImageView = (ImageView) view.findViewById(isMy == 0 ? R.id.caht_me_mVol : R.id.caht_other_mVol);
                    // The duration is followed by two quote marks, so 5 is shown as 5''.
                    secondTextView.setText(m.duration + "''");


                    AnimationDrawable volAnim = (AnimationDrawable) volImageView.getBackground(); // 获取动画图片资源

                    // The voice animation runs only for the message flagged as playing; otherwise
                    // it is stopped and its level set to 0. playMP3 sets these flags and redraws
                    // the list.
                    if (m.getPlaying()) {
                        if (!volAnim.isRunning()) {
                            volAnim.start();                            // 开始播放
                        }
                    } else {
                        volAnim.stop();
                        volAnim.setLevel(0);
                    }


                    break;
                case 5://5位置
                    locationBack.setVisibility(View.VISIBLE);
                    locationTextView.setText(m.msg);
                    progressBar = view.findViewById(isMy == 0 ? R.id.chat_me_map_progress : R.id.chat_other_map_progress);
                    progressBar.setVisibility(View.VISIBLE);
                    notSuccessBtn = view.findViewById(isMy == 0 ? R.id.chat_me_vol_reSendBtn : R.id.chat_other_vol_reSendBtn);
                    break;
                // Type 6 is a fixed text with no status: the progress bar is hidden and the
                // message is marked sent here.
                case 6://6创建群聊视频发送的消息
                    progressBar = view.findViewById(isMy == 0 ? R.id.chat_me_text_progress : R.id.chat_other_text_progress);
                    progressBar.setVisibility(View.GONE);
                    notSuccessBtn = view.findViewById(isMy == 0 ? R.id.chat_me_text_reSendBtn : R.id.chat_other_text_reSendBtn);
                    textBack.setVisibility(View.VISIBLE);
                    m.success = 1;
                    contentTextView.setText(EmojiUtils.getEmotionContent(RabbitChatActivity.this, contentTextView, "加入群组视频会议"));//
                    break;
                case 7://7视频
                    progressBar = view.findViewById(isMy == 0 ? R.id.chat_me_video_progress : R.id.chat_other_video_progress);
                    progressBar.setVisibility(View.VISIBLE);
                    notSuccessBtn = view.findViewById(isMy == 0 ? R.id.chat_me_video_reSendBtn : R.id.chat_other_video_reSendBtn);
                    videoLayout.setVisibility(View.VISIBLE);

                    videoImageView.setBackgroundResource(selectFileIcon(m.msg));
                    Log.d("videoImageView", "filename: " + m.msg);
                    break;
                case 8://8回执消息
                    // duration is the read flag of a receipt message. Messages from others show a
                    // read or unread icon by that flag, while the user's own receipt messages show
                    // the icon that opens the list of readers. Only messages from others get a
                    // 550-pixel maximum width.
                    int isGroupRead = m.duration;
                    iv_backMessge.setVisibility(View.VISIBLE);
                    if (isMy == 1) {
                        if (isGroupRead == 1) {//群员是否已读   0 未读   1已读
                            iv_backMessge.setImageDrawable(getResources().getDrawable(R.drawable.back_msg_have_read));
                        } else {
                            iv_backMessge.setImageDrawable(getResources().getDrawable(R.drawable.back_msg_un_read));
                        }
                    } else {
                        iv_backMessge.setImageDrawable(getResources().getDrawable(R.drawable.back_msg_read_list));
                    }
                    progressBar = view.findViewById(isMy == 0 ? R.id.chat_me_text_progress : R.id.chat_other_text_progress);
                    progressBar.setVisibility(View.VISIBLE);
                    notSuccessBtn = view.findViewById(isMy == 0 ? R.id.chat_me_text_reSendBtn : R.id.chat_other_text_reSendBtn);
                    textBack.setVisibility(View.VISIBLE);
                    if (isMy == 1) {
                        contentTextView.setMaxWidth(550);
                    }
                    contentTextView.setText(EmojiUtils.getEmotionContent(RabbitChatActivity.this, contentTextView, m.msg));//

                    break;
            }

            if (m.msgtype != 2 && m.msgtype != 6) {
                if (m.success == 1) {//成功
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        if (notSuccessBtn != null) {
                            notSuccessBtn.setVisibility(View.GONE);
                        }
                    }
                    // The thumbnail is read on a new thread from msg, which holds the server
                    // address once the video is sent. The frame is set on the main thread, and
                    // only when one was returned.
                    if (m.msgtype == 7) {
                        new Thread() {
                            @Override
                            public void run() {
                                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                                try {
                                    mediaMetadataRetriever.setDataSource(m.msg, new HashMap<String, String>());//String videoUrl 视频的url

                                    Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (bitmap != null) {
                                                videoImageView.setImageBitmap(bitmap);
                                            }
                                            Log.d("mediaMetadataRetriever", "mediaMetadataRetriever");
                                        }
                                    });

                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } finally {
                                    // Released whether or not a frame was read. The catch covers
                                    // the IOException that release declares on newer API levels.
                                    try { mediaMetadataRetriever.release(); } catch (java.io.IOException ignored) { }
                                    Log.d("mediaMetadataRetriever", "release");
                                }


                            }
                        }.start();
                    }
                } else {//失败
                    if (progressBar.getVisibility() == View.GONE) {
                        notSuccessBtn.setVisibility(View.VISIBLE);//显示重新发送按钮
                    }

                }

            }


        }

        /**
         * Fills a row: time header, name, avatar, content through showAndHideView, checkbox
         * visibility, and listeners bound to this message m. Listeners are set again on every
         * bind, so a recycled row acts on the message it currently shows.
         */
        public void bind(final ImMsgModel m) {
            int positionIndex = msgArray.indexOf(m);
            // The time header shows only when showTime differs from the previous message's. The
            // first row is clamped to index 0 and so is compared with itself.
            positionIndex = (positionIndex - 1) >= 0 ? (positionIndex - 1) : 0;
            if (m.showTime.equals(msgArray.get(positionIndex).showTime)) {
                timeTextView.setVisibility(View.GONE);
            } else {
                timeTextView.setVisibility(View.VISIBLE);
                timeTextView.setText(m.showTime);
            }


            nameTextView.setText(isMy == 0 ? OKMSApp.getInstance().user.getRealName() : m.fromrealname);

            // The user's own messages load the user's photo, with a default picture on error or a
            // null address. Photo addresses of others are URL-decoded first.
            if (m.fromuid.equals(OKMSApp.getInstance().user.getUserId())) {
                String photoUrl = OKMSApp.getInstance().getUserPhoto(OKMSApp.getInstance().user.getUserId());

                Glide.with(RabbitChatActivity.this)
                        .load(photoUrl)
                        .transform(new CircleTransform(RabbitChatActivity.this))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.home_mine)//加载失败显示图片
                        .fallback(R.drawable.home_mine)//url为空的时候,显示的图片
                        .into(headerImageBtn);
            } else {
                String photoUrl = OKMSApp.getInstance().getUserPhoto(m.fromuid);
                Glide.with(RabbitChatActivity.this)
                        .load(URLDecoder.decode(photoUrl))
                        .transform(new CircleTransform(RabbitChatActivity.this))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(headerImageBtn);
            }

            showAndHideView(m);

            // Keeps the content view of the row bound last.
            selectTectView = contentTextView;


            if (isShowCheckBox) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }

            // A long press opens the popup menu for this message; returning false leaves the event
            // unconsumed.
            contentTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopWindow(view, m);
                    return false;
                }
            });
            contentImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopWindow(view, m);
                    return false;
                }
            });
            contentImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.e("onClick", "-----------------contentImageView");
                    // The viewer starts at this message's address in imageUrlList; an address not
                    // in the list gives -1.
                    int positionStr = imageUrlList.indexOf(m.msg);
                    callImageShowFragment(positionStr);
                    //放大图片的操作
                }
            });
            clickVolBtn.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopWindow(v, m);
                    return false;
                }
            });
            clickVolBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("onClick", "-----------------clickVolBtn");
                    // Marks this message as the one playing before findMP3 fetches or plays the
                    // file, so the prepared callback in playMP3 can find it by identity.
                    m.setPlaying(true);
                    playingMessage = m;
                    boolean playerItem = m.msg != null ? true : false;
                    if (playerItem) {
                        findMP3(m.msg);
                    }
                }
            });

            fileImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDisPlayFileActivity(m);
                }
            });
            fileTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDisPlayFileActivity(m);
                }
            });


            fileImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopWindow(view, m);
                    return false;
                }
            });
            fileTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPopWindow(view, m);
                    return false;
                }
            });

            locationTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSignMap(m);
                }
            });
            locationSignTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToSignMap(m);
                }
            });

            headerImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//添加头像监听
                    // A tap on one's own avatar does nothing. In a personal chat the contact page
                    // is told to hide its send button.
                    if (m.fromuid.equals(OKMSApp.getInstance().user.getUserId())) return;
                    Intent intent = new Intent(RabbitChatActivity.this, ContactInfoActivity.class);
                    intent.putExtra("userId", m.fromuid);
                    if (!isGroup) {//如果是个人聊天   则个人聊天详情页不显示发送按钮
                        intent.putExtra("isShowSendBtn", false);
                    }
                    startActivity(intent);
                }
            });

            // Keeps selectModels in step with the checkbox and shows the count on the confirm
            // button; three checked rows give "确定（3）".
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChoose) {
                    if (isChoose) {
                        selectModels.add(m);
                    } else {
                        selectModels.remove(m);
                    }
                    ensureBtn.setText("确定（" + selectModels.size() + "）");
                }
            });

            videoImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("videoImageView", "msg: " + m.msg + " filename: " + m.filename);
                    Intent intent = new Intent(RabbitChatActivity.this, ImVideoActivity.class);
                    PostAndGetFileModel.ContentBean fileContentBean = new PostAndGetFileModel.ContentBean(m.id0, m.filename, m.msg, m.duration, m.fromuid,
                            m.touid, m.fromrealname, m.torealname, m.torealname, m.msgtime);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fileContenBean", fileContentBean);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            });
            iv_backMessge.setOnClickListener(view -> {
                // The icon stays disabled until the request finishes.
                iv_backMessge.setClickable(false);
                Map<String, Object> map = new HashMap<>();
                map.put("uid", OKMSApp.getInstance().user.getUserId());
                map.put("msgid", m.id0);//服务器生成的唯一消息ID
                // The user's own receipt messages (isMy 0) fetch the list of readers behind a
                // progress dialog, handled by ReadPersonCallback. A receipt message from someone
                // else is confirmed as read instead, and on success an unread one is marked read,
                // stored and redrawn, while an already read one is left as it is.
                if (isMy == 0) {
                    CommonUtil.ShowColleagueProgressDialog(RabbitChatActivity.this);
                    RetrofitUtils.getInstance().createClass(ZWJapis.class)
                            .getBackMessageReadPerson(map)
                            .enqueue(new ReadPersonCallback(this));
                } else {
                    RetrofitUtils.getInstance().createClass(ZWJapis.class)
                            .postReadBackMessageData(map)
                            .enqueue(new Callback<BaseBean>() {

                                @Override
                                public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                                    BaseBean mData = response.body();
                                    // Re-enabled as soon as an answer arrives, before its body is
                                    // checked.
                                    iv_backMessge.setClickable(true);
                                    if (mData != null) {
                                        if (!mData.isSuccess()) return;
                                        if (m.duration != 1) {
                                            m.duration = 1;
                                            DbImModel dbImModel = DbManager.getInstance().convert2DbImModel(m, roomId);
                                            DbManager.getInstance().dbImInsert(dbImModel);
                                            chatAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseBean> call, Throwable t) {

                                    iv_backMessge.setClickable(true);
                                }
                            });
                }
            });

        }

        /**
         * Passes the file message to LoadingGetAndPostFileActivity as a serializable ContentBean
         * built from its fields, with the size taken from duration.
         */
        private void goToDisPlayFileActivity(ImMsgModel m) {
            Intent intent = new Intent(RabbitChatActivity.this, LoadingGetAndPostFileActivity.class);
            PostAndGetFileModel.ContentBean fileContentBean = new PostAndGetFileModel.ContentBean(m.id0, m.filename, m.msg, m.duration, m.fromuid,
                    m.touid, m.fromrealname, m.torealname, m.torealname, m.msgtime);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fileContenBean", fileContentBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * filename holds "latitude,longitude" as set when a location is sent, for example
         * "39.9,116.3". The label is mapString when present, otherwise msg.
         */
        private void goToSignMap(ImMsgModel m) {
            Intent intent = new Intent(RabbitChatActivity.this, MapLocationActivity.class);//移动到位置页面
            intent.putExtra("latitude", Double.parseDouble(m.filename.split(",")[0]));
            intent.putExtra("longitude", Double.parseDouble(m.filename.split(",")[1]));
            intent.putExtra("content", m.mapString == null ? m.msg : m.mapString);
            startActivity(intent);
        }

    }

    /**
     * Hands the whole image list to the viewer as an array, plus the start index.
     */
    private void callImageShowFragment(int position) {
        String[] settest = imageUrlList.toArray(new String[imageUrlList.size()]);
        Intent intent = new Intent(RabbitChatActivity.this, ShowChatImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArray("chatImgArray", settest);
        bundle.putInt("setSelectIndex", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 进行文件图片判断
    public static int selectFileIcon(String filename) {
        // Returns a drawable id for the first extension found anywhere in the name, tested in this
        // order. "a.docx" matches ".doc" and gives the word icon, and only PDF is also matched in
        // capitals. Unknown names get the generic icon; null gives 0.
        int filepic = 0;
        if (filename != null) {

            if (filename.contains(".doc")) {
                filepic = R.drawable.okms_word;
            } else if (filename.contains(".ppt")) {
                filepic = R.drawable.okms_ppt;
            } else if (filename.contains(".pdf") || filename.contains(".PDF")) {
                filepic = R.drawable.okms_pdf;
            } else if (filename.contains(".caj")) {
                filepic = R.drawable.okms_caj;
            } else if (filename.contains(".txt")) {
                filepic = R.drawable.okms_txt;
            } else if (filename.contains(".xls")) {
                filepic = R.drawable.okms_xls;
            } else if (filename.contains(".mp3")) {
                filepic = R.drawable.okms_mp3;
            } else if (filename.contains(".mp4")) {
                filepic = R.drawable.okms_mp4;
            } else if (filename.contains(".zip") || filename.contains(".rar")) {
                filepic = R.drawable.okms_zip;
            } else if (filename.contains(".wps")) {
                filepic = R.drawable.okms_word;
            } else if (filename.contains(".png") || filename.contains(".jpg")) {
                filepic = R.drawable.okms_png;
            } else if (filename.contains(".gif")) {
                filepic = R.drawable.okms_gif;
            } else {
                filepic = R.drawable.okms_other;
            }
        }

        return filepic;

    }

    // 服务器上返回的文件类型判断
    public static String selectFileType(String filename) {
        // Returns an extension word for the first match anywhere in the name, in lower case only:
        // "notes.PDF" and "notes.rtf" both give "other", while "x.zip" gives "zip". uploadIMGorVol
        // uses the result both as the media type and as the file suffix.
        String filepic = "other";
        if (filename.contains(".doc")) {
            filepic = "doc";
        } else if (filename.contains(".ppt")) {
            filepic = "ppt";
        } else if (filename.contains(".pdf")) {
            filepic = "pdf";
        } else if (filename.contains(".caj")) {
            filepic = "caj";
        } else if (filename.contains(".txt")) {
            filepic = "txt";
        } else if (filename.contains(".xls")) {
            filepic = "xls";
        } else if (filename.contains(".mp3")) {
            filepic = "mp3";
        } else if (filename.contains(".mp4")) {
            filepic = "mp4";
        } else if (filename.contains(".zip")) {
            filepic = "zip";
        } else if (filename.contains(".rar")) {
            filepic = "rar";
        } else if (filename.contains(".wps")) {
            filepic = "wps";
        } else {
            filepic = "other";
        }

        return filepic;
    }

    /**
     * Shows the resend button only for messages not yet sent, and makes m the sole entry of
     * selectModels for the menu buttons. It then places the popup below the pressed view, or above
     * it when there is no room below.
     */
    private void showPopWindow(View view, ImMsgModel m) {
        if (m.success == 1) {
            popView.findViewById(R.id.im_chat_pop_resendBtn).setVisibility(View.GONE);
        } else {
            popView.findViewById(R.id.im_chat_pop_resendBtn).setVisibility(View.VISIBLE);
        }
        selectModels.clear();
        selectModels.add(m);

        int[] location = calculatePopWindowPos(view, popupWindow.getContentView());
        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, location[0], location[1]);
    }

    /**
     * Builds the popup once. The fourth constructor argument makes it focusable, and the touch
     * interceptor returns false so touches go on to the popup.
     */
    private void initPopView() {
        popView = LayoutInflater.from(this).inflate(R.layout.item_im_chat_pop, null, false);
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {//单击Pop以外的区域是否消失
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        final Button copyBtn = popView.findViewById(R.id.im_chat_pop_copyBtn);
        final Button sendBtn = popView.findViewById(R.id.im_chat_pop_sendToFriendBtn);
        final Button deleteBtn = popView.findViewById(R.id.im_chat_pop_deleteBtn);
        final Button totalBtn = popView.findViewById(R.id.im_chat_pop_totalSendBtn);
        final Button resendBtn = popView.findViewById(R.id.im_chat_pop_resendBtn);
        resendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resend passes the stored message unchanged to MQTTManager, without uploading it
                // again.
                ImMsgModel selectMsg = selectModels.get(0);
                MQTTManager.getInstance().sendMessageToFriend(selectMsg);
                popupWindow.dismiss();
            }
        });
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copied text is the raw msg, so for images, voice and files it is the address
                // rather than readable text.
                popCopyString = selectModels.get(0).msg;
                ClipboardManager cm = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(popCopyString);
                Log.e("copyString", popCopyString);
                if (!cm.hasPrimaryClip()) {
                    OKMSApp.getInstance().toast("剪切板为空");
                } else {
                    ClipData cd = cm.getPrimaryClip();
                    int itemCount = cd.getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        ClipData.Item item = cd.getItemAt(i);
                        CharSequence add = item.coerceToText(RabbitChatActivity.this);
                        Log.i("clipboard", "item : " + i + ": " + add);
                        popCopyString = popCopyString + add;
                    }
                }
                popupWindow.dismiss();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent_send = new Intent(RabbitChatActivity.this, SelectSendObjectActivity.class);
                Bundle bundle = new Bundle();
                if (selectModels != null) {
                    bundle.putParcelableArrayList("models", selectModels);
                }
                intent_send.putExtras(bundle); // 跳到发送和转发界面
                startActivity(intent_send);

                popupWindow.dismiss();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImMsgModel selectMsg = selectModels.get(0);
                // This only asks the server. The row leaves the list and the database in the
                // deleteSomeOneHistoryVM observer, which reads deletingModel.
                deletingModel = selectMsg;
                rabbitChatVM.deleteSomeOneHistory(friendId, selectMsg.id0, isGroup ? 1 : 0);
                popupWindow.dismiss();
            }
        });
        totalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling multi-select starts it with no selection; the redraw shows or hides
                // every row's checkbox.
                selectModels.clear();
                isShowCheckBox = !isShowCheckBox;
                showSomeOneHeader();
                chatAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

    }


    //播放提示音并隐藏软键盘
    private void hideKeyboard() {
        //播放提示铃声
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        Uri uri1 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(), uri1);
        rt.play();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Set by the layout listener: true when the chat layout is back at its full height, false
     * while it is shorter.
     */
    private boolean mBackEnable = false;
    private boolean mIsBtnBack = false;

    /**
     * 重写Activity的dispatchTouchEvent()方法，点击发送按钮区域时优先分发给窗口
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {//收起软键盘
        // Touches strictly inside the send button's window bounds go to the window first, so the
        // send button works while the keyboard is open. For a button at (900, 1700) sized 150 by
        // 100, (950, 1750) counts but (900, 1750) does not, because the edges are excluded. Other
        // touches go through handlerOtherTypeDispatchTouchEvent, whose result is not used, and the
        // method returns onTouchEvent.
        Button keboardSendBtn = inputView.keboardSendBtn;
        int[] keMin = {0, 0};
        keboardSendBtn.getLocationInWindow(keMin);
        int keMinL = keMin[0];
        int keMinT = keMin[1];
        int keMinB = keMinT + keboardSendBtn.getHeight();
        int keMinR = keMinL + keboardSendBtn.getWidth();
        int eventX = (int) ev.getX();
        int eventY = (int) ev.getY();

        if (eventX > keMinL && eventX < keMinR && eventY > keMinT && eventY < keMinB) {
            Log.e("inputView", "1111");
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
        }

        handlerOtherTypeDispatchTouchEvent(ev);

        return onTouchEvent(ev);

    }

    /**
     * On ACTION_DOWN, hides the keyboard when the focused view is an EditText and the touch lands
     * outside it, then passes the event on as usual. Other actions go straight to the window and
     * fall back to onTouchEvent.
     */
    private boolean handlerOtherTypeDispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { // 当点击到的不是EditText的时候，获取当前得到焦点的EditText，进行判断并隐藏软键盘，
            View v = getCurrentFocus();
            if (isShouldHideInput1(v, ev)) { //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only for a focused EditText touched outside its bounds.
     */
    public boolean isShouldHideInput1(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            //点击输入框，不进行隐藏
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击输入框区域
                //保留点击EditText的事件
                return false;
            } else {
                // Turning focusability off drops the focus; turning touch-mode focus back on lets
                // the field take focus again on its next tap.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }


    /**
     * 将View转换成为Bitmap
     * 然后存储在本地
     */
    private void viewSaveToImage(View contentImageView, final String filename) {
        // Takes the snapshot on the calling thread, since the drawing cache belongs to the view,
        // and writes it on a new thread. The file goes under "okmscache" in the app's files
        // directory, named by filename, which here is the image address, so any slashes in it
        // become sub-folders. PNG ignores the quality value of 90.
        final Bitmap cachebmp = loadBitmapFromViewBySystem(contentImageView);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos;
                String imagePath = "";
                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String appCacheDir = getFilesDir().getAbsolutePath() + "/okmscache";
                        File mFile = new File(appCacheDir, filename);
                        // Names that resolve outside the cache folder, such as one containing
                        // "../", are rejected.
                        if (!isInsideDir(new File(appCacheDir), mFile)) {
                            throw new Exception("创建文件失败!");
                        }
                        if (!mFile.exists()) {
                            // mkdirs creates every missing parent level; a failure ends up in
                            // the catch below.
                            mFile.getParentFile().mkdirs();
                            mFile.createNewFile();
                        }
                        fos = new FileOutputStream(mFile);
                        imagePath = mFile.getAbsolutePath();
                        cachebmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                        fos.flush();
                        fos.close();
                    } else {
                        throw new Exception("创建文件失败!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("tag", "imagePath=" + imagePath);
            }

        };
        new Thread(r).start();
    }

    /**
     * 把view转换为bitmap，通过系统api view.setDrawingCacheEnabled(true)
     */
    public static Bitmap loadBitmapFromViewBySystem(View v) {
        // Turns on the view's drawing cache and returns its bitmap, which stays owned by the view;
        // a null view gives null.
        if (v == null) {
            return null;
        }
        v.setDrawingCacheEnabled(true);

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = v.getDrawingCache();
        return bitmap;
    }

    //播放语音

    private MediaPlayer player;
    /**
     * Message whose voice button was tapped last. The prepared callback in playMP3 marks it as
     * playing by identity.
     */
    private ImMsgModel playingMessage = null;

    /**
     * Plays a voice message from the cache, downloading it first when needed. The cache name is
     * the text after "fileCode=", and names that resolve outside the cache are dropped. A cached
     * file over 10 bytes plays at once. Otherwise an address not starting with "http" shows an
     * error and clears every playing flag, and any other address is downloaded with the app's
     * OkHttp client and played on the main thread.
     */
    private void findMP3(String url) {
        // Without "fileCode=", indexOf gives -1, so the name starts at index 8: "/sdcard/a.mp3"
        // gives "a.mp3".
        int start = url.indexOf("fileCode=") + 9;
        String filename = url.substring(start);
        if (!filename.equals("") && !isInsideDir(this.getCacheDir(), new File(this.getCacheDir(), filename))) {
            filename = "";
        }
        if (!filename.equals("")) {
            File cacheMp3 = new File(this.getCacheDir(), filename);
            if (cacheMp3.exists() && cacheMp3.length() > 10) {//文件存在并大于10B
                playMP3(cacheMp3);
                return;
            }
        } else {
            // Without a usable name the download is saved under the current time in tenths of a
            // second; 123456 gives "123456.mp3".
            filename = System.currentTimeMillis() / 100 + ".mp3";
        }
        if (!url.startsWith("http")) {//没有文件并且不是http访问
            ToastUtil.show(RabbitChatActivity.this, "错误的语音数据", Toast.LENGTH_SHORT);
            for (int i = 0; i < msgArray.size(); i++) {
                msgArray.get(i).setPlaying(false);
            }
            chatAdapter.notifyDataSetChanged();
            return;
        }
        try {
            final String _filename = filename;
            OKMSApp.getInstance().getOkHttp().newCall(OKMSApp.getInstance().getRequest(url)).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OKMSApp.getInstance().toast("音频文件下载失败");
                        }
                    });
                }

                @Override
                public void onResponse(okhttp3.Call call, final okhttp3.Response response) throws IOException {
                    try {
                        BufferedSink sink = Okio.buffer(Okio.sink(new File(getCacheDir(), _filename)));
                        sink.writeAll(response.body().source());
                        sink.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playMP3(new File(getCacheDir(), _filename));
                            }
                        });
                    } catch (final Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                e.printStackTrace();
                                OKMSApp.getInstance().toast("声音播放出错:" + e.getMessage());
                            }
                        });
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Canonical paths resolve ".." and links before the prefix test, and the trailing separator
     * keeps "/cache2/x" from counting as inside "/cache". Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A previous player is stopped if it is playing, and always released. prepare() is
     * synchronous; the prepared callback starts playback and flags only playingMessage, compared
     * by identity. Completion or any error clears every playing flag.
     */
    private void playMP3(File file) {
        try {
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
            }
            player = new MediaPlayer();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // The loop runs over getItemCount entries, which equals msgArray's size.
                    if (playingMessage != null) {
                        for (int i = 0; i < chatAdapter.getItemCount(); i++) {
                            if (msgArray.get(i) == playingMessage) {
                                msgArray.get(i).setPlaying(true);
                            } else {
                                msgArray.get(i).setPlaying(false);
                            }
                        }
                    }
                    chatAdapter.notifyDataSetChanged();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    for (int i = 0; i < chatAdapter.getItemCount(); i++) {
                        msgArray.get(i).setPlaying(false);
                    }
                    chatAdapter.notifyDataSetChanged();
                }
            });
            player.setDataSource(this, Uri.fromFile(file));
            player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            for (int i = 0; i < chatAdapter.getItemCount(); i++) {
                msgArray.get(i).setPlaying(false);
            }
            chatAdapter.notifyDataSetChanged();
            OKMSApp.getInstance().toast("音频播放失败:" + e.getMessage());
        }
    }

    /**
     * 计算出来的位置，y方向就在anchorView的上面和下面对齐显示，x方向与anchorView左边对齐显示
     *
     * @param anchorView  呼出window的view
     * @param contentView window的内容布局
     * @return window显示的左上角的xOff, yOff坐标
     */
    private static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        // Places the popup at the anchor's left edge, below the anchor when the content fits under
        // it and above it otherwise. Example: with a screen height of 2000, an anchor top of 1800
        // and a height of 100, 100 pixels remain below. A 150-pixel popup does not fit there, so y
        // becomes 1800 - 150 = 1650.
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = getScreenHeight(anchorView.getContext());
        final int screenWidth = getScreenWidth(anchorView.getContext());
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    public static int getScreenHeight(Context c) {
        return c.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context c) {
        return c.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Bottom edge of the chat layout at its first layout pass, used as the full-height baseline;
     * MIN_VALUE means it has not been recorded yet.
     */
    private int rootBottom = Integer.MIN_VALUE;

    /**
     * A bottom edge above the baseline means the visible area shrank, as when the keyboard opens,
     * so the newest message is scrolled into view. A bottom edge at or below the baseline sets
     * mBackEnable and, when mIsBtnBack is set, finishes the activity.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {//全局布局改变监听
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            chatLayout.getGlobalVisibleRect(rect);
            if (rootBottom == Integer.MIN_VALUE) {
                rootBottom = rect.bottom;
                return;
            }
            if (rect.bottom < rootBottom) {
                mBackEnable = false;
                if (msgArray==null) return;
                linearLayoutManager.scrollToPosition(msgArray.size() - 1);
            } else {
                mBackEnable = true;
                if (mIsBtnBack) finish();
            }
        }
    };

    /**
     * Removes the layout listener with the method the API level provides, then posts a
     * clearOneIMunreadNum event and a TYPE_BACK_PAGE event carrying friendId. It then leaves
     * chatActivityArray and EventBus, stops any voice playback and clears the unread mark on the
     * server again.
     */
    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {//移除全局视图布局监听
            chatLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        } else {
            chatLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        }
        EventBus.getDefault().post(new MessageEvent("clearOneIMunreadNum", "id", friendId));//清除未读消息数
        EventBus.getDefault().post(new ChatEventBus(ChatEventBus.TYPE_BACK_PAGE, friendId));
        super.onDestroy();
        OKMSApp.getInstance().chatActivityArray.remove(this);

        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.stop();
        }
        Log.e("currentActivity", "onDesttroy");
        rabbitChatVM.clearUnreadFlag(friendId, isGroup ? 1 : 0);//清除当前群聊未读消息
    }

    /**
     * Closes an open notice window before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (w != null && w.isShowing()) {
            w.dismiss();
        }
        super.onBackPressed();
    }

    /**
     * Reads the file in 1024-byte chunks and returns the MD5 as lower-case hex. A path that is not
     * a regular file, or any read error, gives null.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives 31 hex digits
        // rather than 32.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }


    //选择照片完成后在onActivityResult中获取照片路径并发送

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On a successful CHOOSE_PHOTO result only the first picked path is used. It is posted as
        // the same kind of HashMap the input bar sends, with type "1" and duration "0", so
        // onMessageEvent builds and uploads it like any other image.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHOOSE_PHOTO:
                if (resultCode == RESULT_OK) {
                    //有结果
                    List<String> obtainPathResult = Matisse.obtainPathResult(data); //返回的是路径
                    if (obtainPathResult==null)return;
                    if (obtainPathResult.size()<=0)return;
                    HashMap<String, String> others = new HashMap<>();
                    others.put("content", obtainPathResult.get(0));
                    others.put("type", "1");//type  消息的类型    1 代表图片
                    others.put("duration", "0");//文件的大小
                    EventBus.getDefault().post(others);
                }
                break;
            default:
                break;

        }
    }


}
