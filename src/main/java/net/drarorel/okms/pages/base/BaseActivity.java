package net.drarorel.okms.pages.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;

/**
 * 页面基类：setContentView 把页面布局放在标题栏 baseHeader 之下，并带“暂无数据”“暂未开通”两个提示背景
 */
public class BaseActivity extends AppCompatActivity {
    /** 标题栏，setContentView 之后可用 */
    public TitleBar baseHeader;
    public OKMSApp app = OKMSApp.getInstance();
    /** 无数据时显示的背景，默认隐藏 */
    public View noDataBG;
    /** 功能未开通时显示的背景，默认隐藏 */
    public View notOpenBG;
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = OKMSApp.getInstance();
    }

    private void initBase() {
        super.setContentView(R.layout.activity_base);
        baseHeader = (TitleBar) findViewById(R.id.base_header);
        contentLayout = (FrameLayout) findViewById(R.id.base_content);
        noDataBG = findViewById(R.id.base_no_data_bg);
        notOpenBG = findViewById(R.id.base_not_open_bg);
    }

    @Override
    public void setContentView(int layoutResID) {
        initBase();
        LayoutInflater.from(this).inflate(layoutResID, contentLayout, true);
        bringTipsToFront();
    }

    @Override
    public void setContentView(View view) {
        initBase();
        contentLayout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bringTipsToFront();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        initBase();
        contentLayout.addView(view, params);
        bringTipsToFront();
    }

    private void bringTipsToFront() {
        noDataBG.bringToFront();
        notOpenBG.bringToFront();
    }

    public void toastS(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastL(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
