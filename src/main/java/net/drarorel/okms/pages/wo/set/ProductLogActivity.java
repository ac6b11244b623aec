/*
 * Shows the product change log read through AppUpdateUtil.readAssetsProductLog and parsed with
 * Gson into ProductLogBean. initView must run first, because initData notifies the adapter that
 * initView creates. The adapter is built around totalList, so the entries are refilled into that
 * same list rather than a new one.
 */
package net.drarorel.okms.pages.wo.set;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.wo.set.adapter.ProductLogAdapter;
import net.drarorel.okms.pages.wo.set.beans.ProductLogBean;
import net.drarorel.okms.util.AppUpdateUtil;

/**
 * 产品日志
 */

public class ProductLogActivity extends BaseActivity {
    private RecyclerView rv_product_log;
    private ProductLogAdapter productLogAdapter;
    /**
     * Passed to the adapter at construction; initData refills this same list in place.
     */
    private List<ProductLogBean.ContentBean> totalList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_log_layout);
        initView();
        initData();
    }

    private void initData() {
        String result = AppUpdateUtil.readAssetsProductLog(this);
        // A null read, a null parse result or a null content list each leave the list empty
        // without any message.
        if (result != null) {
            Gson gson = new Gson();
            ProductLogBean productLogBean = gson.fromJson(result, ProductLogBean.class);
            if (productLogBean == null) return;
            List<ProductLogBean.ContentBean> content = productLogBean.getContent();
            if (content == null) return;
            // The list is cleared before adding, so loading again does not duplicate entries.
            totalList.clear();
            totalList.addAll(content);
            productLogAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        baseHeader.setTitle("产品日志");

        rv_product_log = findViewById(R.id.rv_product_log);
        rv_product_log.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        productLogAdapter = new ProductLogAdapter(this, totalList);
        rv_product_log.setAdapter(productLogAdapter);
    }
}
