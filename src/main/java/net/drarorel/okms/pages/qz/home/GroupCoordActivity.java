/*
 * Hosts the group collaboration screen: reads the group id from the launching Intent, then fills a
 * ViewPagerSlide with one page per entry in fragments. FragmentCoordyt reads the id back through
 * getGroupId when it attaches, so onCreate stores it before initData creates the adapter.
 */
package net.drarorel.okms.pages.qz.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.ToastUtil;
import net.drarorel.okms.widgets.ViewPagerSlide;

public class GroupCoordActivity extends BaseActivity {

    private RadioGroup radioGroup;
    private ViewPagerSlide viewPager;
    private CoordFragmentAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private String groupId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_coord);
        if (getIntent() != null) {
            // The id comes from the "ID" extra and falls back to empty when that key is absent.
            groupId = getIntent().getExtras().getString("ID", "");
        } else {
            ToastUtil.show(this, "群组信息获取失败", Toast.LENGTH_SHORT);
        }
        // initView must run first so viewPager is found before initData sets its adapter.
        initView();
        initData();
    }

    void initView() {
        viewPager = findViewById(R.id.viewpager_group_coord);
        radioGroup = findViewById(R.id.radio_group_coord);
        baseHeader.setTitle("群组协同");
    }

    void initData() {
        fragments = new ArrayList<>();
        fragments.add(new FragmentCoordyt());

        adapter = new CoordFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
    }

    public String getGroupId() {
        return groupId;
    }

    class CoordFragmentAdapter extends FragmentPagerAdapter {
        public CoordFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh fragment from the stored one's class name, so the instances in
            // fragments serve only as type templates and are never shown themselves.
            return Fragment.instantiate(GroupCoordActivity.this, fragments.get(position).getClass().getName());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
