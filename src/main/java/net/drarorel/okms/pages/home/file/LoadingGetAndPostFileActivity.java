/*
 * Downloads the file named in the "fileContenBean" extra into the public Downloads folder under a
 * name derived from the record, then offers it to other apps through a chooser. If a file of that
 * name already exists there, nothing is downloaded: the screen shows it as done and opens it at
 * once. The download runs on the HTTP client's background thread and writes to a ".part" file that
 * is renamed only when complete. Because of that, an interrupted download never leaves a file at
 * the target path that the existence check would take as finished. After a successful download the
 * file is recorded, shown as done and opened; onDestroy cancels a running call.
 */
package net.drarorel.okms.pages.home.file;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.study.fileselectlibrary.db.FileOpenInfo;
import com.study.fileselectlibrary.db.MyFileDaoManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.home.home.bean.PostAndGetFileModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件详情：把 fileContenBean 的 fileurl 下载到 Downloads，下载完成后交给系统打开
 */
public class LoadingGetAndPostFileActivity extends BaseActivity {

    private TextView tv_fileName;
    private TextView tv_progress;
    private ProgressBar progressBar;
    private Button bt_open;

    /**
     * Set once in onCreate; every later step reads the URL, id, size and time from it.
     */
    PostAndGetFileModel.ContentBean contentBean;
    /**
     * Fixed in onCreate before getLocalFile is first called, since the local path is built from
     * it.
     */
    private String mFileName;
    /**
     * Kept only so onDestroy can cancel it; it stays null when the file already existed or the
     * request could not be built.
     */
    private Call mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_get_and_post_file);
        tv_fileName = findViewById(R.id.tv_loading_file_name);
        tv_progress = findViewById(R.id.tv_loading_file_progress);
        progressBar = findViewById(R.id.pb_loading_file);
        bt_open = findViewById(R.id.bt_loading_file_open);
        // Set before the extra is checked; openFile returns quietly while no local file exists.
        bt_open.setOnClickListener(v -> openFile());

        contentBean = (PostAndGetFileModel.ContentBean) getIntent().getSerializableExtra("fileContenBean");
        // Rejects a missing record, an empty URL, or a URL with no "http" anywhere in it (a
        // substring test, so "https" also passes). The return is needed because finish() does not
        // stop the rest of onCreate.
        if (contentBean == null || TextUtils.isEmpty(contentBean.getFileurl()) || !contentBean.getFileurl().contains("http")) {
            Toast.makeText(this, "文件地址错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mFileName = parseName(contentBean);
        baseHeader.setTitle(mFileName);
        tv_fileName.setText(mFileName);

        // An existing file of the same name is taken as complete.
        if (getLocalFile().exists()) {
            showDownloaded();
            openFile();
        } else {
            startDownload();
        }
    }

    /**
     * 文件名取自 filename（没有时取 url 的最后一段）；名字没有后缀而第七个参数带着后缀（如 ".docx"）时补上
     */
    private String parseName(PostAndGetFileModel.ContentBean bean) {
        String url = bean.getFileurl();
        String name = bean.getFilename();
        if (TextUtils.isEmpty(name)) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // Keeps what follows the last / or \, e.g. "docs\a.pdf" → "a.pdf"; with no slash both
        // indexes are -1, so the substring starts at 0 and keeps the whole name.
        name = name.substring(Math.max(name.lastIndexOf("/"), name.lastIndexOf("\\")) + 1);
        String suffix = bean.getFromrealname();
        // Only a name with no dot at all gets the suffix, e.g. "report" + ".docx" → "report.docx",
        // while "v1.2" stays as it is.
        if (!name.contains(".") && suffix != null && suffix.startsWith(".")) {
            name = name + suffix;
        }
        return name;
    }

    private File getLocalFile() {
        // The same path is used for the existence check, the download target, the saved record and
        // opening the file.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mFileName);
    }

    private void startDownload() {
        progressBar.setProgress(0);
        tv_progress.setText("下载中...");
        // The open button stays hidden until showDownloaded makes it visible.
        bt_open.setVisibility(View.GONE);
        File target = getLocalFile();
        File part = new File(target.getPath() + ".part");
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse; only a
        // toast follows and the activity stays open.
        try {
            request = new Request.Builder().url(contentBean.getFileurl()).build();
        } catch (IllegalArgumentException e) {
            Toast.makeText(this, "文件地址错误", Toast.LENGTH_SHORT).show();
            return;
        }
        mCall = new OkHttpClient().newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("loadingFile", "download failed", e);
                // Callbacks run on a background thread, so every view change is posted with
                // runOnUiThread.
                runOnUiThread(() -> tv_progress.setText("下载失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on every path, including the early return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        runOnUiThread(() -> tv_progress.setText("下载失败"));
                        return;
                    }
                    // contentLength() is -1 when the server gives no length; the progress bar then
                    // stays at 0 until showDownloaded sets 100.
                    long total = body.contentLength();
                    target.getParentFile().mkdirs();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        long current = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            final long done = current;
                            if (total > 0) {
                                // Long arithmetic keeps done * 100 from overflowing on large
                                // files, e.g. 4096 bytes of 8192 → 50.
                                runOnUiThread(() -> progressBar.setProgress((int) (done * 100 / total)));
                            }
                        }
                    }
                    // Runs after the inner try has closed both streams, so the renamed file is
                    // complete; a failed rename is turned into an IOException.
                    if (!part.renameTo(target)) {
                        throw new IOException("rename failed: " + target);
                    }
                } catch (IOException e) {
                    part.delete();
                    Log.e("loadingFile", "download failed", e);
                    runOnUiThread(() -> tv_progress.setText("下载失败"));
                    return;
                }
                runOnUiThread(() -> {
                    // Skips recording and opening when the activity is already closing.
                    if (isFinishing()) {
                        return;
                    }
                    saveRecord();
                    showDownloaded();
                    openFile();
                });
            }
        });
    }

    private void showDownloaded() {
        progressBar.setProgress(100);
        tv_progress.setText("下载完成");
        bt_open.setVisibility(View.VISIBLE);
    }

    /**
     * 记入“我的文件”；id 或大小不是数字时不记
     */
    private void saveRecord() {
        try {
            File file = getLocalFile();
            // Long.valueOf throws on a null or non-numeric id. The catch below only prints the
            // error, so the screen still shows the download as done and opens it.
            FileOpenInfo fileOpenInfo = new FileOpenInfo(Long.valueOf(contentBean.getId()), mFileName, false, file.getPath(), contentBean.getFileurl(), 0, false,
                    file.length(), false, contentBean.getFilesize() + "", contentBean.getCreatetime());
            MyFileDaoManage.getInstance(this).insert(fileOpenInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFile() {
        File file = getLocalFile();
        if (!file.exists()) {
            // Nothing happens while the file is absent, e.g. when the button is pressed before the
            // download ends.
            return;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        try {
            // A content URI lets the viewing app read the file. getUriForFile throws
            // IllegalArgumentException when the authority or path does not match a declared
            // provider, and that case lands in the toast below.
            Uri uri = FileProvider.getUriForFile(this, "net.drarorel.okcs.dev.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mime == null ? "*/*" : mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser asks every time instead of opening a default app silently.
            startActivity(Intent.createChooser(intent, "打开文件"));
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Toast.makeText(this, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCall != null) {
            // Cancels an unfinished download; the callback then takes its failure path.
            mCall.cancel();
        }
    }
}
