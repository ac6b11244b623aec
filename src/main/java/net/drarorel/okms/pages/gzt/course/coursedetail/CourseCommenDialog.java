/*
 * Shows a modal, non-cancelable dialog with an optional message and closes it automatically two
 * seconds after each show(). setText stores the message and can be chained before show(). show()
 * first schedules the dismissal on a java.util.Timer, then shows the dialog, then copies the
 * message into the TextView found in onCreate.
 */
package net.drarorel.okms.pages.gzt.course.coursedetail;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.drarorel.okms.R;

public class CourseCommenDialog extends Dialog {
    /**
     * Delay before auto-dismiss, in milliseconds.
     */
    private int showTime = 2000;
    private ImageView img;
    private TextView text;
    private String title;
    private Timer timer;

    public CourseCommenDialog(Context context) {
        super(context, R.style.Theme_AudioDialog);
    }

    public CourseCommenDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither outside touches nor the back key close it, so the timer (or an explicit dismiss)
        // is the only way out.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        setContentView(R.layout.dialog_course_store);
        initView();
    }

    private void initView() {
        img = (ImageView) findViewById(R.id.course_commen_dialog_img);
        text = (TextView) findViewById(R.id.course_commen_dialog_text);
    }

    @Override
    public void show() {
        // The dismiss is scheduled before showing. Every call cancels the last Timer and starts
        // a new one.
        dismissDialog();
        super.show();
        // Must follow super.show(), because the dialog's onCreate, and so initView, first runs
        // during show; before that, text is still null.
        refreshView();

    }

    private void refreshView() {
        // A null or empty message leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            text.setText(title);
        }
    }

    private void dismissDialog() {
        if (timer != null) {
            // Cancelling the previous timer keeps an earlier pending dismiss from closing a later
            // show too soon.
            timer.cancel();
        }
        final Timer current = new Timer();
        timer = current;
        current.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own Timer so that its background thread ends after the
                // single dismiss.
                current.cancel();
                dismiss();

            }
        }, showTime);
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    /**
     * Returns this so that a call chain can set the text and then call show().
     */
    public CourseCommenDialog setText(String title) {
        this.title = title;
        return this;
    }


}
