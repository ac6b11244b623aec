/*
 * Sets up process-wide state when the app starts: crash reporting, the DBFlow database, QR
 * scanning and the X5 web kernel, then package info and the saved user from a private preferences
 * file. The instance is kept in sInstance and reached through getInstance(), which gives other
 * code shared lists of contacts, groups, chat members and pending messages. Activity callbacks
 * count started activities. The first start posts a home-data request through EventBus, and the
 * last stop closes MQTT. A handler runs a resend pass every 5 seconds, and the request helpers
 * attach the access token as both a cookie and a header.
 */
package net.drarorel.okms;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.request.target.ViewTarget;
import com.mob.MobSDK;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.login.bean.UserManager;
import net.drarorel.okms.pages.qz.schedule.ScheduleRemindItem;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.chat.ReceivePush.MQTTManager;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.pages.txl.contactlist.bean.Contact;
import net.drarorel.okms.pages.txl.contactlist.bean.Group;
import net.drarorel.okms.util.ActivityStackManager;
import net.drarorel.okms.util.AppManager;
import net.drarorel.okms.util.AppUtil;
import net.drarorel.okms.util.CrashHandler;
import net.drarorel.okms.util.EventBusUtil;
import net.drarorel.okms.util.NotificationHelper;
import net.drarorel.okms.util.SharedPreferencedManager;
import net.drarorel.okms.util.TimeUtil;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OKMSApp extends Application implements LifecycleObserver{
    protected final String TAG = OKMSApp.class.getSimpleName();
    public static String APP_ID = "";

    /**
     * Stays -1 if getPackageInfo throws, because onCreate catches the exception from initApp.
     */
    public static int VERSION_CODE = -1;
    public static String VERSION_NAME;
    /**
     * Only logged in this file; nothing here assigns it.
     */
    public static String IMEI;
    public static String DEVICE_ID;
    /**
     * Name of the private SharedPreferences file that setPre and getPre both use.
     */
    protected static String PREF_NAME = "cnki.okms";
    /**
     * Set partway through onCreate, so getInstance() returns null before that point.
     */
    private static OKMSApp sInstance;

    public String server_ip;
    OkHttpClient client;
    public UserManager user;
    public ArrayList<HomeDataModel> recentlyChatMembers = new ArrayList<>();//最近聊天成员
    public ArrayList<Activity> chatActivityArray = new ArrayList<>();
    public RabbitChatActivity rabbitChatActivity = null;
    public ArrayList<Contact> allMembersArray = new ArrayList<>();
    public ArrayList<Contact> orgsArray = new ArrayList<>();
    public ArrayList<Contact> friendsArray = new ArrayList<>();
    public ArrayList<Group> groupsArray = new ArrayList<>();
    /**
     * resendRunnable takes its loop count from this map's size but reads entries from resendArray
     * by index, so both must hold the same messages in the same number.
     */
    public HashMap<String, ImMsgModel> resendMap = new HashMap<>();
    public ArrayList<ImMsgModel> resendArray = new ArrayList<>();
    public HashMap<String, ImMsgModel> receiveRepeatImMsgMap = new HashMap<>();
    public HashMap<String, String> noticeMap = new HashMap<>();
    public HashMap<String, HomeDataModel> okmsappHomeMap;
    public HashMap<String, Intent> okmsNoticeIntentHashMap = new HashMap<>();
    public ArrayList<PendingIntent> levelNoticePendingIntentArray = new ArrayList<>();
    /**
     * Number of activities started but not yet stopped; it goes up in onActivityStarted and down
     * in onActivityStopped.
     */
    public int activityCount = 0;
    /**
     * Static, so each onCreate of a new process adds IndexActivity to a fresh list.
     */
    static List<String> fragmentList = new ArrayList<>();
    /**
     * Raw offset of GMT+8 in milliseconds: 8 × 3600 × 1000 = 28800000.
     */
    int timeOffset;
    @Override
    public void onCreate() {
        // Crash reporting is started before super.onCreate() so the rest of startup runs with it
        // in place.
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        super.onCreate();
        CrashHandler.getInstance().init();
        fragmentList.add("net.drarorel.okms.pages.base.IndexActivity");
        // Glide stores its request tag under this resource id, leaving the View's plain tag free
        // for app code.
        ViewTarget.setTagId(R.id.glide_tag);//绑定Glide
        // DBFlow has to be initialised before any table is read or written, and logging is set to
        // verbose.
        FlowConfig config = new FlowConfig.Builder(this).build();
        FlowManager.init(config);
        FlowLog.setMinimumLoggingLevel(FlowLog.Level.V);
        Log.v("okmsapp", "app.oncreate-----");
        // getInstance() only works after this line, and initApp and initUser depend on it.
        sInstance = this;
        ZXingLibrary.initDisplayOpinion(this);
        ActivityStackManager.getInstance().register(this);

        // Process lifecycle events reach onAplicationCreate, onApplicationStop and
        // onApplicationDestory through the generated adapter.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                // x5內核初始化完成的回调
                Log.e("myApplication", " x5内核加载成功？" + arg0);

            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);

        // A failure in initApp, such as a failed package lookup, is only printed, and startup goes
        // on.
        try {
            timeOffset = TimeZone.getTimeZone("GMT+8:00").getRawOffset();
            initApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first resend pass runs 5 s after startup, and the runnable then re-posts itself.
        mHandler.postDelayed(resendRunnable, 5000);
        // loginTime is written only once, when it is still empty. The current time in seconds is
        // formatted as "yyyy-MM-dd HH:mm:ss".
        if(getPre("loginTime","").equals("")){
            setPre("loginTime", TimeUtil.TimeStamp2Date(System.currentTimeMillis()/1000,"yyyy-MM-dd HH:mm:ss"));
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every created activity is registered with AppManager, and onActivityDestroyed
                // hands it back through finishActivity.
                AppManager.getAppManager().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.e("onActivityStarted",""+activityCount);
                // After the increment, a count of 1 means the app has just gone from no visible
                // activity to one, which is when home data is requested.
                activityCount++;
                if (activity instanceof RabbitChatActivity) {
                    // Keeps the most recently started chat screen, replacing any earlier one.
                    rabbitChatActivity = ((RabbitChatActivity) activity);
                }
                if(activityCount==1&&OKMSApp.getInstance().user.getUserId()!=null){
                    EventBus.getDefault().post(new EventBusUtil(HomeDataModel.Notice_To_Home_Request_Data,""));
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means no activity is visible, so the MQTT connection is closed. It is
                // not reopened here.
                activityCount--;
                Log.e("onActivityStopped",""+activityCount);
                if(activityCount==0){
                    Log.e("mqtt","onActivityStopped");
                    MQTTManager.getInstance().closeMQTT();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.e("onActivityDestroyed",""+activityCount);
                AppManager.getAppManager().finishActivity(activity);
            }

        });
    }

    /**
     * Reads the device's ANDROID_ID and the package name, version code and name, then builds
     * OKMSDAO and restores the user. Config.init() runs after initUser, and MobSDK is set up last.
     * It throws if the package lookup fails, and the steps after that are skipped.
     */
    public void initApp() throws Exception {
        DEVICE_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("OKMSApp", "DEVICE_ID :" + DEVICE_ID);
        Log.e("OKMSApp", "IMEI :" + IMEI);
        PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),
                0);
        APP_ID = pi.packageName;
        VERSION_CODE = pi.versionCode;
        VERSION_NAME = pi.versionName;
        new OKMSDAO(getBaseContext());

        initUser();
        Config.init();
        //分享
        MobSDK.init(this);
    }

    /**
     * Replaces user with a new UserManager filled from preferences. Missing keys default to "",
     * and voice and shake notices default to "1". getInstance().user and user are the same field,
     * because sInstance is already set.
     */
    private void initUser() {
        getInstance().user = new UserManager();
        user.setToken(getPre("accesstoken", ""));
        user.setUserId(getPre("UserId", ""));
        user.setRealName(getPre("RealName", ""));
        user.mobile = getPre("Mobile", "");
        user.email = getPre("Email", "");
        user.QQ = getPre("QQ", "");
        user.weChat = getPre("weChat", "");
        user.idType = getPre("idType", "");
        user.setOrgId(getPre("OrgId", ""));
        user.setDeptId(getPre("DeptId", ""));
        user.setDeptName(getPre("DeptName", ""));
        user.setOrgName(getPre("OrgName", ""));
        user.appId = getPre("appId", "");
        user.appkey = getPre("appkey", "");
        user.pkey = getPre("pkey", "");
        user.serverIP = getPre("serverIP", "");
        user.loginIP = getPre("loginIP", "");
        user.oaIP = getPre("oaIP", "");
        user.setUserName(getPre("uid", ""));
        user.Password = getPre("pwd", "");
        // The result becomes the cookie name in getReqBuilder. For example, user name "dev01"
        // gives "AID", so the cookie is "AID=<token>", and "li" gives "BID".
        user.setWebViewPara(user.getUserName().contains("dev") ? "AID" : "BID");
        user.voiceNotice = getPre("voiceNotice","1");
        user.shakeNotice = getPre("shakeNotice","1");
    }
    /**
     * MD5 of the token with a fixed suffix appended.
     */
    public String getElToken(String token){
        return Util.MD5(token+"SALT_PLACEHOLDER");
    }

    public static synchronized OKMSApp getInstance() {
        return sInstance;
    }

    /**
     * Built on the first call and reused after that, with connect, read and write timeouts of 200
     * seconds each.
     */
    public OkHttpClient getOkHttp() {
        if (client == null) {
            OkHttpClient.Builder ok = new OkHttpClient.Builder();
            ok.connectTimeout(200, TimeUnit.SECONDS);
            ok.readTimeout(200, TimeUnit.SECONDS);
            ok.writeTimeout(200, TimeUnit.SECONDS);
            client = ok.build();
        }
        return client;
    }

    /**
     * For example, photo "a.jpg" gives "<serverIP>/sso/pic/a.jpg".
     */
    public String getUserPhoto(String photo) {
        return getInstance().user.serverIP + "/sso/pic/" + photo;
    }

    public void setPre(String key, String value) {
        // commit() writes synchronously on the calling thread.
        getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public String getPre(String key, String defValue) {
        return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Adds two headers with the same OAuth token: a Cookie named after the AID/BID web-view
     * parameter, and an "accesstoken" header.
     */
    public Request.Builder getReqBuilder(String url) {
        Request.Builder builder = new Request.Builder().url(url)
                .headers(Headers.of("Cookie", getInstance().user.getWebViewPara() + "=" + AppUtil.getOAuthAccessToken(),
                        "accesstoken", AppUtil.getOAuthAccessToken()));
        return builder;
    }

    public Request getRequest(String url) {
        return getReqBuilder(url).build();
    }

    public UserManager getUser_2() {
        return user;
    }

    public void setUser(UserManager user) {
        this.user = user;
    }

    /**
     * Swaps in an empty UserManager, closes MQTT and clears the isLogin flag. The user fields
     * saved in preferences are not removed here.
     */
    public void logoutSSO() {
        getInstance().user = new UserManager();
        //1,现在mqtt中断
        MQTTManager.getInstance().closeMQTT();
        //2,后台推出程序
        SharedPreferencedManager.getInstance().putBoolean("isLogin", false);

    }



    public void toast(String m) {
        Toast.makeText(this, m, 2000).show();
    }

    @Override
    public Context getBaseContext() {
        return super.getBaseContext();
    }

    /**
     * Returns false for every message, so Handler's own handleMessage also runs for each one.
     */
    private Handler myHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            return false;
        }
    });
    ScheduleRemindItem remindItem;

    /**
     * Parses the reminder JSON with optString, which gives "" for a missing key. If the JSON is
     * malformed, the fields stay unset and the branch below still runs.
     */
    public void createRemindDialog(String intro) {
        remindItem = new ScheduleRemindItem();
        try {
            JSONObject jsonObject = new JSONObject(intro);
            remindItem.id = jsonObject.optString("id");
            remindItem.title = jsonObject.optString("title");
            remindItem.content = jsonObject.optString("content");
            remindItem.startDate = jsonObject.optString("startDate");
            remindItem.endDate = jsonObject.optString("endDate");
            remindItem.exePerson = jsonObject.optString("ExecutivesPerson");
            remindItem.groupId = jsonObject.optString("groupId");
            remindItem.groupName = jsonObject.optString("groupName");
            remindItem.callDate = jsonObject.optString("callDate");
            remindItem.noticeDate = jsonObject.optString("noticeDate");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // While any activity is started, message 18 goes to myHandler after 3000 ms. Otherwise a
        // schedule notification is built at once.
        if (OKMSApp.getInstance().activityCount > 0) {
            myHandler.sendEmptyMessageDelayed(18, 3000);
        } else {
            NotificationHelper.createScheduleRemind(sInstance, remindItem);
        }
    }

    Handler mHandler = new Handler();
    //重发消息
    Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < OKMSApp.getInstance().resendMap.size(); i++) {
                Log.e("resendArray======", "" + OKMSApp.getInstance().resendMap.size());
                ImMsgModel imMsgModel = OKMSApp.getInstance().resendArray.get(i);
                MQTTManager.getInstance().sendMessageToFriend(imMsgModel);
            }
            Log.e("resendArray", "" + OKMSApp.getInstance().resendArray.size());
            // Re-posts itself every 5 seconds for the rest of the process's life.
            mHandler.postDelayed(this, 5000);
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onAplicationCreate() {
        Log.e("application", "LifecycleChecker onAppBackground OnCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onApplicationStop() {
        // app moved to background
        Log.e("application", "LifecycleChecker onAppBackground OnStop");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onApplicationDestory() {
        Log.e("application", "LifecycleChecker onAppBackground OnDestroy");
    }
}
