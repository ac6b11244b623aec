/*
 * Checks forwarding and sharing from chat under Robolectric, using ChatTest helpers to publish
 * messages as other users and to listen to what they receive over MQTT. Messages reach
 * SelectSendObjectActivity by three routes: forwarding one message from a chat's popup,
 * multi-selecting messages, or sharing a file into the running main screen. From there, a recent
 * chat, department contacts or a work group is picked and the popup's send button confirms.
 * recentChatsWithLisiAndWangwu sets the index field, so the file-sharing test must call it before
 * using index.
 */
package net.drarorel.okms.txl.chat;

import static net.drarorel.okms.txl.chat.ChatTest.LISI;
import static net.drarorel.okms.txl.chat.ChatTest.ME;
import static net.drarorel.okms.txl.chat.ChatTest.WANGWU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.IndexActivity;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.chat.SelectSendObjectActivity;
import net.drarorel.okms.pages.txl.contactlist.OrganizationGroupsActivity;
import net.drarorel.okms.pages.txl.contactlist.OrganizationMembersActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatForwardTest {

    @Test
    public void messageIsForwardedToARecentChat() throws Exception {
        // The returned list collects what lisi receives from this point on.
        List<String> lisi = recentChatsWithLisiAndWangwu();
        RabbitChatActivity chat = ChatTest.openChat(WANGWU, "王五", false);
        TestApp.waitUntil("the history shows", () -> TestApp.texts(chat).contains("请转发"));
        // Opens the popup on a chat row and taps its forward action, which starts
        // SelectSendObjectActivity.
        ChatTest.popupAction(chat, -1, R.id.im_chat_pop_sendToFriendBtn);
        SelectSendObjectActivity select = TestApp.start(SelectSendObjectActivity.class, TestApp.nextStarted());
        sendTo(select, "李四");
        TestApp.waitUntil("lisi gets the forwarded text", () -> lisi.stream().anyMatch(m -> m.contains("请转发") && m.contains(ME)));
    }

    @Test
    public void messageForwardedThroughTheContactsReachesEachPickedContact() throws Exception {
        recentChatsWithLisiAndWangwu();
        // Listeners are set up before forwarding, so both messages are captured.
        List<String> lisi2 = ChatTest.listenAs(ChatMediaTest.LISI2), wangwu = ChatTest.listenAs(WANGWU);
        RabbitChatActivity chat = ChatTest.openChat(WANGWU, "王五", false);
        TestApp.waitUntil("the history shows", () -> TestApp.texts(chat).contains("请转发"));
        ChatTest.popupAction(chat, -1, R.id.im_chat_pop_sendToFriendBtn);
        SelectSendObjectActivity select = TestApp.start(SelectSendObjectActivity.class, TestApp.nextStarted());
        // The contacts entry opens the member picker, where a department can be picked.
        select.findViewById(R.id.select_txlTextView).performClick();
        OrganizationMembersActivity pick = TestApp.start(OrganizationMembersActivity.class, TestApp.nextStarted());
        pick.findViewById(R.id.ll_goSearch_department).performClick();
        TestApp.idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Picking the office in the dialog selects lisi2 and wangwu, so the done label must read
        // "完成(2)".
        TestApp.click(dialog, "示例研究院");
        TestApp.click(dialog, "综合办公室");
        dialog.findViewById(R.id.tv_sure_department_person).performClick();
        TestApp.click(pick.getWindow().getDecorView(), "完成(2)");
        // Sending is confirmed in the application's latest popup window, not in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send_text_sendBtn).performClick();
        // Each picked contact must get the forwarded text along with the sender's id.
        TestApp.waitUntil("both get the forwarded text", () -> lisi2.stream().anyMatch(m -> m.contains("请转发") && m.contains(ME))
                && wangwu.stream().anyMatch(m -> m.contains("请转发") && m.contains(ME)));
    }

    @Test
    public void severalMessagesForwardedToAGroupAllArrive() throws Exception {
        ChatTest.loginOnline();
        List<String> lisi = ChatTest.listenAs(LISI);
        RabbitChatActivity chat = ChatTest.openChat(WANGWU, "王五", false);
        ChatTest.send(chat, "第一条");
        TestApp.idle();
        ChatTest.send(chat, "第二条");
        // Both sends must be stored as messages starting with "第" with an id0 beginning with "2"
        // before multi-select begins.
        TestApp.waitUntil("both are acked", () -> ChatTest.stored(WANGWU).stream().filter(m -> m.msg.startsWith("第") && m.id0.startsWith("2")).count() == 2);
        ChatTest.popupAction(chat, -1, R.id.im_chat_pop_totalSendBtn);
        // Checks rows -1 and -2 as passed to ChatTest.row, the rows meant to hold the two sent
        // messages.
        for (int row : new int[]{-1, -2}) ((CheckBox) ChatTest.row(chat, row).findViewById(R.id.chat_me_checkBox)).setChecked(true);
        chat.findViewById(R.id.rabbit_chat_ensureBtn).performClick();
        SelectSendObjectActivity select = TestApp.start(SelectSendObjectActivity.class, TestApp.nextStarted());
        select.findViewById(R.id.select_txlTextView).performClick();
        OrganizationMembersActivity pick = TestApp.start(OrganizationMembersActivity.class, TestApp.nextStarted());
        // The group entry in the picker opens the work-group list, which loads asynchronously.
        pick.findViewById(R.id.organization_member_qzText).performClick();
        OrganizationGroupsActivity groups = TestApp.start(OrganizationGroupsActivity.class, TestApp.nextStarted());
        TestApp.waitUntil("the groups show", () -> TestApp.texts(groups).contains("信息化项目组"));
        TestApp.click(groups.getWindow().getDecorView(), "信息化项目组");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send_text_sendBtn).performClick();
        // Two group messages starting with "第" must reach lisi, one for each checked message.
        TestApp.waitUntil("lisi gets both in the group", () -> lisi.stream().filter(m -> m.contains("\"isgroup\":1") && m.contains("\"msg\":\"第")).count() == 2);
    }

    @Test
    public void fileSharedFromAnotherAppIsUploadedAndSent() throws Exception {
        List<String> lisi = recentChatsWithLisiAndWangwu();
        // The file is written to external storage so its Uri can be shared and read for upload.
        File doc = new File(Environment.getExternalStorageDirectory(), "纪要.txt");
        Files.write(doc.toPath(), "会议纪要".getBytes(StandardCharsets.UTF_8));
        // the main screen is singleTask: the share reaches the running one
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(index, new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(doc)).setType("text/plain"));
        // Drains started intents, skipping any without a component or for other activities, until
        // the share's SelectSendObjectActivity intent is found.
        Intent next = shadowOf(index).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(SelectSendObjectActivity.class.getName()))) {
            next = shadowOf(index).getNextStartedActivity();
        }
        SelectSendObjectActivity select = TestApp.start(SelectSendObjectActivity.class, next);
        // The upload tip hides once the upload ends.
        TestApp.waitUntil("the upload finishes", () -> select.findViewById(R.id.send_to_other_upload_tip).getVisibility() == View.GONE);
        // A second wait gives the periodic reconnect another chance before the test fails.
        try {
            TestApp.waitUntil("MQTT connects again", ChatTest::connected);
        } catch (AssertionError slow) { // the reconnect task retries every 5 s
            TestApp.waitUntil("MQTT connects again", ChatTest::connected);
        }
        sendTo(select, "李四");
        // lisi must get a file message whose body carries a download link.
        TestApp.waitUntil("lisi gets the file", () -> lisi.stream().anyMatch(m -> m.contains("\"msgtype\":2") && m.contains("Download?fileCode=")));
        // The shared bytes must have been uploaded exactly once.
        assertEquals(1, ChatMediaTest.uploads("会议纪要".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void aSharedFileThatCannotBeUploadedIsReportedAndTheScreenCloses() {
        IndexActivity main = TestApp.loginAs("zhangsan", "zs123456");
        // The file is never written, so uploading the shared Uri fails.
        File gone = new File(Environment.getExternalStorageDirectory(), "已删除.txt");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gone)).setType("text/plain"));
        SelectSendObjectActivity select = TestApp.start(SelectSendObjectActivity.class, TestApp.waitForStart(SelectSendObjectActivity.class));
        // A failed upload shows "上传失败", hides the upload tip and finishes the screen.
        TestApp.waitUntil("the failure is told", () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, select.findViewById(R.id.send_to_other_upload_tip).getVisibility());
        assertTrue(select.isFinishing());
    }

    /**
     * Set by recentChatsWithLisiAndWangwu and read by the file-sharing test to deliver the share
     * intent.
     */
    private IndexActivity index;

    /** Logs in with lisi and wangwu among the recent chats of the home list; returns what lisi receives. */
    private List<String> recentChatsWithLisiAndWangwu() throws Exception {
        // A nanoTime suffix gives each published message its own id.
        ChatTest.publishAs(WANGWU, ME, "0", "0", "请转发", "f" + System.nanoTime(), ChatTest.now());
        ChatTest.publishAs(LISI, ME, "0", "0", "在吗", "f" + System.nanoTime(), ChatTest.now());
        // Waiting for unread counts on both chats before login ensures the home list loads them.
        TestApp.waitUntil("the stand-in stores them", () -> ChatTest.unread(ME, WANGWU) > 0 && ChatTest.unread(ME, LISI) > 0);
        index = ChatTest.loginOnline();
        // Both last messages must be shown before the forwarding screens, which list recent chats,
        // are used.
        TestApp.waitUntil("the home list shows both", () -> TestApp.texts(index).contains("请转发") && TestApp.texts(index).contains("在吗"));
        return ChatTest.listenAs(LISI);
    }

    /** Taps a recent chat by name and confirms the send. */
    private static void sendTo(SelectSendObjectActivity select, String name) {
        RecyclerView list = select.findViewById(R.id.select_friend_RecyclerView);
        // Rows exist only once the adapter is set and a child is laid out.
        TestApp.waitUntil("the recent chats show", () -> list.getAdapter() != null && list.getChildCount() > 0);
        // Only laid-out rows are checked; if no row has the name, nothing is tapped but send is
        // still pressed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.select_name_textView);
            if (name.equals(row.getText().toString())) {
                row.performClick();
                break;
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.send_text_sendBtn).performClick();
    }
}
