/*
 * Modal prompt asking whether to continue on a mobile network, optionally showing a file size. The
 * setters store the listener and the size and return the dialog for chaining. The text is applied
 * in show() after super.show(), because the first show runs onCreate, which inflates the layout
 * and finds the views. Back and outside touches are ignored, so the two buttons are the only way
 * to close it. Each button runs its callback and then dismisses the dialog.
 */
package net.drarorel.okms.pages.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.drarorel.okms.R;

public class NetworkDialog extends Dialog {

    private Button mSure;
    private Button mCancel;
    private TextView text;
    /**
     * Display-only text, shown as given inside parentheses.
     */
    private String fileSize;

    public interface OnClickBottomListener {
        //确定点击事件
        void onPositiveClick();
        //取消点击事件
        void onNegtiveClick();
    }

    public OnClickBottomListener onClickBottomListener;

    public NetworkDialog(Context context) {
        super(context, R.style.RemindDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_network_tips);
        initView();
    }

    private void initView() {
        mCancel = (Button) findViewById(R.id.net_warning_cancelBtn);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing and the non-cancelable dialog
                // stays open; the callback runs before dismiss.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                    dismiss();
                }
            }
        });
        mSure = (Button) findViewById(R.id.net_warning_sureBtn);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                    dismiss();
                }
            }
        });
        text = (TextView) findViewById(R.id.net_warning_text);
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
        if (!TextUtils.isEmpty(fileSize)) {
            // For example, setFileSize("12MB") shows the prompt and then "(12MB)" on a second
            // line; a null or empty size keeps the layout's default text.
            text.setText("正在使用移动网络，是否继续？\n(" + fileSize + ")");

        }
    }

    @Override
    public void show() {
        // Same order as in ErrorDialog: text is only found once onCreate has run during the first
        // show.
        super.show();
        refreshView();
    }
}
