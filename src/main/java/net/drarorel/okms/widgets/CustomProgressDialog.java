/*
 * Builds loading dialogs from one of two layouts. createDialog plays a view animation on the
 * layout's image, while createNewDialog sets a drawable as the image background and starts it as a
 * frame animation. Both inflate their layout, use the inner LinearLayout found by id as the
 * content view, and store the new dialog in a shared static field before returning it.
 */
package net.drarorel.okms.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.drarorel.okms.R;

/**
 * 自定义progress dialog
 */
public class CustomProgressDialog extends Dialog {
    /**
     * Each factory call overwrites this field, so it holds only the dialog created most recently.
     */
    private static CustomProgressDialog customProgressDialog = null;
    private Context context;

    public CustomProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Both factories use this constructor, and it leaves context null, unlike the one-argument
     * constructor.
     */
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context, String msg) {

        View layout = LayoutInflater.from(context).inflate(R.layout.customprogressdialog, null);
        ImageView progressView = layout.findViewById(R.id.customProgressDialog_iv);
        LinearLayout loadingLayout = layout.findViewById(R.id.customProgressDialog_layout);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.customprogressdialog_set);
        // The animation starts on the inflated view before the dialog is created or shown.
        progressView.startAnimation(animation);
        customProgressDialog = new CustomProgressDialog(context, R.style.CustomSmallProgressDialog);
        customProgressDialog.setContentView(loadingLayout);
        return customProgressDialog;
    }

    public static CustomProgressDialog createNewDialog(Context context) {

        View layout = LayoutInflater.from(context).inflate(R.layout.customprogressdialognew, null);
        ImageView progressView = layout.findViewById(R.id.customProgressDialog_iv);
        LinearLayout loadingLayout = layout.findViewById(R.id.customProgressDialog_layout);
        progressView.setBackgroundResource(R.drawable.customprogressdialoglist);
        // The cast requires the background resource to be an AnimationDrawable; any other drawable
        // makes it throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressView.getBackground();
        animationDrawable.start();
        customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        customProgressDialog.setContentView(loadingLayout);
        return customProgressDialog;
    }

}
