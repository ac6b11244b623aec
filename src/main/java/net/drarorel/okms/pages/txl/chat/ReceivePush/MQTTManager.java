/*
 * Keeps one MQTT connection per app process and turns pushed messages into app updates.
 * buildClient stores the context, tears down any previous client and connects to port 1883 on the
 * logged-in user's server, subscribing to a topic named by the user id. A failed connect or a lost
 * link starts a single 5-second retry timer, which a successful connect cancels. Each payload goes
 * through handleReceiveMsg, which picks a handler by its mtype: chat messages, delivery receipts,
 * group changes, task and seminar notices, forced logout. The handlers update the home list,
 * EventBus listeners, the local database and the app's shared resend and dedupe maps.
 */
package net.drarorel.okms.pages.txl.chat.ReceivePush;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.Util;
import net.drarorel.okms.data.DbManager;
import net.drarorel.okms.data.model.DbImModel;
import net.drarorel.okms.pages.home.home.bean.HomeDataModel;
import net.drarorel.okms.pages.login.LoginActivity;
import net.drarorel.okms.pages.txl.bean.HubMessage;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
MQTT 管理：
MQTTManager.getInstance().buildClient(context); 创建并连接。
MQTTManager.getInstance().publish("消息内容"); 发布消息(推送消息到服务器)
MQTTManager.getInstance().closeMQTT(); 关闭连接。
 */
public class MQTTManager {
	/**
	 * Single-thread retry timer; null means no retry is scheduled, which is how startReconnectTask
	 * avoids starting a second one.
	 */
	private ScheduledExecutorService reconnectPool;
	/**
	 * Set by buildClient and later used by playSound to fetch the ringtone, so buildClient must
	 * run before any chat message arrives.
	 */
	public Context mContext;
	private String host;
	/**
	 * Topic to subscribe to; it holds the current user id.
	 */
	private String public_theme;
	private String clientId;
	private MqttAndroidClient mqttAndroidClient;
	private MqttConnectOptions mqttConnectOptions;
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile MQTTManager mqttManager;

	private MQTTManager() {
	}
	/** 单例模式 */
	public static MQTTManager getInstance() {
		// The first check skips the lock once the instance exists; the second check inside the
		// lock stops two racing threads from each creating one.
		if (mqttManager == null) {
			synchronized (MQTTManager.class) {
				if (mqttManager == null) {
					// if instance is null, initialize
					mqttManager = new MQTTManager();
				}
			}
		}
		return mqttManager;
	}
	public void buildClient(Context mContext) {
		this.mContext = mContext;
		// Disconnects and drops any earlier client and retry timer first, so a rebuild never
		// leaves two clients receiving the same topic.
		closeMQTT();
		buildMQTTClient();
	}
	
	private void buildMQTTClient() {
		// No user id means nobody is logged in, so no client is built and mqttAndroidClient stays
		// null.
		if(OKMSApp.getInstance().user.getUserId() == null)
			return;
		// The user is marked online before the server address is checked, so it is set even when
		// no connection is attempted below.
		OKMSApp.getInstance().user.isOnline = true;
		if(OKMSApp.getInstance().user.serverIP == null) return;//不连接
		// The substring below removes the first seven characters, so shorter addresses are
		// rejected rather than cut.
		if(OKMSApp.getInstance().user.serverIP.length() < 7) return;//不连接
		
		host = OKMSApp.getInstance().user.serverIP.substring("http://".length());
		String URI = "tcp://" + host + ":1883";
		Log.e("mqtt-host", host);
		public_theme = OKMSApp.getInstance().user.getUserId();
		HashMap<String, String> map = new HashMap<>();
		map.put("devicetype", "android");
		map.put("uid", OKMSApp.getInstance().user.getUserId());
		map.put("deviceid", OKMSApp.DEVICE_ID);
		map.put("devicetoken", "");
		// The client id is the JSON text of the device map, so the broker sees device type, user
		// id and device id in one string.
		clientId = new JSONObject(map).toString();
		mqttAndroidClient = new MqttAndroidClient(mContext, URI, clientId);
		mqttAndroidClient.setCallback(mqttCallback);

		mqttConnectOptions = new MqttConnectOptions();
		// Connect attempts time out after 5 seconds, the keep-alive ping runs every 20 seconds,
		// and a clean session means the broker keeps no subscriptions between connections; that is
		// why each successful connect subscribes again.
		mqttConnectOptions.setConnectionTimeout(5);
		mqttConnectOptions.setKeepAliveInterval(20);
		mqttConnectOptions.setCleanSession(true);
		try {
			mqttConnectOptions.setUserName("ttod");
			mqttConnectOptions.setPassword("MQTT_PASSWORD_PLACEHOLDER".toCharArray());
		} catch (Exception e) {
		}
		
		doClientConnection();
	}
	
	private IMqttActionListener iMqttActionListener = new IMqttActionListener() {
		@Override
		public void onSuccess(IMqttToken asyncActionToken) {
			Log.e("mqtt-", "onSuccess");
 			// Stopping the retry timer before subscribing keeps a scheduled doClientConnection
 			// from running against the client that has just connected.
 			closeReconnectTask();
			subscribeToTopic();
		} 

		@Override
		public void onFailure(IMqttToken asyncActionToken, Throwable e) {
			Log.e("mqtt-", "onFailure-" + e);
			OKMSApp.getInstance().toast("IM服务已断开");
			// Each failed attempt calls this again, but only the first call creates a timer, so
			// failures never stack up extra retry loops.
			startReconnectTask();
		}
	};
	
	private MqttCallback mqttCallback = new MqttCallback() {
		@Override
		public void connectionLost(Throwable e) {
			Log.e("mqtt", "close-connectionLost-" + e);
			// The client callback covers dropped links and the action listener covers failed
			// connects, so both lead into the same retry loop.
			startReconnectTask();
		}

		@Override
		public void messageArrived(String s, MqttMessage mqttMessage) throws Exception {
			// The payload is decoded with the platform default charset before it is parsed as
			// JSON.
			String msg = new String(mqttMessage.getPayload());
			// handleReceiveMsg catches every exception itself, so a bad payload is dropped quietly
			// rather than failing this callback.
			handleReceiveMsg(msg);
			Log.e("mqtt", "messageArrived-" + mqttMessage.getId() + "-" + msg);
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
			try {
				Log.e("mqtt", "deliveryComplete-" + token.getMessage().toString());
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	};

	
	/**
	 * Synchronized with closeReconnectTask and doClientConnection on the singleton, so checking
	 * and creating reconnectPool cannot interleave between threads.
	 */
	private synchronized void startReconnectTask() {
		if (reconnectPool != null)
			return;
		reconnectPool = Executors.newScheduledThreadPool(1);
		// The first attempt starts at once (delay 0) and then one starts every 5000 ms until
		// onSuccess or closeMQTT shuts the pool down.
		reconnectPool.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				doClientConnection();
			}
		}, 0, 5 * 1000, TimeUnit.MILLISECONDS);
	}

	private synchronized void closeReconnectTask() {
		if (reconnectPool != null) {
			// shutdownNow cancels the periodic task, and nulling the field lets a later failure
			// schedule a new one.
			reconnectPool.shutdownNow();
			reconnectPool = null;
		}
	}
	
	private synchronized void doClientConnection() {
		// Requires mqttAndroidClient to be non-null; closeMQTT stops the timer before it nulls the
		// client. Calls made while already connected do nothing, so extra timer ticks cost
		// nothing.
		if (!mqttAndroidClient.isConnected()) {
			try {
				mqttAndroidClient.connect(mqttConnectOptions, null, iMqttActionListener);
				Log.e("mqtt", "mqttAndroidClient-" + "connecting-" + mqttAndroidClient.getClientId());
			} catch (MqttException e) {
				e.printStackTrace();
			}
		}
	}
 
	private void subscribeToTopic() {
		try {
			if(public_theme == null) return;
			// The user's topic is listed twice with QoS 0 for each entry; the two arrays must stay
			// the same length for subscribe.
			String[] topic = new String[]{public_theme, public_theme};
			int[] qos = {0, 0};
			if(mqttAndroidClient == null) return;
			// Any earlier subscription to the topic is dropped, and the same topic is subscribed
			// again right after. Both calls are asynchronous and only log their results.
			mqttAndroidClient.unsubscribe(topic, OKMSApp.getInstance(), new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken iMqttToken) {
					Log.e("mqtt", "unsubscribe-success");
				}
 				@Override
				public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
					Log.e("mqtt", "unsubscribe-failed-" + throwable);
				}
			});
			mqttAndroidClient.subscribe(topic, qos, null, new IMqttActionListener() {
				@Override
				public void onSuccess(IMqttToken iMqttToken) {
					Log.e("mqtt", "subscribe-success");
				}

				@Override
				public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
					Log.e("mqtt", "subscribe-failed-" + throwable);
				}
			});

		} catch (MqttException ex) {
		}
	}

	public void closeMQTT() {
		// The retry timer is stopped first so no tick can reach doClientConnection once the client
		// field is cleared below.
		closeReconnectTask();
		if (mqttAndroidClient != null) {
			try {
				// Unregistering from the Android service comes before the disconnect, and a
				// failure in either one is only printed.
				mqttAndroidClient.unregisterResources();
				mqttAndroidClient.disconnect();
				Log.e("mqtt", "closeMQTT-" + mqttAndroidClient.getClientId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always cleared, even after an exception, so publish sees null and buildMQTTClient
			// starts from a fresh client.
			mqttAndroidClient = null;
		}
	}
 
	public void publish(String msg) {
		// Every outgoing message goes to the fixed topic "okcssignalr" with QoS 2 (exactly-once
		// delivery) and is not retained by the broker.
		Integer qos = 2;
		Boolean retained = false;
		try {
			if (mqttAndroidClient != null) {
				mqttAndroidClient.publish(("okcssignalr"), msg.getBytes(), qos.intValue(), retained.booleanValue());
			} else {
				// With no client the message is only logged, not queued. Messages sent through
				// sendMessageToFriend are still in the resend structures at this point.
				Log.e("mqtt", "是空啦");
			}
		} catch (MqttException e) {
			e.printStackTrace();
			Log.e("MQTT", "发送异常！~~~");
		}
	}
	// 发送消息
	public void sendMessageToFriend(ImMsgModel model) {
		// Keyed by id1, so sending the same message again does not add a second entry. The
		// msgFeedback receipt for that id1 removes it from both structures.
		if(!OKMSApp.getInstance().resendMap.containsKey(model.id1)) {
			OKMSApp.getInstance().resendMap.put(model.id1, model);
			OKMSApp.getInstance().resendArray.add(model);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("fromuid", model.fromuid);
		map.put("touid", model.touid);
		map.put("isgroup", ""+model.isgroup);
		map.put("fromrealname", model.fromrealname);
		map.put("torealname", model.torealname);
		map.put("id0", model.id0);
		map.put("id1", model.id1);
		map.put("msgtime", model.msgtime);
		map.put("msgtype", ""+model.msgtype);
		map.put("duration", ""+model.duration);
		map.put("imglist", "");
		map.put("msg", model.msg);
		map.put("filename", model.filename);

		//     单引号拼接
		String answer2 = "{";
		// HashMap iteration order is not defined, so the key order in the text may change between
		// runs. Null values are escaped to null and concatenated as the word null inside quotes.
		for(Map.Entry<String,String> e : map.entrySet()){
			answer2+= "'"+e.getKey()+"':";
			answer2+= "'"+escapeQuoted(e.getValue())+"',";
		}
		// Cuts off the comma that follows the last pair and closes the brace. The map always holds
		// 13 keys, so a comma is always present. Example: "{'a':'1','b':'2'," becomes
		// "{'a':'1','b':'2'}".
		answer2 = answer2.substring(0,answer2.lastIndexOf(","))+"}";

		//  存本地
		String userId = OKMSApp.getInstance().user.getUserId();
		// The session key is the other party's id, then the own id, then the server address.
		// Example: from "u1" to own id "u2" gives "u1&u2&" plus serverIP, the same key the receive
		// paths build.
		String sessionId = (model.touid.equals(userId) ? model.fromuid : model.touid)+"&"+userId+"&"+OKMSApp.getInstance().user.serverIP;
		DbImModel dbModel = DbManager.getInstance().convert2DbImModel(model,sessionId);
		// The message is stored locally before it is published, so it appears in history even if
		// publish finds no client.
		DbManager.getInstance().dbImInsert(dbModel);

		//  发送
		publish(answer2);
	}

	// 接收聊天消息
	public void imHandle(JSONObject mcontent) {
		Log.d("mqtt", "接收到消息： "+mcontent);
		// jsonStringToModel returns null only when the content is not a JSON object; missing
		// fields come back as empty strings or 0.
		ImMsgModel model = jsonStringToModel(mcontent.toString());if(model==null) return ;
		int type = model.isgroup;
		// For group messages the home list is keyed by the group id (touid); for private messages
		// it is keyed by the sender.
		String targetid = model.isgroup==1?model.touid:model.fromuid;//发言人id-groupid
		String title = model.isgroup==1?model.torealname:model.fromrealname;//发言人Name群名
		// Picks the home-list type. Group ids longer than 30 characters give 9, shorter group ids
		// give 8 and private chats give 7. Example: a 32-character group touid gives 9.
		int msgtypetemp = model.isgroup==1 ? (model.touid.length() > 30 ? 9:8) : 7;//发言消息type
		// The avatar follows the same split: the sender's photo for private chats, the ShowPic URL
		// for long group ids, otherwise the Pic URL. These match the two URL helpers at the end of
		// the class.
		String resultTemp = type == 0 ? OKMSApp.getInstance().getUserPhoto(model.fromuid)
				:targetid.length() > 30 ? (OKMSApp.getInstance().user.serverIP + "/pmcwebapi/api/Group/ShowPic?groupId=" + targetid)
				:(OKMSApp.getInstance().user.serverIP + "/imwebapi/api/mainapi/Pic?id=" + targetid);//取群头像url
		String contet = model.msg;//内容
		if(model.isgroup==1)
			contet = Util.examineStringIsEmpty(model.fromrealname) +":"+model.msg;

		//编辑--HomeDataModel --准用于主页消息版 id--模型id--信息id--
		String receivedId1 = model.id1;
		// Only the first arrival of an id1 updates the UI, the database and the sound; repeats
		// just refresh the map entry at the bottom.
		if(!OKMSApp.getInstance().receiveRepeatImMsgMap.containsKey(model.id1)) {
			HomeDataModel.postHomeDataModelToHomeFragment(targetid, title,
					contet, msgtypetemp, resultTemp,
					model.msgtime, 1, HomeDataModel.add, HomeDataModel.refresh_HomeDataModel);

			if (model.fromuid.equals(OKMSApp.getInstance().user.getUserId())) {
				// 发送者是自己时更新一下
				model.id1 = ""+(System.currentTimeMillis()) / 1000;
				EventBus.getDefault().post(model);//刷新历史消息列表
			} else {
				EventBus.getDefault().post(model);//刷新历史消息列表
			}

			//  子线程存本地
			new Thread(){
				@Override
				public void run() {
					super.run();
					model.success = 1;
					String userId = OKMSApp.getInstance().user.getUserId();
					String sessionId = (model.touid.equals(userId) ? model.fromuid : model.touid)+"&"+userId+"&"+OKMSApp.getInstance().user.serverIP;
					DbImModel dbModel = DbManager.getInstance().convert2DbImModel(model,sessionId);
					DbManager.getInstance().dbImInsert(dbModel);
				}
			}.start();
			// 播放铃声
			playSound(mContext);
		}
		// The map entry is written whether or not the message was new, so it always holds the
		// latest model for that id.
		OKMSApp.getInstance().receiveRepeatImMsgMap.put(receivedId1, model);//去除接口重复接收的数据
	}

	/**
	 * These values match AudioManager's ringer modes: 0 silent, 1 vibrate, 2 normal.
	 */
	private int MUTE = 0;
	private int VIBRATE = 1;
	private int SOUND = 2;
	private Vibrator mVibrator;

	public void playSound(Context context) {
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		int ringerMode = am.getRingerMode();
		if (ringerMode == MUTE) return;// 静音
		if (ringerMode == VIBRATE) { // 震动
			// Vibrator reads the array as off and on durations in milliseconds: a 100 ms wait, 0
			// ms on, 100 ms off, then 500 ms on.
			long[] patter = { 100, 0, 100, 500 };// 停止 开启 停止 开启
			mVibrator.vibrate(patter, -1);// -1 表示不重复
		} else if (ringerMode == SOUND) {
			Uri mUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// The ringtone is fetched through the stored mContext rather than the context
			// argument, so it needs buildClient to have run.
			RingtoneManager.getRingtone(mContext, mUri).play();// 铃声声音
		}
	}
 
	// 推送的是带成员的研讨
	private void seminarHandle(JSONObject mcontent) {
		HomeDataModel model = new HomeDataModel();
		// Every seminar push uses the fixed home id "6", so each new one replaces the same
		// home-list entry instead of adding another.
		model.content = mcontent.optString("Title","")+"有新消息";
		model.time = mcontent.optString("CreateTime","");
		model.homeId = "6";
		model.type = 6;
		HomeDataModel.postHomeDataModelToHomeFragment(model.homeId,"", model.content,
				model.type, "", model.time,
				1, HomeDataModel.add, HomeDataModel.refresh_HomeDataModel);
	}

	// OA工作、待办
	private void oaTaskHandle(JSONObject mcontent) {
		HomeDataModel model = new HomeDataModel();
		model.content = mcontent.optString("Content","");
		model.time = mcontent.optString("TaskDate","");
		model.homeId = "2";
		model.type = 2;//工作vs待办
		// optInt gives 0 when StatusCode is missing too, so a push without a status is dropped
		// just like a finished task.
		if(mcontent.optInt("StatusCode") == 0) return;//已完成不推送
		HomeDataModel.postHomeDataModelToHomeFragment(model.homeId,"", model.content,
				model.type, "", model.time,
				1, HomeDataModel.add, HomeDataModel.refresh_HomeDataModel);
	}

	// 工作群--删除或加人 type 7:创建 9:消息展示 1:加人|退群 2:移除群
	private void workGroupEditHandle(JSONObject mcontent) {
		Log.e("wordGroupEditHandle", mcontent.toString());
		int type = mcontent.optInt("Type");
		String groupid = mcontent.optString("GroupId","");
		String groupName = mcontent.optString("GroupName","");
		String postTime = mcontent.optString("PostTime","");
		// Type 7 adds a new work-group entry; type 9 sends a delete for the group; types 1 and 2
		// refresh the entry without changing the count.
		if(type == 7 ){
			HomeDataModel model = new HomeDataModel();
			model.content = "新的工作群组";
			model.time = mcontent.optString("PostTime","");
			model.homeId = mcontent.optString("GroupId","");
			model.type = 9;//工作消息
			model.title = mcontent.optString("GroupName","");
			model.headerImageUrl = OKMSApp.getInstance().user.serverIP + "/pmcwebapi/api/Group/ShowPic?groupId=" + model.homeId;
			HomeDataModel.postHomeDataModelToHomeFragment(model.homeId,model.title, model.content,
					model.type, model.headerImageUrl, model.time,
					1, HomeDataModel.add, HomeDataModel.refresh_HomeDataModel);
		}
		else if(type == 9){
			HomeDataModel.postHomeDataModelToHomeFragment(groupid,"", "",
					9, "", "",
					1, HomeDataModel.add, HomeDataModel.delete_HomeDataModel);
		}else{
			if(type == 1){
				HomeDataModel.postHomeDataModelToHomeFragment(groupid,groupName, "",
						9, retrunWorkGroupHeaderImageUrlByGroupId(groupid), postTime,
						0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);
			}else if(type == 2){
				try {
					// Content is itself a JSON string. Only the last element of its member array
					// is read, and a missing RealName makes getString throw, which the catch below
					// absorbs.
					JSONObject content = new JSONObject(mcontent.optString("Content"));
					String action = content.optString("Action");
					if(action == null) return;
					JSONArray temp = new JSONArray(content.optString("member"));
					if(temp.length() <= 0) return;
					JSONObject tempModel = temp.getJSONObject(temp.length()-1);
					if(tempModel == null) return;
					String realName = tempModel.getString("RealName");
					if(realName == null) return;
					// Action 21 reports a join, 22 a removal and 24 a departure; 23 does nothing.
					// For 22 and 24 the entry is deleted when the named member is the current
					// user, matched by real name.
					if(action.equals("21")){
						HomeDataModel.postHomeDataModelToHomeFragment(groupid,groupName, "["+realName+"加入群组]",
								9, retrunWorkGroupHeaderImageUrlByGroupId(groupid), postTime,
								0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);
					} else if(action.equals("22")){
						if(OKMSApp.getInstance().user.getRealName().equals(realName)){
							HomeDataModel.postHomeDataModelToHomeFragment(groupid,"", "",
									9, "", postTime,
									1, HomeDataModel.add, HomeDataModel.delete_HomeDataModel);
						}else{
							HomeDataModel.postHomeDataModelToHomeFragment(groupid,groupName, "["+realName+"被移除群组]",
									9, retrunWorkGroupHeaderImageUrlByGroupId(groupid), postTime,
									0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);
						}
					}else if(action.equals("23")){

					}else if(action.equals("24")){
						if(OKMSApp.getInstance().user.getRealName().equals(realName)){
							HomeDataModel.postHomeDataModelToHomeFragment(groupid,"", "",
									9, "", postTime,
									1, HomeDataModel.add, HomeDataModel.delete_HomeDataModel);
						}else{
							HomeDataModel.postHomeDataModelToHomeFragment(groupid,groupName, "["+realName+"退出群组]",
									9, retrunWorkGroupHeaderImageUrlByGroupId(groupid), postTime,
									0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	// 加入self多人
	private void addToSelfGroup(JSONObject mcontent) {
		HomeDataModel model = new HomeDataModel();
		model.content = "新的多人聊天";
		model.time = mcontent.optString("createtime","");
		model.homeId = mcontent.optString("groupid","");
		model.type = 8;//多人消息
		model.title = mcontent.optString("groupname","");
		model.headerImageUrl = OKMSApp.getInstance().user.serverIP + "/imwebapi/api/mainapi/Pic?id=" + model.homeId;
		HomeDataModel.postHomeDataModelToHomeFragment(model.homeId,model.title, model.content,
				model.type, model.headerImageUrl, model.time,
				1,HomeDataModel.add, HomeDataModel.refresh_HomeDataModel);
	}

	// self多人--删除或加人
	private void selfGroupEditHandle(JSONObject mcontent) {
		Log.e("selfGroupHandle", mcontent.toString());
		int type = mcontent.optInt("type");
		String groupid = mcontent.optString("groupid","");
		String groupname = mcontent.optString("groupname","");
		String membername = mcontent.optString("membername","");

//        3-被拉入 0-新人加入 1-组员移除 2-组员主动退出 4-群改名称
		if(groupid.isEmpty())return;
		// Type 3 sends a delete for the group's home entry; types 0, 1, 2 and 4 follow the
		// numbered list in the comment above.
		if(type == 3){
			HomeDataModel.postHomeDataModelToHomeFragment(groupid,"", "",
					8, "", "",
					1, HomeDataModel.add, HomeDataModel.delete_HomeDataModel);
		}else if(type == 0){
			HomeDataModel.postHomeDataModelToHomeFragment(groupid,groupname, "["+membername+"加入群组]",
					8, retrunSelfGroupHeaderImageUrlByGroupId(groupid), "",
					0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);
		}else if(type == 1){
			if(OKMSApp.getInstance().user.getRealName().equals(membername)){
				// When the current user is the one removed, only the first group in groupsArray
				// with this id is taken out, and then the home entry is deleted.
				int size = OKMSApp.getInstance().groupsArray.size();
				for(int i = 0; i < size; i++){
					if(OKMSApp.getInstance().groupsArray.get(i).getID().equals(groupid)){
						OKMSApp.getInstance().groupsArray.remove(i);
						break;
					}
				}
				HomeDataModel.postHomeDataModelToHomeFragment(groupid,"", "",
						8, "", "",
						1, HomeDataModel.add, HomeDataModel.delete_HomeDataModel);
			}else{
				HomeDataModel.postHomeDataModelToHomeFragment(groupid,groupname, "["+membername+"被移除群组]",
						8, retrunSelfGroupHeaderImageUrlByGroupId(groupid), "",
						0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);
			}
		}else if(type == 2){
			if(OKMSApp.getInstance().user.getRealName().equals(membername)){
				HomeDataModel.postHomeDataModelToHomeFragment(groupid,"", "",
						8, "", "",
						1, HomeDataModel.add, HomeDataModel.delete_HomeDataModel);
			}else{
				HomeDataModel.postHomeDataModelToHomeFragment(groupid,groupname, "["+membername+"退出群组]",
						8, retrunSelfGroupHeaderImageUrlByGroupId(groupid), "",
						0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);
			}
		}else if(type == 4){
			HomeDataModel.postHomeDataModelToHomeFragment(groupid,groupname, "",
					8, retrunSelfGroupHeaderImageUrlByGroupId(groupid), "",
					0, HomeDataModel.keep, HomeDataModel.refresh_HomeDataModel);
		}
	}



	// 选择接收的数据类型
	public void handleReceiveMsg(String msg) {
		try {
			JSONObject tempJSONObject = new JSONObject(msg);
			// The mcontent field must itself be a JSON object string; if it is not, the exception
			// reaches the outer catch and nothing is handled, including mtypes 17 and 18.
			JSONObject mcontent = new JSONObject(tempJSONObject.optString("mcontent"));
			String Method = "";
			// A missing mtype reads as 0 and takes the receipt path. Some types are handled right
			// here; the others only set a method name for the second switch. Unknown types leave
			// the name empty, so nothing matches there.
			switch (tempJSONObject.optInt("mtype")) {
			case 0:  Method = "msgFeedback";break;//消息回执
			case 1:  imHandle(mcontent);break;//聊天消息
			case 2:  workGroupEditHandle(mcontent);break;//工作群删除或加人
			case 3:  Method = "receiveGroupNotice";break;//领导公告
			case 4:  Method = "receiveAppNotice";break;//APP公告
			case 5:  Method = "receiveTodoTask";break;//待办
			case 6:  Method = "receiveAddDiscuss";break;//添加研讨
			case 7:  Method = "receiveDeleteDiscuss";break;//删除研讨
			case 8:  Method = "receiveModifyDiscuss";break; //修改研讨
			case 9:  Method = "receiveFinishDiscuss";break;//完成研讨
			case 10: Method = "receiveActivateDiscuss";break;//激活研讨
			case 11: Method = "receiveRemindDiscuss";break;//提醒研讨
			case 12: seminarHandle(mcontent);break; //推送的是带成员的研讨
			case 13: addToSelfGroup(mcontent);break;//已经创多人群
			case 14: Method = "receiveLiveAppInfoNotice";break;//直播消息通知
			case 15: selfGroupEditHandle(mcontent);break;//self多人消息
			case 16: oaTaskHandle(mcontent); break;//oa待办
			case 17:
				OKMSApp.getInstance().toast("设备已经被踢");
				 // 进入登录 AC。
				OKMSApp.getInstance().logoutSSO();
				OKMSApp.getInstance().startActivity(new Intent(OKMSApp.getInstance(), LoginActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)//在新的task中启动
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)//清除栈内activity
						);
				break;
				//触发提醒提示窗
			case 18: OKMSApp.getInstance().createRemindDialog(tempJSONObject.optString("mcontent"));break;
			}
			// This wrapper is built for every message, but only the method names set above lead to
			// any work in the switch below.
			ArrayList<String> an = new ArrayList<String>();
			an.add(tempJSONObject.optString("mcontent"));
			HubMessage message = new HubMessage();
			message.setH("chatHub");
			message.setA(an);
			message.setM(Method);
			switch(message.getH()) {//发送消息处理
			case "chatHub":
				switch(message.getM()) {
				case "msgFeedback":
					Log.e("消息回执",(String) message.getA().get(0));
					if(message.getA() != null){
						 try {
							 // A receipt carries the original message as a JSON string under
							 // Content, and its id1 is used to match the pending send.
							 ImMsgModel feedback = jsonStringToModel(new JSONObject((String) message.getA().get(0)).optString("Content"));
							 if(OKMSApp.getInstance().resendMap.get(feedback.id1)!=null) {
								 // Takes the acknowledged message out of both resend structures,
								 // so only unacknowledged sends remain in them.
								 OKMSApp.getInstance().resendArray.remove(OKMSApp.getInstance().resendMap.get(feedback.id1)); OKMSApp.getInstance().resendMap.remove(feedback.id1);
							 }
							 feedback.success = 1;
							 Log.e("eeeeeeeee------", feedback.toString());
							 EventBus.getDefault().post(feedback);//刷新历史消息列表
							 //持久化消息
							 if(feedback.id0.length()>0){
								 Log.e("接收推送消息----", "存消息");
								//  子线程存
								new Thread() {
									@Override
									public void run() {super.run();
										String sessionId = (feedback.touid.equals(OKMSApp.getInstance().user.getUserId())?feedback.fromuid:feedback.touid)+"&"+OKMSApp.getInstance().user.getUserId()+"&"+OKMSApp.getInstance().user.serverIP;
										DbImModel dbModel = DbManager.getInstance().convert2DbImModel(feedback,sessionId);dbModel.success = "1";
										DbManager.getInstance().dbImUpdate(dbModel);
									}
								}.start();
							 }

						} catch (JSONException e) {e.printStackTrace();}
					}
					break;
					case "receiveGroupNotice": 	    break;//领导公告
					case "receiveAppNotice":        break;//APP公告
					case "receiveTodoTask":         break;//待办
					// Only new-seminar notices are passed on, as the whole HubMessage posted on
					// EventBus; the other named cases do nothing.
					case "receiveAddDiscuss":       Log.e("mqtt", "接收到新建研讨： "+msg.toString());EventBus.getDefault().post(message);break;//添加研讨
					case "receiveDeleteDiscuss":    break;//删除研讨
					case "receiveModifyDiscuss":    break; //修改研讨
					case "receiveFinishDiscuss":    break;//完成研讨
					case "receiveActivateDiscuss":  break;//激活研讨
					case "receiveRemindDiscuss":    break;//提醒研讨
					case "receiveLiveAppInfoNotice":break;//直播消息通知
					case "disconnectMessage":Log.e("disconnectMessage", (String) message.getA().get(0));break;
				}
				break;
			}
		} catch (Exception e) {}
	}
	//自定义接收消息数据--jsonToModel
	private ImMsgModel jsonStringToModel(String content){
		try {
			JSONObject object = new JSONObject(content);
			ImMsgModel model = new ImMsgModel();
			model.fromuid = object.optString("fromuid");
			model.touid = object.optString("touid");
			model.fromrealname = object.optString("fromrealname");
			model.torealname = object.optString("torealname");
			model.id0 = object.optString("id0");//接收的
			model.id1 = object.optString("id1");//发送--接收的
			model.msgtype = object.optInt("msgtype");
			model.msgtime = object.optString("msgtime");
			model.msg = object.optString("msg");
			model.filename = object.optString("filename");//类型决定此字段
			model.isgroup = object.optInt("isgroup");
			model.duration = object.optInt("duration");
			return model;
		}catch (Exception e){e.printStackTrace();}
		return null;
	}
	private String escapeQuoted(String s){
		if(s == null) return null;
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again. Example: a'b\c becomes a\'b\\c.
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}
	//自定义取群头像方法
	private String retrunSelfGroupHeaderImageUrlByGroupId(String groupid){
		return OKMSApp.getInstance().user.serverIP + "/imwebapi/api/mainapi/Pic?id=" + groupid;
	}
	private String retrunWorkGroupHeaderImageUrlByGroupId(String groupid){
		return OKMSApp.getInstance().user.serverIP + "/pmcwebapi/api/Group/ShowPic?groupId=" + groupid;
	}
}
