/*
 * Feeds a ViewPager with one SubscribeFragment per page, taking each page's title from the Subject
 * field of the tab at the same index. The page count follows the fragment list, so the tab list
 * needs an entry at every fragment index.
 */
package net.drarorel.okms.pages.adapters.subscribe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import net.drarorel.okms.pages.home.subscribe.SubscribeFragment;
import net.drarorel.okms.pages.models.subscribe.SubscribeSubjectModel;

public class SubscribeSubjectAdapter extends FragmentStatePagerAdapter {
    private List<SubscribeFragment> fragments;
    private List<SubscribeSubjectModel> tabs;
    private FragmentManager fm ;
    public SubscribeSubjectAdapter(FragmentManager fm, List<SubscribeFragment> fragments, List<SubscribeSubjectModel> tabs) {
        super(fm);
        this.fragments = fragments;
        this.fm = fm;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance, so when the state pager asks again after dropping a page,
        // it gets the same fragment back.
        return this.fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).Subject;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
