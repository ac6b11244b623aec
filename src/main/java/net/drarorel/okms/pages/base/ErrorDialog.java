/*
 * Modal error dialog with one OK button. The setters only store the listener and the message and
 * return the dialog for chaining. show() calls super.show() first, because the first show runs
 * onCreate, which inflates the layout and finds the views. The dialog ignores Back and outside
 * touches, and OK does not dismiss it, so closing it is left to the listener.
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

public class ErrorDialog extends Dialog {

    private Button ok;
    private TextView tips;
    private String errorTips;

    public interface OnClickOkListener {
        void okClick();
    }

    public OnClickOkListener onClickOkListener;

    public ErrorDialog(Context context) {
        super(context, R.style.RemindDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_error_layout);
        initView();
    }

    private void initView() {
        ok = (Button) findViewById(R.id.error_dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Expects a listener to have been set; the dialog is not dismissed here.
               onClickOkListener.okClick();
            }
        });
        tips = (TextView) findViewById(R.id.error_dialog_text);
    }

    public ErrorDialog setOnClickOkListener(OnClickOkListener onClickOkListener) {
        this.onClickOkListener = onClickOkListener;
        return this;
    }

    public ErrorDialog setErrorTip(String errorTips) {
        this.errorTips = errorTips;
        return this;
    }

    private void refreshView() {
        // A null or empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(errorTips)) {
            tips.setText(errorTips);
        }
    }

    @Override
    public void show() {
        // refreshView must follow super.show(), since tips is only found in onCreate.
        super.show();
        refreshView();
    }
}
