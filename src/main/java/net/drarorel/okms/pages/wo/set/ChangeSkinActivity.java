/*
 * Shows the local theme screen by inflating its layout and setting the header title; it holds no
 * logic or state of its own.
 */
package net.drarorel.okms.pages.wo.set;

import android.os.Bundle;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;

/**
 * 本地主题皮肤
 */
public class ChangeSkinActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_skin_layout);

        baseHeader.setTitle("本地主题");
    }
}
