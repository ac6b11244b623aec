package net.drarorel.okms.pages.appupdater;

import java.io.File;

/**
 * 下载安装包过程的回调，均在主线程调用
 */
public interface UpdateCallback {
    /** 开始下载前调用，isDownloading 为 true 表示已有下载在进行 */
    void onDownloading(boolean isDownloading);

    void onStart(String url);

    /** progress 已下载字节数，total 总字节数，isChange 百分比是否变化 */
    void onProgress(int progress, int total, boolean isChange);

    void onFinish(File file);

    void onError(Exception e);

    void onCancel();
}
