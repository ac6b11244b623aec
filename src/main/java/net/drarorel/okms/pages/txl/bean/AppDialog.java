/*
 * A dialog base class that builds and shows itself inside its constructor. It has one or two
 * buttons, and the title is optional. Subclasses override buttonLeft and buttonRight. onClick
 * calls the matching hook, then dismiss closes the dialog and drops the reference to it. The
 * dialog cannot be cancelled by back or by an outside touch, so a button press is the only way it
 * closes.
 */
package net.drarorel.okms.pages.txl.bean;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.drarorel.okms.R;

/**
 * 自定义dialog
 *
 */

public abstract class AppDialog implements View.OnClickListener {

    /**
     * Set to null by dismiss, which makes later dismiss calls do nothing.
     */
    private AlertDialog dialog;
    private Context context;

    /**
     * message提示 rightstr按钮提示
     * 用于显示提示性信息 只有一个按钮 按钮的文字要定制
     *
     * @param context
     * @param message
     * @param rightstr
     */
    public AppDialog(Context context, String message, String rightstr) {
        // Passing a null leftstr selects the single-button layout in initView.
        initView(context, null, message, null, rightstr, false);
    }

    /**
     * message leftstr rightstr按钮提示
     * 用于只有俩个按钮的
     *
     * @param context
     * @param message
     * @param leftstr
     * @param rightstr
     */
    public AppDialog(Context context, String message, String leftstr, String rightstr) {
        initView(context, null, message, leftstr, rightstr, false);
    }

    /**
     * title标题 message提示 rightstr按钮提示
     * 用于显示提示性信息 只有一个按钮 按钮的文字要定制
     *
     * @param context
     * @param title
     * @param message
     * @param rightstr
     */
    public AppDialog(Context context, String title, String message, String rightstr, Boolean isdelete) {
        initView(context, title, message, null, rightstr, true);
    }

    /**
     * title标题 message提示 leftstr rightstr按钮提示
     * 用于显示提示性信息 有两个按钮 按钮的文字要定制
     *
     * @param context
     * @param title
     * @param message
     * @param leftstr
     * @param rightstr
     */
    public AppDialog(Context context, String title, String message, String leftstr, String rightstr) {
        initView(context, title, message, leftstr, rightstr, false);
    }

    public void initView(Context context, String title, String message, String leftstr, String rightstr, Boolean isdelete) {
        final View view = LayoutInflater.from(context).inflate(R.layout.app_dialog_main, null);
        TextView titleView = view.findViewById(R.id.app_dialog_title);
        View lineView1 = view.findViewById(R.id.app_dialog_linehor1);
        TextView messageView = view.findViewById(R.id.app_dialog_message);
        View lineView2 = view.findViewById(R.id.app_dialog_linehor2);
        LinearLayout linearLayout = view.findViewById(R.id.app_dialog_buttonll);
        Button leftButton = view.findViewById(R.id.app_dialog_buttonleft);
        leftButton.setOnClickListener(this);
        View lineView3 = view.findViewById(R.id.app_dialog_linever);
        Button rightButton = view.findViewById(R.id.app_dialog_buttonright);
        rightButton.setOnClickListener(this);
        // A null leftstr means one button. The left button and the vertical divider between the
        // buttons are hidden, and only the right button stays.
        if (leftstr == null) {

            // With no title, the title and the line under it are both hidden, so the message sits
            // at the top.
            if (title == null) {
                titleView.setVisibility(View.GONE);
                lineView1.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            messageView.setText(message);
            rightButton.setText(rightstr);
            lineView3.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);

        } else {

            if (title == null) {
                titleView.setVisibility(View.GONE);
                lineView1.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            messageView.setText(message);

            leftButton.setText(leftstr);
            rightButton.setText(rightstr);

        }

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(false);// 设置点击屏幕Dialog不消失
        dialog.setCanceledOnTouchOutside(false);// 点击外面区域不会让dialog消失
        // The dialog is shown first. The width and content view below are applied to the window
        // after it exists, and the view set last is what stays on screen.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        int phonewidth = getPhoneWidth(context);
        // Multiplying before dividing keeps integer precision: a 1080 px screen gives a dialog 864
        // px wide, whereas 4 / 5 alone would be 0.
        wlp.width = phonewidth * 4 / 5;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);

        dialog.getWindow().setContentView(view);
    }

    @Override
    public void onClick(View view) {
        // Each button runs its hook before dismiss. Any other id in this view does nothing.
        switch (view.getId()) {
            case R.id.app_dialog_buttonleft:
                buttonLeft();
                dismiss();
                break;
            case R.id.app_dialog_buttonright:
                buttonRight();
                dismiss();
                break;
        }

    }

    /**
     * A no-op by default. Subclasses override it to react to the left button.
     */
    public void buttonLeft() {

    }

    public void buttonRight() {

    }

    /**
     * 获取屏幕的宽度
     *
     * @param context
     * @return
     */
    public int getPhoneWidth(Context context) {
        // Uses the application context's WindowManager and returns the default display's width in
        // pixels.
        WindowManager manager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    /**
     * Dismisses the dialog, cancels it and then drops it. A second call is a no-op.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

}
