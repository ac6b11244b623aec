/*
 * Robolectric tests of a group chat screen, run against the test server that TestApp.server()
 * exposes. The first test has LISI publish a message that needs a receipt, opens the group and
 * confirms the message through the reminder dialog. It then sends a receipt message of its own and
 * checks who has not read it. The second test checks the discussions banner and the group notice
 * popup. Both tests use the ChatTest helpers to log in, listen and publish, and they wait with
 * TestApp.waitUntil because MQTT delivery and server replies arrive on other threads.
 */
package net.drarorel.okms.txl.chat;

import static net.drarorel.okms.txl.chat.ChatTest.LISI;
import static net.drarorel.okms.txl.chat.ChatTest.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.home.notice.NoticeWebActivity;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatGroupTest {
    /**
     * The group id serves as the publish target and as the friendId when the chat is opened.
     */
    static final String GROUP = "0f9d3c2a-5b7e-4c1d-9a8f-2e6b4d7c1a30";

    @Test
    public void receiptsAreRemindedMarkedReadAndTheirReadersListed() throws Exception {
        // isGroup "1" sends to the group and type "8" makes it a receipt message, with local id
        // "r1".
        ChatTest.publishAs(LISI, GROUP, "1", "8", "请确认收到", "r1", ChatTest.now());
        // The wait ends once the server has recorded the message, either as a noticeReads entry or
        // as an unread count for ME, so the chat opens with the message already pending.
        TestApp.waitUntil("the stand-in stores it", () -> TestApp.server().data.has("noticeReads") || ChatTest.unread(ME, GROUP) > 0);
        ChatTest.loginOnline();
        // LISI subscribes before anything is sent, so the receipt message sent later is collected
        // in this list.
        List<String> lisi = ChatTest.listenAs(LISI);
        RabbitChatActivity chat = ChatTest.openChat(GROUP, "信息化项目组", true);
        TextView banner = chat.findViewById(R.id.rabbit_chat_backMessage_textView);
        TestApp.waitUntil("the pending banner shows", () -> "有1条需回执消息".equals(banner.getText().toString()));
        chat.findViewById(R.id.rabbit_chat_backMessage).performClick();
        // The reminder is captured right after the banner click, and idle() lets the dialog lay
        // out before its button is looked up.
        Dialog remind = ShadowDialog.getLatestDialog();
        TestApp.idle();
        remind.findViewById(R.id.tv_dialogRemind_backMsg_haveRead).performClick();
        TestApp.waitUntil("the banner goes", () -> chat.findViewById(R.id.rabbit_chat_backMessage).getVisibility() != View.VISIBLE);
        // This finds the server's id0 for the published text, because noticeReads is keyed by that
        // id and not by the local "r1".
        String id0 = "";
        for (JsonElement e : TestApp.server().data.getAsJsonArray("messages")) {
            if ("请确认收到".equals(e.getAsJsonObject().get("msg").getAsString())) id0 = e.getAsJsonObject().get("id0").getAsString();
        }
        assertTrue(TestApp.server().data.getAsJsonObject("noticeReads").getAsJsonArray(id0).toString().contains(ME));

        // Receipt mode is switched on before sending, so the next text goes out as msgtype 8.
        chat.findViewById(R.id.rabbit_fuction_backMessage).performClick();
        ChatTest.send(chat, "明天九点开会");
        TestApp.waitUntil("lisi gets the receipt", () -> lisi.stream().anyMatch(m -> m.contains("\"msgtype\":8") && m.contains("明天九点开会")));
        // Row -1 is the newest row. ChatTest.row returns a bare View while the row is not laid
        // out, hence the null check. A GONE progress spinner means the server has acked the
        // message.
        TestApp.waitUntil("it is acked", () -> ChatTest.row(chat, -1).findViewById(R.id.chat_me_text_progress) != null
                && ChatTest.row(chat, -1).findViewById(R.id.chat_me_text_progress).getVisibility() == View.GONE);
        ChatTest.row(chat, -1).findViewById(R.id.chat_me_iv_backMessage_tag).performClick();
        // The comparison with remind stops the earlier reminder dialog from satisfying the wait,
        // which needs the readers dialog itself.
        TestApp.waitUntil("the readers show", () -> ShadowDialog.getLatestDialog() != remind && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_backMessage_not_read) != null);
        TextView unread = ShadowDialog.getLatestDialog().findViewById(R.id.tv_backMessage_not_read);
        // The dialog text is passed as the assertion message, so a failure shows the names that
        // were actually listed.
        assertTrue(unread.getText().toString(), unread.getText().toString().contains("李四、王五"));
    }

    @Test
    public void groupShowsItsDiscussionsAndOpensAnUnreadNotice() {
        ChatTest.loginOnline();
        RabbitChatActivity chat = ChatTest.openChat(GROUP, "信息化项目组", true);
        // The discussions banner becomes visible only after the group's data has loaded, so the
        // test waits before clicking it.
        TestApp.waitUntil("the discussions banner shows", () -> chat.findViewById(R.id.rabbit_chat_unread_seminar_rl).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.rabbit_chat_unread_seminar_rl).performClick();
        TestApp.idle();
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("系统架构研讨"));

        TestApp.waitUntil("the notice line shows", () -> chat.findViewById(R.id.rabbit_chat_notice).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.rabbit_chat_notice_textView).performClick();
        // The notice list is a PopupWindow, not a Dialog, so it is taken from the application
        // shadow's latest popup.
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestApp.idle();
        RecyclerView notices = window.findViewById(R.id.pop_work_group_notice_recyclerView);
        // Position 0 is the first notice. Its click starts NoticeWebActivity, which
        // TestApp.nextStarted then returns.
        notices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_pop_work_group).performClick();
        Intent web = TestApp.nextStarted();
        assertEquals(NoticeWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("项目启动会通知", web.getStringExtra("title"));
    }
}
