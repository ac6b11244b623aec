/*
 * Hosts two tabs in a swipeable pager: a DiscussFragment and a CoordinateCreateFragment. The
 * fragment list and the title array are matched by index, so adding a tab means adding to both in
 * the same order.
 */
package net.drarorel.okms.pages.yt;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.yt.adapter.discuss.CommonFragmentPageAdapter;
import net.drarorel.okms.widgets.OkmsViewPager;

public class DiscussAndCreatActivity extends BaseActivity{
    private SlidingTabLayout tabLayout;
    private OkmsViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();
    private CommonFragmentPageAdapter fragmentPageAdapter;

    /**
     * The tab labels come from this array, one per fragment added in initView, in the same order.
     */
    private String[] titles = {"协同研讨"," 协同创作"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_and_crate_layout);
        initView();
    }

    private void initView() {
        baseHeader.setTitle("协同工具");
        tabLayout = findViewById(R.id.tb_disucss_andCreate);
        viewPager = findViewById(R.id.vp_disucss_andCreate);

        fragmentList.add(new DiscussFragment());
        fragmentList.add(new CoordinateCreateFragment());
        // The adapter reads fragmentList, so both fragments must be added before it is built.
        fragmentPageAdapter = new CommonFragmentPageAdapter(getSupportFragmentManager(), fragmentList);

        viewPager.setAdapter(fragmentPageAdapter);
        tabLayout.setTextUnselectColor(getResources().getColor(R.color.d666666));
        tabLayout.setTextSelectColor(getResources().getColor(R.color.d333333));
        // Labels the tabs from titles rather than from the adapter. It is called after setAdapter
        // so the pager already reports its two pages, and titles should keep the same count.
        tabLayout.setViewPager(viewPager, titles);
    }
}
