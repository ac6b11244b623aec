package net.drarorel.okms.pages.appupdater;

import android.view.View;

/**
 * 升级对话框的参数：标题、内容、确定与取消按钮的文字和点击事件
 */
public class AppDialogConfig {
    private String title;
    private String content;
    private String ok = "确定";
    private String cancel = "取消";
    private View.OnClickListener onClickOk;
    private View.OnClickListener onClickCancel;

    public String getTitle() {
        return title;
    }

    public AppDialogConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public AppDialogConfig setContent(String content) {
        this.content = content;
        return this;
    }

    public String getOk() {
        return ok;
    }

    public AppDialogConfig setOk(String ok) {
        this.ok = ok;
        return this;
    }

    public String getCancel() {
        return cancel;
    }

    public AppDialogConfig setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public View.OnClickListener getOnClickOk() {
        return onClickOk;
    }

    public AppDialogConfig setOnClickOk(View.OnClickListener onClickOk) {
        this.onClickOk = onClickOk;
        return this;
    }

    public View.OnClickListener getOnClickCancel() {
        return onClickCancel;
    }

    public AppDialogConfig setOnClickCancel(View.OnClickListener onClickCancel) {
        this.onClickCancel = onClickCancel;
        return this;
    }
}
