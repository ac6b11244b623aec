/*
 * Tests of media in a one-to-one chat with LISI2: a camera photo, the image viewer, a held voice,
 * a map place, picked files, a picked video, and playback of a received voice. Each test logs in,
 * subscribes LISI2 through ChatTest.listenAs, presses a chat function button, and then plays the
 * system's part. That means answering permission requests, returning activity results and writing
 * the files a recorder or camera would produce. It then waits until LISI2's collected payloads
 * hold the expected msgtype. uploads() counts the server's stored files by MD5 and sender, so each
 * "uploaded once" check depends on the test's bytes.
 */
package net.drarorel.okms.txl.chat;

import static net.drarorel.okms.txl.chat.ChatTest.ME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.study.fileselectlibrary.AllFileActivity;
import com.study.fileselectlibrary.LocalFileActivity;
import com.study.fileselectlibrary.bean.FileItem;

import net.drarorel.okms.R;
import net.drarorel.okms.TestApp;
import net.drarorel.okms.pages.base.audiorecord.AudioRecorderButton;
import net.drarorel.okms.pages.home.file.LoadingGetAndPostFileActivity;
import net.drarorel.okms.pages.home.file.PostAndGetFileActivity;
import net.drarorel.okms.pages.qz.map.MapLocationActivity;
import net.drarorel.okms.pages.qz.map.MapSignActivity;
import net.drarorel.okms.pages.txl.chat.RabbitChatActivity;
import net.drarorel.okms.pages.txl.chat.imageShow.ShowChatImgActivity;
import net.drarorel.okms.util.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    /**
     * LISI2 is the chat partner in every test here, and it is a different user id from
     * ChatTest.LISI.
     */
    static final String LISI2 = "U-ORG1-1004";

    @Test
    public void cameraPhotoIsUploadedAndSentOnceThePermissionIsGranted() throws Exception {
        ChatTest.loginOnline();
        List<String> lisi = ChatTest.listenAs(LISI2);
        RabbitChatActivity chat = ChatTest.openChat(LISI2, "李四", false);
        chat.findViewById(R.id.rabbit_fuction_takePhoneBtn).performClick();
        // grantAsked answers the camera request as granted, which lets the screen go on to start
        // the capture intent checked next.
        assertEquals(Manifest.permission.CAMERA, grantAsked(chat)[0]);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The content of these bytes is arbitrary; only their MD5 matters, because uploads()
        // counts by it.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, (byte) 0xfe, 7};
        // The test writes the capture file itself, where the app reads it back after the camera
        // returns.
        Files.write(new File(chat.getExternalCacheDir(), "output_image.jpg").toPath(), photo);
        // An empty result Intent with RESULT_OK is enough; the photo is read from the file written
        // above.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        TestApp.waitUntil("lisi gets the image", () -> lisi.stream().anyMatch(m -> m.contains("\"msgtype\":1") && m.contains("Download?fileCode=")));
        // Exactly one file with these bytes from ME must be on the server, so the photo was
        // uploaded once.
        assertEquals(1, uploads(photo));

        TestApp.waitUntil("the image row is sent", () -> ChatTest.row(chat, -1).findViewById(R.id.chat_me_image_progress).getVisibility() == View.GONE);
        ChatTest.row(chat, -1).findViewById(R.id.chat_me_content_imageView).performClick();
        // The intent started by the tap is launched as a real activity, so its extras and views
        // can be checked.
        ShowChatImgActivity viewer = TestApp.start(ShowChatImgActivity.class, TestApp.nextStarted());
        assertTrue(viewer.getIntent().getStringArrayExtra("chatImgArray")[0].contains("Download?fileCode="));
        assertTrue(contains(viewer.getWindow().getDecorView(), PhotoView.class));
    }

    @Test
    public void viewerShowsEachImageOfTheChatOnce() throws Exception {
        ChatTest.loginOnline();
        String url = "http://127.0.0.1/imwebapi/api/ChatApi/Download?fileCode=img";
        // Both messages get a time one minute in the past, and nanoTime gives each a distinct id.
        String earlier = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(System.currentTimeMillis() - 60000);
        ChatTest.publishAs(LISI2, ME, "0", "1", url + 1, "i" + System.nanoTime(), earlier);
        ChatTest.publishAs(LISI2, ME, "0", "1", url + 2, "i" + System.nanoTime(), earlier);
        TestApp.waitUntil("both arrive while the chat is closed", () -> ChatTest.stored(LISI2).size() == 2);
        RabbitChatActivity chat = ChatTest.openChat(LISI2, "李四", false);
        // isFirstEnterPage is private, so it is read by reflection. It turns false once the
        // server's page has replaced the one loaded from the database, and the wait relies on
        // that.
        java.lang.reflect.Field first = RabbitChatActivity.class.getDeclaredField("isFirstEnterPage");
        first.setAccessible(true);
        TestApp.waitUntil("the server's page replaces the stored one", () -> {
            try {
                return !(Boolean) first.get(chat);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        ChatTest.row(chat, -1).findViewById(R.id.chat_other_content_imageView).performClick();
        Intent open = TestApp.nextStarted();
        String[] pages = open.getStringArrayExtra("chatImgArray");
        // The two lists are compared as sets so that order does not matter. The length check that
        // follows rules out a duplicate URL, which a set would hide.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(url + 1, url + 2)), new java.util.HashSet<>(java.util.Arrays.asList(pages)));
        assertEquals(2, pages.length);
        // the viewer is rebuilt after a rotation, with its images
        ActivityController<ShowChatImgActivity> viewer = Robolectric.buildActivity(ShowChatImgActivity.class, open).setup();
        viewer.recreate();
        assertTrue(contains(viewer.get().getWindow().getDecorView(), PhotoView.class));
    }

    @Test
    public void heldVoiceIsUploadedAndSent() throws Exception {
        ChatTest.loginOnline();
        List<String> lisi = ChatTest.listenAs(LISI2);
        RabbitChatActivity chat = ChatTest.openChat(LISI2, "李四", false);
        AudioRecorderButton hold = chat.findViewById(R.id.audioRecorderButton_speak);
        // A long click starts recording; the button keeps the output path in its private field
        // mFilePath.
        hold.performLongClick();
        // the microphone's part: what the recorder writes to the file it was given
        java.lang.reflect.Field output = AudioRecorderButton.class.getDeclaredField("mFilePath");
        output.setAccessible(true);
        byte[] voice = "#!AMR\n语音".getBytes(StandardCharsets.UTF_8);
        Files.write(new File((String) output.get(hold)).toPath(), voice);
        // A sleep of just over a second makes the recording last long enough to be sent with
        // duration 1, as the wait below checks.
        Thread.sleep(1100);
        // The release is an ACTION_UP at (1,1) with down and event time 0, which lands inside the
        // button and ends the recording.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        TestApp.waitUntil("lisi gets the voice", () -> lisi.stream().anyMatch(m -> m.contains("\"msgtype\":4") && m.contains("\"duration\":1")));
        assertEquals(1, uploads(voice));
    }

    @Test
    public void pickedPlaceIsSentAndOpensOnTheMap() throws Exception {
        ChatTest.loginOnline();
        List<String> lisi = ChatTest.listenAs(LISI2);
        RabbitChatActivity chat = ChatTest.openChat(LISI2, "李四", false);
        chat.findViewById(R.id.rabbit_fuction_locationBtn).performClick();
        // Whatever the location button asked for is granted; the requested names are not checked
        // here.
        grantAsked(chat);
        Intent map = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MapSignActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(1, map.getIntExtra("enterType", 0));
        // The coordinates are passed as strings, and the sent payload carries them joined as
        // "39.98,116.31".
        shadowOf(chat).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("province", "北京市").putExtra("city", "北京市")
                .putExtra("location", "海淀区").putExtra("name", "中关村").putExtra("latitude", "39.98").putExtra("longitude", "116.31")
                .putExtra("info", "中关村大街1号"));
        TestApp.waitUntil("lisi gets the place", () -> lisi.stream().anyMatch(m -> m.contains("\"msgtype\":5") && m.contains("39.98,116.31")));
        // The row shows province, city, location and name concatenated without separators.
        TestApp.waitUntil("the place row shows", () -> TestApp.texts(chat).contains("北京市北京市海淀区中关村"));
        ChatTest.row(chat, -1).findViewById(R.id.chat_me_map_textView).performClick();
        Intent opened = TestApp.nextStarted();
        assertEquals(MapLocationActivity.class.getName(), opened.getComponent().getClassName());
        // The map screen receives the latitude as a double, compared with a tolerance of 1e-9.
        assertEquals(39.98, opened.getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void pickedFileIsUploadedOnceAndSentEachTime() throws Exception {
        ChatTest.loginOnline();
        List<String> lisi = ChatTest.listenAs(LISI2);
        byte[] text = "季度报告".getBytes(StandardCharsets.UTF_8);
        // The file is placed at the root of external storage and the write permission is granted
        // before the chat opens, so the file picker can list it.
        Files.write(new File(Environment.getExternalStorageDirectory(), "报告.txt").toPath(), text);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RabbitChatActivity chat = ChatTest.openChat(LISI2, "李四", false);
        // Two rounds send the same file. The count must equal the round number, so each round adds
        // exactly one message.
        for (int round = 1; round <= 2; round++) {
            chat.findViewById(R.id.rabbit_fuction_openFileBtn).performClick();
            AllFileActivity picker = TestApp.start(AllFileActivity.class, TestApp.nextStarted());
            ListView files = picker.findViewById(R.id.lv_all_file);
            for (int i = 0; i < files.getAdapter().getCount(); i++) {
                // Every adapter item whose name matches is clicked, which selects it for sending.
                if ("报告.txt".equals(((FileItem) files.getAdapter().getItem(i)).getName())) files.performItemClick(null, i, i);
            }
            picker.findViewById(R.id.bt_all_file_send).performClick();
            // The round is copied into a separate local because the lambda cannot capture the loop
            // variable, which changes.
            long sent = round;
            TestApp.waitUntil("lisi gets the file", () -> lisi.stream().filter(m -> m.contains("\"msgtype\":2") && m.contains("报告.txt")).count() == sent);
        }
        // Two sends but one stored upload: the second send reuses the first upload.
        assertEquals(1, uploads(text));

        ChatTest.row(chat, -1).findViewById(R.id.chat_me_file_titleTextView).performClick();
        // Tapping the file row starts LoadingGetAndPostFileActivity, which downloads the file into
        // the public Downloads directory.
        TestApp.start(LoadingGetAndPostFileActivity.class, TestApp.nextStarted());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "报告.txt");
        // The length check waits for a complete download, not merely for the file to appear.
        TestApp.waitUntil("the file downloads", () -> saved.exists() && saved.length() == text.length);
    }

    @Test
    public void fileOpenedFromTheFilesPageIsAmongTheDownloadedFilesAndIsSent() throws Exception {
        ChatTest.loginOnline();
        List<String> lisi = ChatTest.listenAs(LISI2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PostAndGetFileActivity files = TestApp.start(PostAndGetFileActivity.class, null);
        // PostAndGetFileActivity lists files the server holds as received by ME. Opening one
        // starts its download.
        TestApp.waitUntil("the received file shows", () -> TestApp.texts(files).contains("项目计划书.txt"));
        TestApp.click(files.getWindow().getDecorView(), "项目计划书.txt");
        LoadingGetAndPostFileActivity loading = TestApp.start(LoadingGetAndPostFileActivity.class, TestApp.nextStarted());
        TestApp.waitUntil("the file is downloaded", () -> TestApp.texts(loading).contains("下载完成"));

        RabbitChatActivity chat = ChatTest.openChat(LISI2, "李四", false);
        chat.findViewById(R.id.rabbit_fuction_openFileBtn).performClick();
        AllFileActivity picker = TestApp.start(AllFileActivity.class, TestApp.nextStarted());
        picker.findViewById(R.id.tv_all_file_local).performClick();
        // The picker starts LocalFileActivity for a result. It is built through its own controller
        // so the test can drive its lifecycle.
        org.robolectric.android.controller.ActivityController<LocalFileActivity> local = org.robolectric.Robolectric.buildActivity(LocalFileActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup();
        ListView downloaded = local.get().findViewById(R.id.lv);
        TestApp.waitUntil("the downloaded file is listed", () -> TestApp.texts(downloaded).contains("项目计划书.txt"));
        int at = 0;
        while (!TestApp.texts(downloaded.getChildAt(at)).contains("项目计划书.txt")) at++;
        downloaded.performItemClick(downloaded.getChildAt(at), at, 0);
        // the user looks at another app and comes back: the file stays picked, and goes once
        local.pause().stop().restart().resume();
        TestApp.idle();
        // getView with a null convertView builds a fresh row from the adapter's data, so the
        // checked box reflects the selection kept across the stop and restart, not the old view.
        View row = downloaded.getAdapter().getView(at, null, downloaded);
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.cb)).isChecked());
        local.get().findViewById(R.id.bt_local_file_send).performClick();
        TestApp.waitUntil("lisi gets the file", () -> lisi.stream().anyMatch(m -> m.contains("\"msgtype\":2") && m.contains("项目计划书.txt")));
        // After idle() the count must be exactly one, so a second send triggered by the lifecycle
        // round trip would fail the test.
        TestApp.idle();
        assertEquals(1, lisi.stream().filter(m -> m.contains("\"msgtype\":2") && m.contains("项目计划书.txt")).count());
    }

    @Test
    public void pickedVideoIsUploadedAndSentWithTheStoredUrl() throws Exception {
        ChatTest.loginOnline();
        List<String> lisi = ChatTest.listenAs(LISI2);
        // Only the MD5 of these bytes matters to uploads(); the file name gives it a video
        // extension.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4'};
        File picked = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        Files.write(picked.toPath(), video);
        RabbitChatActivity chat = ChatTest.openChat(LISI2, "李四", false);
        chat.findViewById(R.id.rabbit_fuction_videoBtn).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestApp.waitUntil("lisi gets the video", () -> lisi.stream().anyMatch(m -> m.contains("\"msgtype\":7") && m.contains("Download?fileCode=")));
        assertEquals(1, uploads(video));
    }

    @Test
    public void receivedVoiceIsDownloadedAndPlayedWhenTapped() throws Exception {
        ChatTest.loginOnline();
        byte[] voice = "#!AMR\n李四的语音".getBytes(StandardCharsets.UTF_8);
        // lisi's app uploads the voice the way the chat screen does
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userId", LISI2)
                .addFormDataPart("touid", ME).addFormDataPart("isgroup", "0")
                .addFormDataPart("file", "v.mp3", RequestBody.create(MediaType.parse("mp3"), voice)).build();
        // The upload response is JSON whose "Content" field is the download URL that the voice
        // message then carries.
        String url = new org.json.JSONObject(new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1/imwebapi/api/ChatApi/SendAudioMsg").post(form).build()).execute().body().string()).getString("Content");
        RabbitChatActivity chat = ChatTest.openChat(LISI2, "李四", false);
        // Type "4" is a voice message; the download URL is sent as its text.
        ChatTest.publishAs(LISI2, ME, "0", "4", url, "v1", ChatTest.now());
        TestApp.waitUntil("the voice row shows", () -> ChatTest.row(chat, -1).findViewById(R.id.chat_other_second_btn) != null
                && ChatTest.row(chat, -1).findViewById(R.id.chat_other_second_btn).isShown());
        // The app caches the voice under the part of the URL after "fileCode=", a prefix of 9
        // characters. For example, ...Download?fileCode=abc is cached as cacheDir/abc.
        File cached = new File(chat.getCacheDir(), url.substring(url.indexOf("fileCode=") + 9));
        // ShadowMediaPlayer needs media info registered for this data source before it can
        // prepare. The values are a duration of 1000 ms and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(chat, Uri.fromFile(cached)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ChatTest.row(chat, -1).findViewById(R.id.chat_other_second_btn).performClick();
        // The screen's MediaPlayer is private, so the test reads it by reflection and waits until
        // it reports playing.
        java.lang.reflect.Field player = RabbitChatActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        TestApp.waitUntil("the voice plays", () -> {
            try {
                return player.get(chat) != null && ((MediaPlayer) player.get(chat)).isPlaying();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The cached file must match the uploaded bytes exactly, which shows the download was
        // complete.
        assertTrue(java.util.Arrays.equals(voice, Files.readAllBytes(cached.toPath())));
    }

    /** Grants what the screen last asked for and hands it the answer, as the system does; returns what was asked. */
    private static String[] grantAsked(Activity screen) {
        // The screen must already have requested permissions. The grant is recorded
        // application-wide so later permission checks pass. The callback is then invoked directly,
        // with every entry set to PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        return asked.requestedPermissions;
    }

    /**
     * This searches the view and all its descendants depth-first, stopping at the first instance
     * of the given type.
     */
    static boolean contains(View view, Class<?> type) {
        if (type.isInstance(view)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (contains(((ViewGroup) view).getChildAt(i), type)) return true;
        }
        return false;
    }

    /** How many files the stand-in holds from me with these bytes. */
    static int uploads(byte[] bytes) throws Exception {
        // A signum of 1 makes BigInteger read the digest as unsigned, so the hex string has no
        // minus sign.
        String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16);
        int n = 0;
        for (JsonElement e : TestApp.server().data.getAsJsonArray("files")) {
            JsonObject f = e.getAsJsonObject();
            // Only files whose sender is ME are counted, so uploads by other users with the same
            // bytes are ignored.
            if (md5.equals(f.get("md5").getAsString()) && ME.equals(f.get("fromuid").getAsString())) n++;
        }
        return n;
    }
}
