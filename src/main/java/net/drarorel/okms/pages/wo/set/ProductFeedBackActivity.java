/*
 * Shows the product feedback screen, setting the header title and binding the content field, phone
 * field and commit button to fields of the activity.
 */
package net.drarorel.okms.pages.wo.set;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;

/**
 * 产品反馈
 */

public class ProductFeedBackActivity extends BaseActivity {
    EditText contentET, phoneET;
    Button commitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_feed_back);

        initView();
    }

    /**
     * Must run after setContentView, because the lookups search that layout.
     */
    public void initView() {
        baseHeader.setTitle("产品反馈");

        contentET = findViewById(R.id.product_feedback_content);
        phoneET = findViewById(R.id.product_feedback_phone);
        commitBtn = findViewById(R.id.product_feedback_commitBtn);
    }
}
