package net.drarorel.okms.pages.appupdater;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.drarorel.okms.R;

/**
 * 新版本说明对话框：显示本版本的更新说明和一个按钮
 */
public enum AppUpdateRemindDialog {
    INSTANCE;

    private static final String TAG = "AppUpdateRemindDialog";
    private AppUpdateDialogRemindConfig config;

    public void showDialogFragment(FragmentManager fragmentManager, AppUpdateDialogRemindConfig config) {
        this.config = config;
        dismissDialogFragment(fragmentManager);
        new RemindDialogFragment().show(fragmentManager, TAG);
    }

    public void dismissDialogFragment(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    public static class RemindDialogFragment extends DialogFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, R.style.RemindDialog);
            setCancelable(false);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.app_update_remind_dialog, container, false);
            AppUpdateDialogRemindConfig config = INSTANCE.config;
            if (config == null) {
                return view;
            }
            TextView content = view.findViewById(R.id.tv_app_update_remind_content);
            Button ok = view.findViewById(R.id.btn_app_update_remind_ok);
            content.setText(config.getContent());
            ok.setText(config.getOk());
            ok.setOnClickListener(v -> {
                if (config.getOnClickOk() != null) {
                    config.getOnClickOk().onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            });
            return view;
        }
    }
}
