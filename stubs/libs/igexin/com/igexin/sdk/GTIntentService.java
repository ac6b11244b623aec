// Stand-in for the GeTui (igexin) push SDK's GTIntentService: the app's subclass receives the SDK's callbacks. Here
// they come from intents sent to the service (ACTION_CLIENT_ID with EXTRA_CLIENT_ID, ACTION_MESSAGE with
// EXTRA_PAYLOAD and optional task/message ids), handled on the worker thread.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.MESSAGE";
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_MESSAGE_ID = "messageid";

    public GTIntentService() {
        super("GTIntentService");
    }

    /**
     * Only the client-id and message intents are handled, so onReceiveServicePid,
     * onReceiveOnlineState, onReceiveCommandResult and both notification callbacks never fire
     * here, whereas the SDK calls them as those events occur.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        if (ACTION_CLIENT_ID.equals(intent.getAction())) {
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            GTTransmitMessage msg = new GTTransmitMessage();
            msg.setPayload(intent.getByteArrayExtra(EXTRA_PAYLOAD));
            msg.setTaskId(intent.getStringExtra(EXTRA_TASK_ID));
            msg.setMessageId(intent.getStringExtra(EXTRA_MESSAGE_ID));
            msg.setClientId(intent.getStringExtra(EXTRA_CLIENT_ID));
            msg.setPkgName(getPackageName());
            onReceiveMessageData(this, msg);
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
