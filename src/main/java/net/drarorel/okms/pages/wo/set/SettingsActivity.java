/*
 * Settings menu whose rows open sub-screens, clear caches, check for updates or log out, all
 * dispatched through onClick. The update check is asynchronous: the update row asks HomeViewModel
 * to fetch, and the observer registered in onCreate reacts to the result. A value of "1" shows a
 * toast; any other non-empty value is treated as a download URL and opens the upgrade dialog.
 * initView also looks up the summary for the running version in the bundled product log.
 */
package net.drarorel.okms.pages.wo.set;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.appupdater.AppDialog;
import net.drarorel.okms.pages.appupdater.AppDialogConfig;
import net.drarorel.okms.pages.appupdater.AppUpdater;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.home.home.vm.HomeViewModel;
import net.drarorel.okms.pages.login.LoginActivity;
import net.drarorel.okms.pages.wo.set.beans.ProductLogBean;
import net.drarorel.okms.util.AppUpdateUtil;

/**
 * 设置
 */

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout updateR, clearR, aboutR, helpR, productLogR, changeThemR;
    Button btn_logout;
    private String summary;
    private String versionName;
    /**
     * Obtained through ViewModelProviders for this activity, so its LiveData outlives
     * configuration changes.
     */
    HomeViewModel homeViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        initView();

        // The observer is registered in onCreate, before any click can request an update check.
        obServeUpdateData();
    }

    private void obServeUpdateData() {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // With this activity as the lifecycle owner, results stop being delivered once the
        // activity is destroyed.
        homeViewModel.appUpdateMutableLiveData.observe(this, (String data) -> {
            // Null or empty values are ignored.
            if (TextUtils.isEmpty(data)) return;
            // "1" 表示已是最新版本，其余为下载地址
            if (data.equals("1")) {
                Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
            } else {
                initGoUpdate(data);
            }
        });
    }

    private void initView() {
        baseHeader.setTitle("设置");
        updateR = findViewById(R.id.setting_update_rl);
        clearR = findViewById(R.id.setting_clear_rl);
        aboutR = findViewById(R.id.setting_about_rl);
        helpR = findViewById(R.id.setting_help_rl);
        productLogR = findViewById(R.id.setting_product_log_rl);
        changeThemR = findViewById(R.id.setting_changeSkin_rl);

        updateR.setOnClickListener(this);
        clearR.setOnClickListener(this);
        aboutR.setOnClickListener(this);
        helpR.setOnClickListener(this);
        productLogR.setOnClickListener(this);
        changeThemR.setOnClickListener(this);

        btn_logout = findViewById(R.id.setting_exit_btn);
        btn_logout.setOnClickListener(this);

        // Reads the same log as ProductLogActivity. The early returns below come after every
        // listener is attached, so they skip only the summary lookup.
        String result = AppUpdateUtil.readAssetsProductLog(this);
        if (result != null) {
            Gson gson = new Gson();
            ProductLogBean productLogBean = gson.fromJson(result, ProductLogBean.class);
            if (productLogBean == null) return;
            List<ProductLogBean.ContentBean> content = productLogBean.getContent();
            if (content == null) return;

            // If the version cannot be read, versionName stays null and no entry matches.
            try {
                versionName = AppUpdateUtil.getVersionName(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The loop has no break, so if several entries share the version, the last one wins.
            for (int i = 0; i < content.size(); i++) {
                if (content.get(i).getVersion().equals(versionName)) {
                    summary = content.get(i).getSummary();
                }
            }

        }
    }


    /**
     * 退出OKMS
     */
    public void logoutLocal() {
        // The session is cleared first; the login screen then starts in a new task that replaces
        // the back stack, so Back cannot return to signed-in screens.
        app.logoutSSO();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; an id not listed here does nothing.
        switch (view.getId()) {
            case R.id.setting_update_rl:
                initAppUpDaterDialog();
                break;
            case R.id.setting_clear_rl:
                // clearAllCache returns nothing, so the toast shows whether or not the deletion
                // succeeded.
                clearAllCache(this);
                OKMSApp.getInstance().toast("已清除");
                break;
            case R.id.setting_about_rl:
                startActivity(new Intent(SettingsActivity.this, AboutProductActivity.class));
                break;
            case R.id.setting_help_rl:
                OKMSApp.getInstance().toast("功能暂未开放");
                break;
            case R.id.setting_exit_btn:
                OKMSApp.getInstance().user.getToken();
                logoutLocal();
                break;
            case R.id.setting_product_log_rl:
                startActivity(new Intent(SettingsActivity.this, ProductLogActivity.class));
                break;

            case R.id.setting_changeSkin_rl:
                startActivity(new Intent(SettingsActivity.this, ChangeSkinActivity.class));
                break;
        }
    }

    private void initAppUpDaterDialog() {
        // This only starts the fetch; the result arrives through the observer set up in
        // obServeUpdateData.
        homeViewModel.getAppUpdateData();
    }

    private void initGoUpdate(String downloadUrl) {
        AppDialogConfig appDialogConfig = new AppDialogConfig();
        // The dialog text is fixed in code and is not taken from the server or from summary.
        appDialogConfig.setTitle("OKMS新版本升级")
                .setOk("升级")
                .setCancel("取消")
                .setContent("1、新增功能 \n2、修改bug")
                .setOnClickOk(view -> {
                    // Pressing Ok starts the download from the URL delivered by the LiveData, with
                    // vibration on, and then dismisses the dialog.
                    new AppUpdater.Builder()
                            .serUrl(downloadUrl)
                            .setVibrate(true)
                            .build(this)
                            .start();
                    AppDialog.INSTANCE.dismissDialogFragment(getSupportFragmentManager());
                });
        appDialogConfig.setOnClickCancel(view -> {
            AppDialog.INSTANCE.dismissDialogFragment(getSupportFragmentManager());
        });
        AppDialog.INSTANCE.showDialogFragment(getSupportFragmentManager(), appDialogConfig);

    }


    /**
     * Deletes the internal cache directory and, only when external storage is mounted, the
     * external cache directory.
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Works depth-first: children are deleted before their directory, because File.delete fails on
     * a non-empty directory. The first failure stops the walk and returns false. A plain file
     * skips the loop and is deleted directly, and a null argument returns false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

}
