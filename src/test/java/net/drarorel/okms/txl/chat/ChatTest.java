package net.drarorel.okms.txl.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.net.ConnectivityManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.data.DbManager;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.base.TitleBar;
import net.drarorel.okms.pages.txl.chat.CallPhoneDialog;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.chat.SelectSendObjectActivity;
import net.drarorel.okms.pages.txl.chat.ReceivePush.MQTTManager;
import net.drarorel.okms.pages.txl.chat.bean.ImMsgModel;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * ME is the id the tests treat as the logged-in user's, for example as the sender uploads()
     * counts.
     */
    static final String ME = "U-ORG1-1001", LISI = "U-ORG1-1002", WANGWU = "U-ORG1-1003";

    @Test
    public void textIsSentAckedReceivedLiveStoredAndListedOnHome() throws Exception {
        IndexActivity index = loginOnline();
        List<String> lisi = listenAs(LISI);
        RabbitChatActivity chat = openChat(LISI, "李四", false);
        send(chat, "你好");
        // LISI's received payload carries "mtype":1 alongside the sent text.
        TestApp.waitUntil("lisi receives it", () -> lisi.stream().anyMatch(m -> m.contains("\"mtype\":1") && m.contains("你好")));
        TestApp.waitUntil("the row stops sending", () -> row(chat, -1).findViewById(R.id.chat_me_text_progress).getVisibility() == View.GONE);
        // the app stores the ack's server id0 on a thread of its own, after the row shows it
        TestApp.waitUntil("the server id0 is kept", () -> stored(LISI).get(stored(LISI).size() - 1).id0.startsWith("2"));
        assertEquals("你好", stored(LISI).get(stored(LISI).size() - 1).msg);

        // The reply uses "1001" as both id0 and id1, the same as publishAs does for every message.
        publishAs(LISI, ME, "0", "0", "收到", "1001", now());
        TestApp.waitUntil("the reply shows", () -> TestApp.texts(chat).contains("收到"));
        TestApp.waitUntil("the home row shows it", () -> TestApp.texts(index).contains("收到"));
        TestApp.waitUntil("both are stored", () -> texts(stored(LISI)).containsAll(java.util.Arrays.asList("你好", "收到")));
    }

    @Test
    public void unsentMessagesAreEachKeptInTheDatabase() throws Exception {
        loginOnline();
        RabbitChatActivity chat = openChat(LISI, "李四", false);
        send(chat, "一");
        Thread.sleep(5);
        send(chat, "二");
        // There is no wait: both texts must be in the database right after sending, whether or not
        // the server has acked them.
        assertTrue(texts(stored(LISI)).containsAll(java.util.Arrays.asList("一", "二")));
    }

    @Test
    public void historyShowsTheNewestPageLoadsOlderOnPullAndClearsUnread() throws Exception {
        // This publishes 12 messages from WANGWU to LISI, with texts 历史01 to 历史12 and times one
        // second apart, before LISI logs in.
        for (int i = 1; i <= 12; i++) publishAs(WANGWU, LISI, "0", "0", String.format("历史%02d", i), "h" + i, String.format("2026/01/01 10:00:%02d", i));
        TestApp.waitUntil("the stand-in stores them", () -> unread(LISI, WANGWU) == 12);
        TestApp.loginAs("lisi", "ls123456");
        RabbitChatActivity chat = openChat(WANGWU, "王五", false);
        RecyclerView list = chat.findViewById(R.id.rabbit_chat_recycleView);
        // The first page holds 10 items, including the newest; pulling down loads the remaining 2,
        // for 12.
        TestApp.waitUntil("the newest page shows", () -> list.getAdapter().getItemCount() == 10 && TestApp.texts(chat).contains("历史12"));
        // Opening the chat clears LISI's unread count for WANGWU on the server.
        assertEquals(0, unread(LISI, WANGWU));
        ((RefreshLayout) chat.findViewById(R.id.rabbit_chat_refresh)).autoRefresh();
        TestApp.waitUntil("older ones load", () -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(0);
        TestApp.idle();
        assertTrue(TestApp.texts(chat).contains("历史01"));
        // The database ends up holding all 12 messages, oldest first, so index 0 is the first
        // published.
        assertEquals(12, stored(WANGWU).size());
        assertEquals("历史01", stored(WANGWU).get(0).msg);
    }

    @Test
    public void longPressCopiesDeletesAndSelectsForForwarding() throws Exception {
        loginOnline();
        RabbitChatActivity chat = openChat(WANGWU, "王五", false);
        send(chat, "删除我");
        TestApp.idle();
        send(chat, "复制我");
        // Both texts end with 我, so the filter counts exactly these two once each has its server
        // id0.
        TestApp.waitUntil("both are acked", () -> stored(WANGWU).stream().filter(m -> m.msg.endsWith("我") && m.id0.startsWith("2")).count() == 2);
        // The second-to-last stored message is the earlier send, the one that will be deleted.
        String id0 = stored(WANGWU).get(stored(WANGWU).size() - 2).id0;

        // Row -1 is the newer text to copy, and row -2 is the older text to delete.
        popupAction(chat, -1, R.id.im_chat_pop_copyBtn);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复制我", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        popupAction(chat, -2, R.id.im_chat_pop_deleteBtn);
        TestApp.waitUntil("the row leaves", () -> !TestApp.texts(chat).contains("删除我"));
        assertTrue(!texts(stored(WANGWU)).contains("删除我") && texts(stored(WANGWU)).contains("复制我"));
        // The deleted message's id0 must also be gone from the server's messages.
        for (JsonElement e : TestApp.server().data.getAsJsonArray("messages")) {
            assertTrue(!e.getAsJsonObject().get("id0").getAsString().equals(id0));
        }

        // The forward action switches the list into multi-select mode, which shows the checkbox
        // header.
        popupAction(chat, -1, R.id.im_chat_pop_totalSendBtn);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rabbit_checkbox_header).getVisibility());
        ((CheckBox) row(chat, -1).findViewById(R.id.chat_me_checkBox)).setChecked(true);
        chat.findViewById(R.id.rabbit_chat_ensureBtn).performClick();
        Intent next = TestApp.nextStarted();
        assertEquals(SelectSendObjectActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<ImMsgModel> models = next.getParcelableArrayListExtra("models");
        assertEquals("复制我", models.get(0).msg);
    }

    @Test
    public void phoneIconOfAOneToOneChatDialsThePartner() {
        loginOnline();
        // The number dialog is opened only after the colleague list has entries.
        TestApp.waitUntil("the colleagues load", () -> OKMSApp.getInstance().allMembersArray.size() > 0);
        RabbitChatActivity chat = openChat("U-ORG1-1004", "李四", false);
        // The title bar's action view is found by its tag type, not by an id.
        click(chat.getWindow().getDecorView(), TitleBar.ImageAction.class);
        TestApp.waitUntil("the numbers show", () -> ShadowDialog.getLatestDialog() instanceof CallPhoneDialog);
        ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.lv_callPhoneNum);
        assertEquals(2, numbers.getAdapter().getCount());
        // Position 1 is the second of the two numbers, which dials tel:010-66660004.
        numbers.performItemClick(null, 1, 1);
        Intent dial = TestApp.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-66660004", dial.getDataString());
    }

    @Test
    public void chatOpensOfflineWithNothingStored() {
        loginOnline();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline before the chat opens.
        shadowOf(network).setActiveNetworkInfo(null);
        RabbitChatActivity chat = openChat("U-ORG1-1004", "李四", false);
        assertTrue(chat.findViewById(R.id.rabbit_chat_recycleView).isShown());
    }

    // ---- helpers: the host's part of MQTT, and the other user ----

    static IndexActivity loginOnline() {
        IndexActivity index = TestApp.loginAs("zhangsan", "zs123456");
        TestApp.waitUntil("MQTT connects", ChatTest::connected);
        return index;
    }

    static RabbitChatActivity openChat(String id, String name, boolean group) {
        return TestApp.start(RabbitChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), RabbitChatActivity.class)
                .putExtra("friendId", id).putExtra("friendName", name).putExtra("isGroup", group));
    }

    static void send(RabbitChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.rabbit_chat_keyboard_editText)).setText(text);
        chat.findViewById(R.id.rabbit_chat_keboard_sendBtn).performClick();
    }

    /** The row at a position; negative positions count from the end (-1 = the newest). */
    static View row(RabbitChatActivity chat, int position) {
        RecyclerView list = chat.findViewById(R.id.rabbit_chat_recycleView);
        // Negative positions wrap from the end: with 5 items, -1 becomes 4 and -2 becomes 3.
        if (position < 0) position += list.getAdapter().getItemCount();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // If the row is not laid out, a new unattached View is returned. findViewById on it then
        // yields null instead of throwing, which the callers' null checks rely on.
        return holder == null ? new View(chat) : holder.itemView;
    }

    /** Clicks the first view whose tag is of the given type (title bar actions carry theirs). */
    static boolean click(View view, Class<?> tagType) {
        // performClick returns true only if a click listener ran, so a tagged view without one
        // lets the search continue.
        if (tagType.isInstance(view.getTag())) return view.performClick();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (click(((android.view.ViewGroup) view).getChildAt(i), tagType)) return true;
            }
        }
        return false;
    }

    static String now() {
        // Uses the yyyy/MM/dd HH:mm:ss form, the same as the msgtime values in the payloads.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }

    /** The stand-in's unread count of a reader for a chat. */
    static int unread(String reader, String chat) {
        JsonObject all = TestApp.server().data.getAsJsonObject("unread");
        JsonObject mine = all == null ? null : all.getAsJsonObject(reader);
        // Counts are nested as unread[reader][chat], and any missing level counts as 0.
        return mine == null || !mine.has(chat) ? 0 : mine.get(chat).getAsInt();
    }

    /** Long-presses a row's text and taps one action of the popup. */
    static void popupAction(RabbitChatActivity chat, int position, int action) {
        View row = row(chat, position);
        // Own rows and received rows use different text view ids, and whichever exists is
        // long-pressed to open the popup.
        row.findViewById(row.findViewById(R.id.chat_me_content_textView) != null ? R.id.chat_me_content_textView : R.id.chat_other_content_textView).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        TestApp.idle();
    }

    static List<String> texts(List<ImMsgModel> rows) {
        List<String> out = new ArrayList<>();
        for (ImMsgModel m : rows) out.add(m.msg);
        return out;
    }

    /** The messages of a chat in the app's database, oldest first. */
    @SuppressWarnings("unchecked")
    static List<ImMsgModel> stored(String partner) {
        String me = OKMSApp.getInstance().user.getUserId();
        // The chat key joins the partner, the current user and the server IP with "&". A null
        // result becomes an empty list.
        List<ImMsgModel> rows = DbManager.getInstance().dbImSelect(partner + "&" + me + "&" + OKMSApp.getInstance().user.serverIP, 0);
        return rows == null ? new ArrayList<>() : rows;
    }

    static boolean connected() {
        try {
            // The MQTT client is a private field of the MQTTManager singleton, so it is read by
            // reflection.
            Field f = MQTTManager.class.getDeclaredField("mqttAndroidClient");
            f.setAccessible(true);
            MqttAndroidClient client = (MqttAndroidClient) f.get(MQTTManager.getInstance());
            return client != null && client.isConnected();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The other user: a Paho client on the stand-in's broker, collecting what arrives on its topic. */
    static List<String> listenAs(String userId) throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        for (int tries = 1; ; tries++) {
            // The client id is a JSON object with the user id and a deviceid made unique by
            // nanoTime on each attempt.
            MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "{\"uid\":\"" + userId + "\",\"deviceid\":\"test" + System.nanoTime() + "\"}", new MemoryPersistence());
            try {
                client.connect();
                // Subscribes at QoS 0 to the topic named by the user id. The list is a
                // CopyOnWriteArrayList because the Paho callback thread adds to it while tests
                // stream over it.
                client.subscribe(userId, 0, (topic, message) -> got.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
                return got;
            } catch (MqttException e) { // the broker may drop a new connection, as the relay sees at its start
                // There are up to 3 attempts; the third failure is rethrown.
                if (tries == 3) throw e;
            }
        }
    }

    /** The other user sends as the app does: single-quoted fields to okcssignalr. */
    static void publishAs(String from, String to, String isGroup, String type, String text, String id1, String time) throws Exception {
        JsonObject user = TestApp.server().find("users", "UserId", from);
        // The fields are single-quoted. id1 fills both id0 and id1, torealname is empty, and the
        // sender's RealName comes from the server's users table.
        String payload = "{'fromuid':'" + from + "','touid':'" + to + "','isgroup':'" + isGroup + "','fromrealname':'"
                + user.get("RealName").getAsString() + "','torealname':'','id0':'" + id1 + "','id1':'" + id1
                + "','msgtime':'" + time
                + "','msgtype':'" + type + "','duration':'0','imglist':'','msg':'" + text + "','filename':'null'}";
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", "test-pub" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        // The payload is published to the okcssignalr topic at QoS 2, not retained, and the client
        // disconnects right after.
        client.publish("okcssignalr", payload.getBytes(StandardCharsets.UTF_8), 2, false);
        client.disconnect();
    }

    @Test
    public void aTextWithQuotesReachesTheRelay() {
        loginOnline();
        RabbitChatActivity chat = openChat(LISI, "李四", false);
        // As a Java literal this text contains two apostrophes and one backslash. The wait below
        // needs the server to store it unchanged.
        send(chat, "It's \\ok'");
        TestApp.waitUntil("the relay stores it", () -> TestApp.server().find("messages", "msg", "It's \\ok'") != null);
    }
}
