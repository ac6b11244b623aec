/*
 * A confirmation dialog that builds its content in onCreate and passes each button click to
 * whatever listener is set at click time. Because the listener is read only when a button is
 * pressed, it may be attached before or after show(). The dialog never calls dismiss() itself.
 */
package net.drarorel.okms.pages.gzt.live.livelist.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.drarorel.okms.R;

/**
 * Asks before a meeting is deleted. Only the two buttons close it; each reports to the listener,
 * which dismisses the dialog.
 */
public class LiveDeleteDialog extends Dialog {

    /**
     * Both buttons are looked up in onCreate, so they stay null until the dialog is first shown.
     */
    private Button mSure;
    private Button mCancel;

    public interface OnClickBottomListener {
        //确定点击事件
        void onPositiveClick();
        //取消点击事件
        void onNegtiveClick();
    }

    /**
     * Read on every click; when it is null both buttons do nothing, and since cancelling is turned
     * off the dialog then stays open.
     */
    public OnClickBottomListener onClickBottomListener;

    public LiveDeleteDialog(Context context) {
        super(context, R.style.Theme_AudioDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With both flags off, neither a touch outside the dialog nor the back key closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.dialog_live_delete);
        mCancel = (Button) findViewById(R.id.live_delete_cancelBtn);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        mSure = (Button) findViewById(R.id.live_delete_sureBtn);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
    }

    /**
     * Returns this so the calls chain, e.g. new
     * LiveDeleteDialog(ctx).setOnClickBottomListener(l).show().
     */
    public LiveDeleteDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }
}
