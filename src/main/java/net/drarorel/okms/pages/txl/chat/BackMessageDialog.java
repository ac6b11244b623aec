/*
 * Dialog showing two name strings, read and not read, with a close icon. The constructor inflates
 * and sets the content view, so setReadPerson can fill the text views before show(). Window sizing
 * waits for onCreate, which runs on the first show.
 */
package net.drarorel.okms.pages.txl.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.drarorel.okms.R;

public class BackMessageDialog extends Dialog {
    private Context mContext;
    private TextView tv_haveRead;
    private TextView tv_notRead;
    private ImageView iv_dismiss_dialog;

    public BackMessageDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.mContext = context;
        initView();
    }

    /**
     * A null or empty argument leaves that view's layout text unchanged, and each of the two
     * strings is checked on its own.
     */
    public void setReadPerson(String readPerson,String notReadPerson){
        Log.e("readPerson",readPerson+",,,," + notReadPerson);
        if(!TextUtils.isEmpty(readPerson)){
            tv_haveRead.setText(readPerson);
        }
        if(!TextUtils.isEmpty(notReadPerson)){
            tv_notRead.setText(notReadPerson);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sizes the window before super.onCreate. getWindow is already available from
        // construction.
        setHeight();
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
    }

    private void initView(){
        View inflate =
                LayoutInflater.from(mContext).inflate(R.layout.dialog_back_message_layout, null);
        iv_dismiss_dialog = inflate.findViewById(R.id.iv_dismiss_dialog);
        tv_haveRead = inflate.findViewById(R.id.tv_backMessage_have_read);
        tv_notRead = inflate.findViewById(R.id.tv_backMessage_not_read);

        iv_dismiss_dialog.setOnClickListener(v -> {
            dismiss();
        });
        setContentView(inflate);
    }

    private void setHeight(){
        Window dialogWindow = getWindow();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The window is sized from screen pixels. A 1080x1920 screen gives a width of 972 and a
        // height of 768.
        p.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕的0.9
        p.height = (int) (d.heightPixels * .4); // 高度设置为屏幕的0.4
        // Offsets the window by 100 pixels on the y axis from its gravity position.
        p.y = -100;
        dialogWindow.setAttributes(p);
    }

}
