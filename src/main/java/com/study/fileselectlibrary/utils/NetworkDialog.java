/*
 * Shows a modal dialog with two buttons and a text line that, once a file size is set, asks
 * whether to continue on the mobile network and shows that size. Callers chain
 * setOnClickBottomListener and setFileSize, then call show. Each button reports to the listener
 * and then dismisses the dialog, and the size text is written only after show has built the views.
 */
package com.study.fileselectlibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.study.fileselectlibrary.R;

public class NetworkDialog extends Dialog {
    private Button mCancel;
    private Button mSure;
    public OnClickBottomListener onClickBottomListener;
    private TextView text;
    private String fileSize;

    public NetworkDialog(Context context) {
        super(context, R.style.RemindDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        // Back presses and outside touches cannot close it, so only the buttons end the dialog;
        // with no listener set, neither button dismisses it.
        this.setCancelable(false);
        this.setContentView(R.layout.dialog_network_tips);
        initView();
    }

    private void initView() {
        mCancel = findViewById(R.id.net_warning_cancelBtn);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                    dismiss();
                }
            }
        });

        mSure = findViewById(R.id.net_warning_sureBtn);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                    dismiss();
                }
            }
        });

        text = findViewById(R.id.net_warning_text);
    }

    public NetworkDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public NetworkDialog setFileSize(String fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    private void refreshView() {
        // A null or empty size leaves the layout's own text; otherwise it shows a fixed prompt
        // with the size in parentheses on a new line.
        if (!TextUtils.isEmpty(fileSize))
            text.setText("正在使用移动网络，是否继续？\n(" + fileSize + ")");
    }

    public interface OnClickBottomListener {
        public void onPositiveClick();

        public void onNegtiveClick();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show because onCreate, which finds the text view, first runs inside
        // show; a size set while the dialog is showing appears only on a later show.
        refreshView();
    }
}
