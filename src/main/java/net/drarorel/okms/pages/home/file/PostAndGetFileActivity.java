/*
 * Shows incoming documents in the first tab and sent documents in the second, in a ViewPager whose
 * tabs come from a TabLayout bound to it.
 */
package net.drarorel.okms.pages.home.file;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.home.CommSegmentAdapter;

/**
 * 来往文件：收文（GetFileFragment）和发文（PostFileFragment）两个标签页
 */
public class PostAndGetFileActivity extends BaseActivity {

    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * The order must match mFragments: index 0 "收文" pairs with GetFileFragment.
     */
    String[] titles = new String[]{"收文", "发文"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_and_get_file);
        baseHeader.setTitle("来往文件");
        TabLayout tabLayout = findViewById(R.id.tl_post_get_file);
        ViewPager viewPager = findViewById(R.id.vp_post_get_file);
        mFragments.add(new GetFileFragment());
        mFragments.add(new PostFileFragment());
        viewPager.setAdapter(new CommSegmentAdapter(getSupportFragmentManager(), mFragments, titles));
        // The tabs are filled from the pager's adapter, so the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager);
    }
}
