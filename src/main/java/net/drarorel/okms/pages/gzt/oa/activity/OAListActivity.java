/*
 * Hosts a tabbed pager of OAFragment lists, one tab per ListBean in the launching intent, plus an
 * optional floating button that opens a create page in RabbitWebViewActivity. initView builds the
 * fragments and wires the pager only when that list is non-empty, and only then registers with
 * EventBus. An OARefresh event then makes every fragment reload from its first page.
 */
package net.drarorel.okms.pages.gzt.oa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import net.drarorel.okms.OKMSApp;
import net.drarorel.okms.R;
import net.drarorel.okms.pages.base.BaseActivity;
import net.drarorel.okms.pages.base.MessageEvent;
import net.drarorel.okms.pages.gzt.RabbitWebViewActivity;
import net.drarorel.okms.pages.gzt.oa.m.OAConfigModel;
import net.drarorel.okms.widgets.OkmsViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OAListActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private OkmsViewPager viewPager;
    /**
     * Parallel to arrayList: fragment i shows arrayList.get(i).
     */
    private ArrayList<OAFragment>fragmentArrayList = new ArrayList<>();
    private ArrayList<OAConfigModel.OAModelBean.ListBean> arrayList = new ArrayList<>();
    private FloatingActionButton addBtn;
    private String addurl;
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oalist);
        initView();
    }

    private void initView() {
        if (getIntent().getStringExtra("Title") != null){
            baseHeader.setTitle(getIntent().getStringExtra("Title"));
        }

        if (getIntent().getParcelableArrayListExtra("list") != null) {
            ArrayList<OAConfigModel.OAModelBean.ListBean> listBeanArrayList = (ArrayList) getIntent().getParcelableArrayListExtra("list");
            arrayList.addAll(listBeanArrayList);
        }

        addurl = getIntent().getStringExtra("AddPageUrl");
        // The add button stays hidden unless AddPageUrl is longer than 5 characters.
        if (addurl != null && addurl.length() > 5) {
            addBtn = (FloatingActionButton)findViewById(R.id.oa_list_add_btn);
            addBtn.setVisibility(View.VISIBLE);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "";
                    // Appends the token with & or ? depending on whether the URL already carries a
                    // query.
                    if (addurl.contains("?")) {
                        url = addurl + "&accesstoken=" + OKMSApp.getInstance().user.getToken() + "&app=okms";
                    } else {
                        url = addurl + "?accesstoken=" + OKMSApp.getInstance().user.getToken() + "&app=okms";
                    }
                    Intent intent = new Intent(OAListActivity.this,RabbitWebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "发起");
                    startActivity(intent);
                }
            });
        }

        Log.e("OAListActivity",arrayList.size()+"");
        // With no tab entries nothing else is set up, including the EventBus registration.
        if (arrayList.size() == 0){
            return;
        }
        ArrayList tabArray = new ArrayList();
        for (OAConfigModel.OAModelBean.ListBean bean : arrayList){
            tabArray.add(bean.getTitle());
        }

        String[] items = (String[])tabArray.toArray(new String[tabArray.size()]);


        viewPager = (OkmsViewPager)findViewById(R.id.oa_list_viewPager);

        adapter = new ListAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit equal to the tab count keeps every page's view alive once created, so switching
        // tabs does not rebuild and reload a list.
        viewPager.setOffscreenPageLimit(arrayList.size());
        tabLayout = (SlidingTabLayout)findViewById(R.id.oa_list_tabLayout);
        // A single list needs no tab strip, so the strip is hidden.
        if (items.length > 1) {
            tabLayout.setTabSpaceEqual(true);
            tabLayout.setTextsize(15);
            tabLayout.setTextUnselectColor(getResources().getColor(R.color.d333333));
            tabLayout.setTextSelectColor(getResources().getColor(R.color.tv_navigation_blue));
            tabLayout.setViewPager(viewPager, items);
        } else {
            tabLayout.setVisibility(View.GONE);
        }


        for (int i = 0;i < items.length;i ++){
            // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>.
            // After the activity is recreated, the manager restores them and getItem is not called
            // again, so the restored instance is reused and given its model and icon name again.
            Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
            OAFragment oaFragment = restored instanceof OAFragment ? (OAFragment) restored : new OAFragment();
            oaFragment.setModel(arrayList.get(i));
            oaFragment.setImageName(getIntent().getStringExtra("imageName"));
            fragmentArrayList.add(oaFragment);
        }

        // Registered last, after fragmentArrayList is filled, so onEvent can reach every fragment.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Fragments are refreshed in tab order, and each one restarts at page 1.
        if (event.getType().equals("OARefresh") && event.getTag().equals("OARefresh")){
            for (OAFragment oaFragment : fragmentArrayList){
                oaFragment.refreshData();
            }
        }
    }

    class ListAdapter extends FragmentPagerAdapter{

        public ListAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentArrayList.get(i);
        }

        @Override
        public int getCount() {
            // Counts arrayList, which after initView has the same size as fragmentArrayList.
            return arrayList.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
