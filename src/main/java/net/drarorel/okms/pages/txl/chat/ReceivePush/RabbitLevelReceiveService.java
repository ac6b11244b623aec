/*
 * Receives push SDK callbacks and turns transmitted messages into in-app updates and system
 * notifications. When a client id arrives, it is reported to the server together with the device
 * id and the logged-in user id. A transmitted payload is acknowledged to the SDK, then parsed by
 * its mtype. Chat (1) and OA task (16) content is converted into a ReceivePushManagerModel and
 * also posted to the home list; chat messages are additionally posted on EventBus and stored in
 * the database. The notification is shown only while no activity is in the foreground, and a group
 * summary is kept while more than one conversation has notices. Instance fields carry state
 * between steps: mContext and notificationManager are set before use, and channelId is written by
 * channel creation and then read by notification building.
 */
package net.drarorel.okms.pages.txl.chat.ReceivePush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.data.DbManager;
import net.drarorel.okms.data.model.DbImModel;
import net.drarorel.okms.pages.api.JYFapis;
import net.drarorel.okms.pages.api.RetrofitUtils;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.txl.chat.ReceivePush.bean.OAPushModel;
import net.drarorel.okms.pages.txl.chat.ReceivePush.bean.ReceivePushManagerModel;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;
import net.drarorel.okms.pages.wo.NoticeActivity;
import net.drarorel.okms.retrofitdemon.BaseBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RabbitLevelReceiveService extends GTIntentService {
    /**
     * Shared by every message notification and by the summary, so the system bundles them under
     * the summary.
     */
    private static final String NOTIFICATION_GROUP = "net.drarorel.okms.android.activenotifications.notification_type";
    /**
     * Set to the application instance on each transmitted message; createNotification uses it for
     * the PendingIntent and icon resources, so that assignment must come first.
     */
    Context mContext;
    /**
     * Assigned in popNotification before any channel or notification work; the channel,
     * notification and summary methods all read it.
     */
    NotificationManager notificationManager;
    /**
     * Maps a conversation's receive id to the channel id last created for it, so a later message
     * can delete that channel before recreating it.
     */
    private HashMap<String, String> channelID = new HashMap<String, String>();
    /**
     * Maps an OA task ID to its generated notification id string, so a repeated task reuses its
     * id; kept only in this instance's memory.
     */
    private HashMap<String, String> oaPushId = new HashMap<String, String>();
    /**
     * Channel id created for the latest message; each message overwrites it.
     */
    private String channelId; // 推送通道ID
    /**
     * On O and later it is replaced by the message title, or by "" when the title is empty.
     * createNotification falls back to it for an empty title, so before O that fallback stays
     * "OKMS".
     */
    String channelName = "OKMS";// 通道名称

    /**
     * OA ids are generated in the range 2 to 9999999, so they never take this id.
     */
    private static final int NOTIFICATION_GROUP_SUMMARY_ID = 1;

    /**
     * Reports the client id with OKMSApp.DEVICE_ID and the current user id. Because it reads
     * OKMSApp.getInstance().user, that user must already be set. The call is asynchronous.
     */
    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientId);
        JYFapis service = RetrofitUtils.getInstance().createClass(JYFapis.class);
        Call<BaseBean> getGTidToServer = service.getGTidToServer(OKMSApp.DEVICE_ID
                , clientId, OKMSApp.getInstance().user.getUserId());

        // Both callbacks only log, so a failed registration is not retried here.
        getGTidToServer.enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                Log.e("getGTidToServer", response.isSuccessful() + "");
            }


            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                Log.e("getGTidToServer", String.valueOf(t.getMessage()));
            }

        });
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
         // Uses the application instance rather than the callback context, so the later
         // PendingIntent and resources do not depend on the callback's context.
         mContext = OKMSApp.getInstance();
        Log.e("GTTransmitMessage", msg.toString());

        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // Receipt is reported with action id 90001; whether it succeeds or fails, the payload is
        // still processed.
        Log.e("GTIntentService", "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        Log.e("GTIntentService", "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = "
                + pkg + "\ncid = " + cid);

        if (payload == null) {
            Log.e("GTIntentService", "receiver payload = null");
        } else {
            // Decodes with the platform default charset.
            String data = new String(payload);
            Log.e("GTIntentService", "receiver payload = " + data);

            ReceivePushManagerModel receivePushManagerM = null;
            try {
                // The payload must be an object whose mcontent field is itself a JSON object
                // string. A missing mcontent gives "", and parsing "" throws, so the catch below
                // drops the message.
                JSONObject jData = new JSONObject(data);
                JSONObject jPayloadContent = new JSONObject(jData.optString("mcontent"));
                // A missing mtype reads as 0. Any type other than 1 or 16, including 3, leaves the
                // model null, so no notification is shown.
                switch (jData.optInt("mtype")) {
                    case 1:
                        receivePushManagerM =
                                imMsgModelToReceivePushManagerModel(jPayloadContent.toString());
                        break;
                    case 16:
                        receivePushManagerM =
                                oaPushModelToReceivePushManagerModel(jPayloadContent.toString());
                        break;
                    case 3:
                        break;
                }

                if (receivePushManagerM == null) {
                    // Returning here also skips the closing separator log.
                    return;
                }
                popNotification(receivePushManagerM);
            } catch (Exception e) {
                Log.e("Exception", String.valueOf(e.getMessage()));
            }
        }
        Log.e("GTIntentService", "----------------------------------------------------------------------------------------------");
    }

    /**
     * Example for a group message (isgroup 1): the receive id is touid, the title is torealname,
     * the type is 1 and the home type is 9. A private message (isgroup 0) uses fromuid,
     * fromrealname, type 0 and home type 7. The guid is id0, which createNotification later parses
     * as an int.
     */
    private ReceivePushManagerModel imMsgModelToReceivePushManagerModel(final String data) {
        Gson gson = new Gson();
        final ImMsgModel m = gson.fromJson(data, ImMsgModel.class);

        Log.e("imMsgModel", "-------" + m.torealname);

        ReceivePushManagerModel model = new ReceivePushManagerModel();
        model.setReceiveId(m.isgroup == 1 ? m.touid : m.fromuid);

        // A private chat shows the sender's photo; any other isgroup value builds a group picture
        // URL from serverIP and the receive id.
        String headerUrl = m.isgroup == 0 ? OKMSApp.getInstance().getUserPhoto(m.fromuid)
                : OKMSApp.getInstance().user.serverIP + "/pmcwebapi/api/Group/ShowPic?groupId=" + model.getReceiveId();
        model.setHeaderUrl(headerUrl);

        model.setTime(m.msgtime);
        model.setTitle(m.isgroup == 1 ? m.torealname : m.fromrealname);
        model.setType(m.isgroup == 1 ? 1 : 0);
        model.setGuid(m.id0);
        model.setContent(m.msg);
        model.setFromUserId(m.fromuid);


        // 设置主页信息
        int type = m.isgroup == 1 ? 9 : 7;
        // Adds one unread item for this conversation to the home list and asks it to refresh.
        HomeDataModel.postHomeDataModelToHomeFragment(
                model.getReceiveId(),
                model.getTitle(),
                model.getContent(),
                type,
                headerUrl,
                m.msgtime,
                1,
                HomeDataModel.add,
                HomeDataModel.refresh_HomeDataModel);

        //推送消息, 通知IMActivity接收, ChatsFragment刷新
        EventBus.getDefault().post(m);
        Log.e("发送离线推送消息----", m.toString());
        // The database insert runs on its own thread, so the model is returned and the
        // notification shown before the insert finishes.
        new Thread() {
            @Override
            public void run() {
                super.run();
                m.success = 1; //离线消息
                // The other party is fromuid when the message is addressed to the current user,
                // otherwise touid. Example: touid "u1" equal to the current user "u1", fromuid
                // "u2" and serverIP "S" give "u2&u1&S".
                String chatid = (m.touid.equals(OKMSApp.getInstance().user.getUserId()) ? m.fromuid : m.touid) + "&"
                        + OKMSApp.getInstance().user.getUserId() + "&" + OKMSApp.getInstance().user.serverIP; //设置 chatid
                DbImModel dbImModel = DbManager.getInstance().convert2DbImModel(m, chatid);
                //存入数据库
                DbManager.getInstance().dbImInsert(dbImModel);
            }
        }.start();

        return model;
    }

    /**
     * OA push model 转换成 接收推送管理类 model
     *
     * @param data oa接收到的model
     * @return 接收推送管理类 model
     */
    private ReceivePushManagerModel oaPushModelToReceivePushManagerModel(String data) {
        Gson gson = new Gson();
        OAPushModel m = gson.fromJson(data, OAPushModel.class);

        ReceivePushManagerModel model = new ReceivePushManagerModel();
        model.setReceiveId(m.getID());
        // Type 3 selects the OA branch in createNotification.
        model.setType(3);
        model.setContent(m.getContent());
        model.setTime(m.getTaskDate());
        model.setTitle("待办任务");
        // The header URL slot carries the task's detail URL, which createNotification passes on as
        // the "url" extra.
        model.setHeaderUrl(m.getDetailUrl());

        // 生成随机数 id
        Random rand = new Random();
        // A new task ID gets a fresh id that is not already among the stored values. A known ID
        // reuses its id, so notify replaces that task's earlier notification. Range trace:
        // nextInt(9999999) gives 0..9999998, "% 9999998" maps 9999998 to 0, and "+ 2" gives
        // 2..9999999.
        if (!oaPushId.containsKey(m.getID())) {
            int guid = rand.nextInt(9999999) % 9999998 + 2;
            while (oaPushId.containsValue(String.valueOf(guid))) {
                guid = rand.nextInt(9999999) % 9999998 + 2;
            }
            oaPushId.put(m.getID(), String.valueOf(guid));
            model.setGuid(String.valueOf(guid));
        } else {
            model.setGuid(oaPushId.get(m.getID()));
        }

        // 设置主页信息
        HomeDataModel.postHomeDataModelToHomeFragment(
                "2",
                model.getTitle(),
                model.getContent(),
                2,
                "",
                model.getTime(),
                1,
                HomeDataModel.add,
                HomeDataModel.refresh_HomeDataModel);

        return model;
    }

    /**
     * Order matters here. The channel is created before noticeMap records receive id to guid, so
     * the channel method's containsKey check only sees earlier messages. The notification is built
     * last, using the channelId the channel step set.
     */
    private void popNotification(ReceivePushManagerModel receivePushManagerModel) {
        // 只有当不是在前台运行的时候进行弹出
        if (OKMSApp.getInstance().activityCount == 0) {
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(receivePushManagerModel);
            }
            // noticeMap keys are receive ids, so a conversation holds only its latest guid; the
            // summary count relies on this map.
            if (OKMSApp.getInstance().noticeMap != null) {
                Log.e("createNotification", "homeID: " + receivePushManagerModel.getReceiveId());
                OKMSApp.getInstance().noticeMap.put(receivePushManagerModel.getReceiveId(),
                        receivePushManagerModel.getGuid());
            }
            createNotification(receivePushManagerModel);
            Log.d("createNotification", " id0: " + receivePushManagerModel.getGuid());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(ReceivePushManagerModel receivePushManagerModel) {
        // Only "1" enables vibration or sound; a non-numeric preference throws and drops the
        // message.
        int isOPenShock = Integer.parseInt(OKMSApp.getInstance().user.shakeNotice);
        int isOPenVoice = Integer.parseInt(OKMSApp.getInstance().user.voiceNotice);
        String homeID = receivePushManagerModel.getReceiveId();
        // channelId carries the channel to createNotification, so this method must run first.
        channelName = TextUtils.isEmpty(receivePushManagerModel.getTitle()) ? "" : receivePushManagerModel.getTitle();
        Log.e("isOPenVoice", isOPenVoice + ",," + isOPenShock + "，，" + homeID);
        // Sound and vibration of an existing channel cannot be changed by the app on O and later.
        // Deleting the conversation's earlier channel and creating a new one applies the current
        // preferences.
        if (OKMSApp.getInstance().noticeMap.containsKey(homeID)) {
            Log.e("createNotification", "homeID: " + homeID);
            notificationManager.deleteNotificationChannel(channelID.get(homeID));
        }
        // Example: receive id "g7" gives "okmsChatg7" followed by the
        // NoticeActivity.notificationChannelId suffix.
        channelId = "okmsChat" + homeID + NoticeActivity.notificationChannelId;
        // Notification Manager的Importance：这个是用户可以在设置界面手动评级。
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channelID.put(homeID, channelId);

        // 震动
        if (isOPenShock == 1) {
            channel.enableVibration(true);
        } else {
            channel.enableVibration(false);
            // Turning vibration off alone may leave a default pattern, so a zero-length pattern is
            // set as well.
            channel.setVibrationPattern(new long[]{0});
        }
        if (isOPenVoice == 1) {
            //播放系统声音
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        } else {
            // A null sound makes the channel silent.
            channel.setSound(null, null);
        }
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Reads the same preferences again, because before O the sound and vibration are set on each
     * notification rather than on a channel.
     */
    private void createNotification(ReceivePushManagerModel receivePushManagerModel) {
        int isOPenShock = Integer.parseInt(OKMSApp.getInstance().user.shakeNotice);
        int isOPenVoice = Integer.parseInt(OKMSApp.getInstance().user.voiceNotice);

        Intent intent = new Intent();
        // Chat types (0 and 1) fill the intent with levelNoticeTpye 1, and OA (3) with
        // levelNoticeTpye 2. A copy of the extras is stored under key "1" or "2", replacing the
        // previous entry of that kind. Other types open IndexActivity with no extras.
        if (receivePushManagerModel.getType() == 0 || receivePushManagerModel.getType() == 1) {
            intent.putExtra("friendId", receivePushManagerModel.getReceiveId());
            intent.putExtra("friendName", receivePushManagerModel.getTitle());
            intent.putExtra("isGroup", receivePushManagerModel.getType() == 1);
            intent.putExtra("levelNoticeTpye", 1);
            Intent iii = new Intent();
            iii.putExtra("friendId", receivePushManagerModel.getReceiveId());
            iii.putExtra("friendName", receivePushManagerModel.getTitle());
            iii.putExtra("isGroup", receivePushManagerModel.getType() == 1);
            OKMSApp.getInstance().okmsNoticeIntentHashMap.put("1", iii);
            Log.e("on-levelNoticeTpye", "in");
        } else if (receivePushManagerModel.getType() == 3) {
            // An empty list is sent as the "data" extra.
            ArrayList<ArrayList<String>> ourNotes = new ArrayList<>();
            intent.putExtra("url", receivePushManagerModel.getHeaderUrl());
            intent.putExtra("title", receivePushManagerModel.getTitle());
            intent.putExtra("data", ourNotes);
            intent.putExtra("levelNoticeTpye", 2);
            Intent i = new Intent();
            i.putExtra("url", receivePushManagerModel.getHeaderUrl());
            i.putExtra("title", receivePushManagerModel.getTitle());
            i.putExtra("data", ourNotes);
            OKMSApp.getInstance().okmsNoticeIntentHashMap.put("2", i);
        }

        intent.setClass(mContext, IndexActivity.class);
        // Each notification uses its guid as request code, so it keeps its own PendingIntent and
        // tapping it opens with that message's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, Integer.parseInt(receivePushManagerModel.getGuid()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Every PendingIntent is appended to levelNoticePendingIntentArray.
        OKMSApp.getInstance().levelNoticePendingIntentArray.add(contentIntent);


        // On O and later the builder is bound to the channel created just before; there the
        // channel's sound and vibration apply instead of the per-notification settings below.
        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilder = new NotificationCompat.Builder(this, channelId);
            Log.e("createNotification", "channelId: " + channelId);
        } else {
            mBuilder = new NotificationCompat.Builder(this);
        }
        mBuilder.setContentTitle(TextUtils.isEmpty(receivePushManagerModel.getTitle()) ? channelName : receivePushManagerModel.getTitle())
                .setContentText(receivePushManagerModel.getContent())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setWhen(System.currentTimeMillis())
                .setGroup(NOTIFICATION_GROUP)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        // 震动, 振动周期设置为1秒停，0.5秒震，2秒停
        if (isOPenShock == 1) {
            mBuilder.setVibrate(new long[]{1000, 500, 2000});
        } else {
            mBuilder.setVibrate(new long[]{0});
        }
        if (isOPenVoice == 1) {
            //播放系统声音
            mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        } else {
            mBuilder.setSound(null);
        }
        Notification notification = mBuilder.build();
        // Posting with the same guid replaces the notification already shown under that id.
        int guid = Integer.parseInt(receivePushManagerModel.getGuid());
        Log.e("createNotification", "" + guid);
        notificationManager.notify(guid, notification);
        // The summary is re-evaluated after each posted notification.
        updateNotificationSummary();
    }

    /**
     * 推送消息归组
     */
    protected void updateNotificationSummary() {
        // Counts conversations, not notifications: two messages from one chat give 1 and cancel
        // the summary, while messages from two chats give 2 and post it. noticeMap must be
        // non-null here.
        int summary = OKMSApp.getInstance().noticeMap.size();
        Log.e("NotificationSummary", "summary: " + summary);
        if (summary > 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // These locals shadow the fields. Fixed channel "1" is silent and does not
                // vibrate, so the summary itself never alerts.
                String channelId = "1";
                String channelName = "OKMS";// 通道名称
                // Notification Manager的Importance：这个是用户可以在设置界面手动评级。
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);

            }

            NotificationCompat.Builder mBuilder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mBuilder = new NotificationCompat.Builder(this, "1");
                Log.e("NotificationSummary", "channelId: " + channelId);
            } else {
                mBuilder = new NotificationCompat.Builder(this);
            }

            // 构造summary
            mBuilder.setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.InboxStyle())
                    .setContentTitle("OKMS")
                    .setContentText("这是通知")
                    .setGroup(NOTIFICATION_GROUP)
                    .setGroupSummary(true); // 只有这一个 builder 需要这么做


            Notification notification = mBuilder.build();
            // Generated OA notification ids skip this id.
            notificationManager.notify(NOTIFICATION_GROUP_SUMMARY_ID, notification);
        } else {
            // With one conversation or none, any earlier summary is removed.
            notificationManager.cancel(NOTIFICATION_GROUP_SUMMARY_ID);
        }
    }

    /**
     * The remaining SDK callbacks are accepted and ignored.
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }
}
