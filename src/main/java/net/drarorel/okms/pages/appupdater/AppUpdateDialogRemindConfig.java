package net.drarorel.okms.pages.appupdater;

import android.view.View;

/**
 * 升级后首次启动的“新版本说明”对话框参数：说明内容与按钮
 */
public class AppUpdateDialogRemindConfig {
    private String content;
    private String ok = "确定";
    private View.OnClickListener onClickOk;

    public String getContent() {
        return content;
    }

    public AppUpdateDialogRemindConfig setContent(String content) {
        this.content = content;
        return this;
    }

    public String getOk() {
        return ok;
    }

    public AppUpdateDialogRemindConfig setOk(String ok) {
        this.ok = ok;
        return this;
    }

    public View.OnClickListener getOnClickOk() {
        return onClickOk;
    }

    public AppUpdateDialogRemindConfig setOnClickOk(View.OnClickListener onClickOk) {
        this.onClickOk = onClickOk;
        return this;
    }
}
