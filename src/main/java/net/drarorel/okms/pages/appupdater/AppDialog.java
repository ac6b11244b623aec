/*
 * Single-instance helper that shows one upgrade dialog at a time under a fixed tag.
 * showDialogFragment stores the config in the enum, dismisses any dialog already under the tag,
 * then shows a new fragment. The fragment reads INSTANCE.config when building its view, so the
 * config must be set before show. Each button runs its config listener when there is one,
 * otherwise it just closes the dialog.
 */
package net.drarorel.okms.pages.appupdater;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.drarorel.okms.R;

/**
 * 升级对话框：按 AppDialogConfig 显示标题、内容和两个按钮；不可点外部取消
 */
public enum AppDialog {
    INSTANCE;

    private static final String TAG = "AppDialog";
    /**
     * The last config passed in; every dialog reads it, so a later call replaces what a recreated
     * dialog shows.
     */
    private AppDialogConfig config;

    public void showDialogFragment(FragmentManager fragmentManager, AppDialogConfig config) {
        this.config = config;
        // Closes the dialog already under TAG before the new one is added.
        dismissDialogFragment(fragmentManager);
        new AppDialogFragment().show(fragmentManager, TAG);
    }

    public void dismissDialogFragment(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        // The instanceof test also covers a null lookup; dismissing with state loss allowed avoids
        // an exception after the state is saved.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Static with a default constructor so the framework can recreate it; it holds no config and
     * reads INSTANCE's.
     */
    public static class AppDialogFragment extends DialogFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, R.style.RemindDialog);
            // Back presses and outside touches do not close it; only the buttons or code can.
            setCancelable(false);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.app_dialog, container, false);
            AppDialogConfig config = INSTANCE.config;
            // With no config, for example after recreation before any show, the dialog closes at
            // once.
            if (config == null) {
                dismissAllowingStateLoss();
                return view;
            }
            TextView title = view.findViewById(R.id.tv_app_dialog_title);
            TextView content = view.findViewById(R.id.tv_app_dialog_content);
            Button ok = view.findViewById(R.id.btn_app_dialog_ok);
            Button cancel = view.findViewById(R.id.btn_app_dialog_cancel);
            // An empty title hides the view instead of leaving a blank line.
            title.setVisibility(TextUtils.isEmpty(config.getTitle()) ? View.GONE : View.VISIBLE);
            title.setText(config.getTitle());
            content.setText(config.getContent());
            ok.setText(config.getOk());
            cancel.setText(config.getCancel());
            // A supplied listener replaces the default close, so the dialog stays open unless that
            // listener dismisses it.
            ok.setOnClickListener(v -> {
                if (config.getOnClickOk() != null) {
                    config.getOnClickOk().onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            });
            cancel.setOnClickListener(v -> {
                if (config.getOnClickCancel() != null) {
                    config.getOnClickCancel().onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            });
            return view;
        }
    }
}
