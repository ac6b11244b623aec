/*
 * Plays in full screen a video described by the serializable extra "fileContenBean". The file name
 * is parsed from the URL and looked up in the public Downloads directory. If the file is there it
 * plays at once; otherwise a DownloadManager request for the percent-encoded URL is enqueued, the
 * file is recorded in the local file database, and a ContentObserver on the downloads URI is
 * registered. Each change it reports runs queryDownloadStatus, which updates the progress text and
 * bar and starts playback once the request succeeds. The observer is removed in onDestroy and the
 * player is released in onStop.
 */
package net.drarorel.okms.pages.home.file;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.study.fileselectlibrary.db.FileOpenInfo;
import com.study.fileselectlibrary.db.MyFileDaoManage;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.TbsVideo;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.text.DecimalFormat;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.home.home.bean.PostAndGetFileModel;
import net.drarorel.okms.widgets.media.AndroidMediaController;
import net.drarorel.okms.widgets.media.IjkVideoView;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ImVideoActivity extends AppCompatActivity implements TbsReaderView.ReaderCallback, QbSdk.PreInitCallback, ValueCallback<String> {

    private RelativeLayout rl_tbsView;
    private String filePath;
    private TbsReaderView mTbsReaderView;

    private IjkVideoView videoView;
    private ImageButton mBackButton;
    private TextView tv_download;
    private ProgressBar progressBar_download;
    private TextView tv_title;
    private ImageButton mPlayButton;
    private TbsVideo mTbsVideo;
    private AndroidMediaController mMediaController;

    private String mFileName;
    private DownloadManager mDownloadManager;
    private long mRequestId;
    private DownloadObserver mDownloadObserver;
    PostAndGetFileModel.ContentBean contentBean;
    String mFileUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds the content, so this
        // order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_im_video);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        findViewById();
        contentBean = (PostAndGetFileModel.ContentBean) getIntent().getSerializableExtra("fileContenBean");
        if (contentBean != null) {
            mFileUrl = contentBean.getFileurl();
            Log.e("ImVideo", "mFileUrl:" + mFileUrl);
        }

        // mFileName must be set here, before isLocalExist or startDownload, because getLocalFile
        // builds its path from it.
        mFileName = parseName(mFileUrl);

        Log.d("ImVideo", "mFileName:" + mFileName);
        // Existing file: hide the download UI and play the local path directly; no request is
        // enqueued and no observer is registered.
        if (isLocalExist()) {
            filePath = getLocalFile().getPath();
            Log.d("ImVideo", "filePath:" + filePath);
            progressBar_download.setVisibility(View.GONE);
            tv_download.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            if (videoView != null) {
                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }
                videoView.setVideoPath(filePath);
                videoView.setTag(filePath);
                videoView.start();
            }
        } else {
            startDownload();
            if (!mFileUrl.contains("http")) {
                Toast.makeText(this, "文件地址错误", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void findViewById() {
        videoView = (IjkVideoView) findViewById(R.id.im_video_view);
        // The native player libraries are loaded here, during view setup in onCreate, so they are
        // in place before any setVideoPath call. The profiling started here is ended in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        mPlayButton = (ImageButton) findViewById(R.id.ibt_im_play_video);
        // Restarts playback of filePath from the beginning. filePath is only set once the local
        // file is known to exist.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.stopPlayback();
                    }
                    videoView.setVideoPath(filePath);
                    videoView.setTag(filePath);
                    videoView.start();
                    mPlayButton.setVisibility(View.GONE);
                } else {
                    Log.d("why", "错了");
                }
            }
        });
        tv_download = findViewById(R.id.tv_download);
        tv_title = findViewById(R.id.title);
        progressBar_download = findViewById(R.id.progressBar_download);

        mBackButton = (ImageButton) findViewById(R.id.im_video_back);

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 文件不存在,开始下载
     */
    private void startDownload() {
        // new Handler() binds to the looper of the calling thread, the main thread in onCreate, so
        // onChange and the view updates in queryDownloadStatus run there.
        mDownloadObserver = new DownloadObserver(new Handler());
        // Descendant notification is turned on, so changes to the per-download child URIs are also
        // delivered.
        getContentResolver().registerContentObserver(
                Uri.parse("content://downloads/my_downloads"),
                true, mDownloadObserver);
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        //编码url中文
        String fileUrl = toUtf8String(mFileUrl);
        Log.e("loadingFile", "fileUrl:" + fileUrl + ",,,333333");
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
            // The destination is the same Downloads path that getLocalFile returns, so the
            // existence check finds the finished download.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mFileName);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            mRequestId = mDownloadManager.enqueue(request);
            Log.e("loadingFile", "mFileName:" + mFileName + ",,,444444");
            // Long.valueOf throws on a non-numeric id or size. The exception is caught below after
            // enqueue has already run, so the download goes on but no record is inserted.
            FileOpenInfo fileOpenInfo = new FileOpenInfo(Long.valueOf(contentBean.getId()), contentBean.getFilename(), false, getLocalFile().getPath(), contentBean.getFileurl(), 0, false,
                    Long.valueOf(contentBean.getFilesize()), false, contentBean.getFilesize() + "", contentBean.getCreatetime());


            MyFileDaoManage.getInstance(this).insert(fileOpenInfo);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载中文件 汉字编码
     */
    private String toUtf8String(String str) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Characters 0 to 127 other than space are copied as they are. Any other char becomes
            // one "%XX" per UTF-8 byte; for example '中' becomes "%E4%B8%AD" and a space "%20".
            // Each of those bytes is 0x20 or 0x80 or higher, so the hex always has two digits.
            if (c >= 0 && c < 128 && c != ' ') {
                sb.append(c);
            } else {
                byte[] b;
                try {
                    b = String.valueOf(c).getBytes("utf-8");
                } catch (Exception ex) {
                    System.out.println(ex);
                    b = new byte[0];
                }
                for (int j = 0; j < b.length; j++) {
                    // Java bytes are signed, so 0xE4 reads as -28; adding 256 gives 228, which
                    // prints as "E4".
                    int k = b[j];
                    if (k < 0)
                        k += 256;
                    sb.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 监听下载过程,更新UI
     */
    private void queryDownloadStatus() {
        // Only the row of the request enqueued by startDownload is selected, even though the
        // observer reacts to every download.
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mRequestId);
        Cursor cursor = null;
        try {
            cursor = mDownloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                long current = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int statusInt = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                tv_download.setText("下载中...(" + formatKMGByBytes(current) +
                        "/" + formatKMGByBytes(total) + ")");

                // Integer percent of bytes received, for example 5 MB of 20 MB gives 25.
                int precent = (int) (current * 1.0 / total * 100);
                progressBar_download.setProgress(precent);
                Log.e("downloadUpdate: ", current + " " + total + " " + statusInt + " " + precent);
                // Requiring tv_download to be visible makes this success branch run once. It hides
                // the view immediately, so later onChange calls skip it.
                if (DownloadManager.STATUS_SUCCESSFUL == statusInt && tv_download.getVisibility() == View.VISIBLE) {
                    tv_download.setVisibility(View.GONE);
                    tv_download.performClick();
                    Log.e("file", current + " " + total + " " + statusInt + " " + precent);
                    if (isLocalExist()) {
                        tv_download.setVisibility(View.GONE);
                        Log.e("file", "isloacalExist");
                        progressBar_download.setVisibility(View.GONE);
                        filePath = getLocalFile().getPath();
                        // Asks the media scanner to index the finished file so other media apps
                        // can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(getLocalFile())));
                        videoView.setVisibility(View.VISIBLE);
                        if (videoView != null) {
                            if (videoView.isPlaying()) {
                                videoView.stopPlayback();
                            }
                            videoView.setVideoPath(filePath);
                            videoView.setTag(filePath);
                            videoView.start();
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 下载数字转大小格式
     */
    private String formatKMGByBytes(long size) {
        // Picks the largest unit the size reaches: 1 GiB, 1 MiB or 1 KiB. For example 1536 bytes
        // gives 1.5, which "###.00" formats as "1.50", so the result is "1.50KB".
        StringBuffer sb = new StringBuffer();

        DecimalFormat df = new DecimalFormat("###.00");
        if (size >= 0x40000000) {
            sb.append(df.format(size / (1024 * 1024 * 1024.0))).append("GB");
        } else if (size >= 0x100000) {
            sb.append(df.format(size / (1024 * 1024.0))).append("MB");
        } else if (size >= 0x400) {
            sb.append(df.format(size / (1024.0))).append("KB");
        } else if (size < 0x400) {
            // Sizes of zero or below print as "0B"; 500 prints as "500B" with no decimals.
            if (size <= 0)
                return sb.append("0B").toString();
            sb.append((int) size).append("B");
        }
        return sb.toString();
    }

    /**
     * 返回真实后缀名
     */
    private String parseFormat(String fileUrl) {
        // Returns the text after the last dot, for example "mp4" for "a/b.mp4". With no dot,
        // lastIndexOf gives -1, so the whole string is returned.
        return fileUrl.substring(fileUrl.lastIndexOf(".") + 1);
    }

    /**
     * 从url中解析文件名,为空时用当前时间
     */
    private String parseName(String url) {
        String mFilePaseName = null;
        try {
            if (!url.contains("=")) {
                mFilePaseName = url.substring(url.lastIndexOf("/") + 1);
            } else {
                mFilePaseName = url.substring(url.lastIndexOf("=") + 1);
            }
            // Strips any remaining "/" or "\\" path part, so "f=dir\\v.mp4" ends up as "v.mp4".
            mFilePaseName = mFilePaseName.substring(
                    Math.max(mFilePaseName.lastIndexOf("/"), mFilePaseName.lastIndexOf("\\")) + 1);
            Log.e("loadingFile", "mFilePaseName:" + mFilePaseName + ",,,22222222");
        } finally {
            // Runs in finally, so an empty name, "." or ".." is replaced by the current time in
            // milliseconds. This keeps the file from resolving to the Downloads directory itself
            // or to its parent.
            if (TextUtils.isEmpty(mFilePaseName) || ".".equals(mFilePaseName) || "..".equals(mFilePaseName)) {
                mFilePaseName = String.valueOf(System.currentTimeMillis());
            }
        }
        return mFilePaseName;
    }

    /**
     * 判断当前路径是否存在文件
     */
    private boolean isLocalExist() {
        // Any file with this name in Downloads counts as present, whichever way it got there.
        return getLocalFile().exists();
    }

    /**
     * 获取本地当前文件
     */
    private File getLocalFile() {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), mFileName);
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        Log.e("test", integer + ",,," + o + ",,," + o1);
    }

    @Override
    public void onCoreInitFinished() {
        Log.e("test", "onCoreInitFinished");
    }

    @Override
    public void onViewInitFinished(boolean b) {
        Log.e("test", "onViewInitFinished,isX5Core =" + b);
    }

    @Override
    public void onReceiveValue(String val) {
        Log.e("test", "onReceiveValue,val =" + val);
        // Closes the activity when the reader reports that its dialog was closed.
        if (val.equals("TbsReaderDialogClosed")) {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped and the player released whenever the activity leaves the screen. A
        // later play-button press calls setVideoPath again.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.release(true);
        }
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    protected void onDestroy() {
        // The observer is non-null only when startDownload ran, so an activity that played an
        // existing file has nothing to unregister.
        if (mDownloadObserver != null) {
            getContentResolver().unregisterContentObserver(mDownloadObserver);
            mDownloadObserver = null;
        }
        super.onDestroy();
    }


    /**
     * Reacts to any change under the downloads URI by re-querying the request held in mRequestId
     * of the enclosing activity.
     */
    private class DownloadObserver extends ContentObserver {

        private DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            queryDownloadStatus();
        }
    }
}
