package net.drarorel.okms.pages.appupdater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.drarorel.okms.Config;
import net.drarorel.okms.OKMSApp;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包并打开安装界面；下载进度通过 UpdateCallback 在主线程回调
 */
public class AppUpdater {
    private static final String FILE_PROVIDER_AUTHORITY = "net.drarorel.okcs.dev.fileprovider";
    private static volatile boolean sDownloading;

    private final Context mContext;
    private final String mUrl;
    private final boolean mVibrate;
    private UpdateCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private AppUpdater(Context context, Builder builder) {
        mContext = context.getApplicationContext();
        mUrl = builder.url;
        mVibrate = builder.vibrate;
    }

    public AppUpdater setUpdateCallback(UpdateCallback callback) {
        mCallback = callback;
        return this;
    }

    public void start() {
        if (mCallback != null) {
            mCallback.onDownloading(sDownloading);
        }
        if (sDownloading) {
            return;
        }
        if (mUrl == null || mUrl.length() == 0) {
            if (mCallback != null) {
                mCallback.onError(new IllegalArgumentException("下载地址为空"));
            }
            return;
        }
        sDownloading = true;
        if (mCallback != null) {
            mCallback.onStart(mUrl);
        }
        new Thread(this::download, Config.TAG).start();
    }

    private File apkFile() {
        File dir = new File(Config.DEFAULT_DIR_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            dir = mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir();
        }
        String name = Uri.parse(mUrl).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) {
            name = mContext.getPackageName() + ".apk";
        }
        return new File(dir, name);
    }

    private void download() {
        File file = apkFile();
        try (Response response = OKMSApp.getInstance().getOkHttp().newCall(new Request.Builder().url(mUrl).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IllegalStateException("下载失败(" + response.code() + ")");
            }
            int total = (int) body.contentLength();
            int progress = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    progress += len;
                    int percent = total > 0 ? (int) (progress * 100L / total) : 0;
                    final boolean isChange = total <= 0 || percent != lastPercent;
                    lastPercent = percent;
                    final int p = progress;
                    final int t = total > 0 ? total : progress;
                    if (isChange) {
                        mHandler.post(() -> {
                            if (mCallback != null) {
                                mCallback.onProgress(p, t, true);
                            }
                        });
                    }
                }
            }
            sDownloading = false;
            mHandler.post(() -> {
                if (mVibrate) {
                    vibrate();
                }
                if (mCallback != null) {
                    mCallback.onFinish(file);
                }
                install(file);
            });
        } catch (final Exception e) {
            Log.e(Config.TAG, "download failed", e);
            sDownloading = false;
            file.delete();
            mHandler.post(() -> {
                if (mCallback != null) {
                    mCallback.onError(e);
                    mCallback.onCancel();
                }
            });
        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(300);
        }
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e(Config.TAG, "install failed", e);
        }
    }

    public static class Builder {
        private String url;
        private boolean vibrate;

        /** 安装包下载地址 */
        public Builder serUrl(String url) {
            this.url = url;
            return this;
        }

        /** 下载完成时是否振动 */
        public Builder setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
            return this;
        }

        public AppUpdater build(Context context) {
            return new AppUpdater(context, this);
        }
    }
}
