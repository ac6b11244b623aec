/*
 * Shows the About screen by setting the header title, a fixed build label and the installed
 * version name read from the package manager. Because getVersionName can throw, onCreate catches
 * the error and leaves the version text as the layout defines it.
 */
package net.drarorel.okms.pages.wo.set;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;

/**
 * 关于产品
 */

public class AboutProductActivity extends BaseActivity {
    TextView tv_version, tv_debug_or_release;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_product);
        tv_version = findViewById(R.id.tv_product_version);
        tv_debug_or_release = findViewById(R.id.tv_debug_or_release);

        // Must run after tv_debug_or_release has been found, or setText would be called on a null
        // view.
        initBuildConfig();

        baseHeader.setTitle("关于产品");

        // If the package lookup fails, the stack trace is printed and the version view keeps its
        // layout text.
        try {
            tv_version.setText("v " + getVersionName(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label is set to "release" regardless of the actual build type.
     */
    private void initBuildConfig() {
        tv_debug_or_release.setText("release");
    }


    /**
     * Reads versionName for this app's own package; a failed lookup surfaces as the declared
     * Exception.
     */
    public static String getVersionName(Context context) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        String versionName = packInfo.versionName;
        // 版本号 4.4.01 对外显示为 4.4.0
        if (versionName.equals("4.4.01"))
            versionName = "4.4.0";

        return versionName;
    }
}
